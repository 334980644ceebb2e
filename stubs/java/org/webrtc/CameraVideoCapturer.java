// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: cameras, no media.
package org.webrtc;

/** A camera capturer that can switch to another camera. */
public interface CameraVideoCapturer extends VideoCapturer {
  interface CameraEventsHandler {
  }

  interface CameraSwitchHandler {
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
  }

  void switchCamera(CameraSwitchHandler switchEventsHandler);
}
