// Stand-in for the WebRTC library's Java audio device recorder (org.webrtc.audio), which no registry
// here serves: only the recorder hook of the patched build the app was made with. The factory's
// audio device here is the legacy one (org.webrtc.voiceengine), so nothing records through this.
package org.webrtc.audio;

import java.nio.ByteBuffer;

public class WebRtcAudioRecord {
  public interface ExtWebRtcRecorderCallback {
    void onRead(ByteBuffer buffer);
  }

  public static volatile ExtWebRtcRecorderCallback recorderCallback;
}
