// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

/** The receiver of one remote track, handed to Observer.onAddTrack. */
public class RtpReceiver {
  private final MediaStreamTrack track;

  RtpReceiver(MediaStreamTrack track) {
    this.track = track;
  }

  public MediaStreamTrack track() {
    return track;
  }
}
