package com.ixrorio.babymonitor

import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Every AudioRecord then reads 100 ms buffers filled with the given amplitude, read anew for each buffer. */
fun microphoneAt(amplitude: () -> Short) {
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
            Thread.sleep(100)
            val samples = buffer.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer()
            while (samples.hasRemaining()) samples.put(amplitude())
            return sizeInBytes
        }
    })
}
