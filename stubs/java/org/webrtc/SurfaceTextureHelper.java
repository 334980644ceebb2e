// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: cameras, no media.
package org.webrtc;

/** The texture a camera draws into, on its own thread; no EGL here, only the handle. */
public class SurfaceTextureHelper {
  private SurfaceTextureHelper() {
  }

  public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
    return new SurfaceTextureHelper();
  }

  public void dispose() {
  }
}
