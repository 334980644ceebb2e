// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: cameras, no media.
package org.webrtc;

/** Lists the device's cameras and makes a capturer for one of them. */
public interface CameraEnumerator {
  String[] getDeviceNames();

  boolean isFrontFacing(String deviceName);

  CameraVideoCapturer createCapturer(String deviceName,
      CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
