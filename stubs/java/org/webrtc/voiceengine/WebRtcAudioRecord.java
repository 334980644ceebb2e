// Stand-in for the WebRTC library's legacy audio recorder (org.webrtc.voiceengine), which no registry
// here serves, with the recorder hook of the patched build the app was made with.
package org.webrtc.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The microphone recorder of the audio device: while WebRTC sends audio, a thread reads 10 ms
 * buffers from an AudioRecord and hands each to {@link #recorderCallback}; no media goes further.
 */
public class WebRtcAudioRecord {
  private static final String TAG = "WebRtcAudioRecord";
  private static final int SAMPLE_RATE_HZ = 44100;
  private static final int BUFFERS_PER_SECOND = 100;

  public interface ExtWebRtcRecorderCallback {
    void onRead(ByteBuffer buffer);
  }

  /** Fed every buffer the microphone gives while recording. */
  public static volatile ExtWebRtcRecorderCallback recorderCallback;

  private AudioRecord audioRecord;
  private Thread audioThread;
  private volatile boolean keepAlive;

  /** Called by the PeerConnectionFactory stand-in, in place of the native audio device. */
  public synchronized boolean startRecording() {
    if (audioThread != null) {
      return true;
    }
    ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLE_RATE_HZ / BUFFERS_PER_SECOND * 2)
        .order(ByteOrder.nativeOrder());
    int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    try {
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE_HZ,
          AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
          Math.max(2 * minBufferSize, buffer.capacity()));
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "AudioRecord ctor error: " + e.getMessage());
      return false;
    }
    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
      Log.e(TAG, "Failed to create a new AudioRecord instance");
      releaseAudioRecord();
      return false;
    }
    audioRecord.startRecording();
    if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
      Log.e(TAG, "AudioRecord.startRecording failed");
      releaseAudioRecord();
      return false;
    }
    AudioRecord record = audioRecord;
    keepAlive = true;
    audioThread = new Thread(() -> {
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
      while (keepAlive) {
        int bytesRead = record.read(buffer, buffer.capacity());
        if (bytesRead == buffer.capacity()) {
          ExtWebRtcRecorderCallback callback = recorderCallback;
          if (callback != null) {
            callback.onRead(buffer);
          }
        } else {
          Log.e(TAG, "AudioRecord.read failed: " + bytesRead);
          if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
            keepAlive = false;
          }
        }
      }
      record.stop();
    }, "AudioRecordJavaThread");
    audioThread.start();
    return true;
  }

  /** Called by the PeerConnectionFactory stand-in, in place of the native audio device. */
  public synchronized boolean stopRecording() {
    if (audioThread == null) {
      return true;
    }
    keepAlive = false;
    try {
      audioThread.join(2000);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    audioThread = null;
    releaseAudioRecord();
    return true;
  }

  private void releaseAudioRecord() {
    if (audioRecord != null) {
      audioRecord.release();
      audioRecord = null;
    }
  }
}
