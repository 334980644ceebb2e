// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: cameras, no media.
package org.webrtc;

import android.content.Context;

/** Feeds a video source; here it only keeps its state. */
public interface VideoCapturer {
  void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
      CapturerObserver capturerObserver);

  void startCapture(int width, int height, int framerate) throws InterruptedException;

  void stopCapture() throws InterruptedException;

  void changeCaptureFormat(int width, int height, int framerate);

  void dispose();
}
