// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

public class VideoSource {
  private final CapturerObserver capturerObserver = new CapturerObserver() {};

  /** Where a capturer delivers its frames. */
  public CapturerObserver getCapturerObserver() {
    return capturerObserver;
  }
}
