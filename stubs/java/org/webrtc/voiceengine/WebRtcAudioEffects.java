// Stand-in for the WebRTC library's legacy audio effects (org.webrtc.voiceengine), which no registry
// here serves: the platform's echo canceler and noise suppressor on the recorder's session.
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class WebRtcAudioEffects {
  private static final String TAG = "WebRtcAudioEffects";

  private AcousticEchoCanceler aec;
  private NoiseSuppressor ns;
  private boolean shouldEnableAec;
  private boolean shouldEnableNs;

  public static WebRtcAudioEffects create() {
    return new WebRtcAudioEffects();
  }

  private WebRtcAudioEffects() {
  }

  /** False when the platform has no echo canceler; then none is enabled. */
  public boolean setAEC(boolean enable) {
    if (!AcousticEchoCanceler.isAvailable()) {
      Log.w(TAG, "Platform AEC is not supported");
      shouldEnableAec = false;
      return false;
    }
    shouldEnableAec = enable;
    return true;
  }

  /** False when the platform has no noise suppressor; then none is enabled. */
  public boolean setNS(boolean enable) {
    if (!NoiseSuppressor.isAvailable()) {
      Log.w(TAG, "Platform NS is not supported");
      shouldEnableNs = false;
      return false;
    }
    shouldEnableNs = enable;
    return true;
  }

  public void enable(int audioSession) {
    if (AcousticEchoCanceler.isAvailable()) {
      aec = AcousticEchoCanceler.create(audioSession);
      if (aec != null) {
        aec.setEnabled(shouldEnableAec);
      }
    }
    if (NoiseSuppressor.isAvailable()) {
      ns = NoiseSuppressor.create(audioSession);
      if (ns != null) {
        ns.setEnabled(shouldEnableNs);
      }
    }
  }

  public void release() {
    if (aec != null) {
      aec.release();
      aec = null;
    }
    if (ns != null) {
      ns.release();
      ns = null;
    }
  }
}
