// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: cameras, no media.
package org.webrtc;

import android.content.Context;
import java.util.Arrays;

/** Keeps which camera is chosen and whether it captures; no frames are made. */
class Camera1Capturer implements CameraVideoCapturer {
  private final CameraEnumerator enumerator;
  private String deviceName;
  private boolean capturing;

  Camera1Capturer(CameraEnumerator enumerator, String deviceName) {
    this.enumerator = enumerator;
    this.deviceName = deviceName;
  }

  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
      CapturerObserver capturerObserver) {
  }

  @Override
  public void startCapture(int width, int height, int framerate) {
    capturing = true;
  }

  @Override
  public void stopCapture() {
    capturing = false;
  }

  @Override
  public void changeCaptureFormat(int width, int height, int framerate) {
  }

  @Override
  public void dispose() {
    capturing = false;
  }

  /** Moves to the next camera of the device, as WebRTC does. */
  @Override
  public void switchCamera(CameraSwitchHandler switchEventsHandler) {
    String[] names = enumerator.getDeviceNames();
    if (names.length < 2) {
      switchEventsHandler.onCameraSwitchError("No camera to switch to.");
      return;
    }
    deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
    switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
  }
}
