// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

/** A local or remote track; it carries no media here, only its id and kind for the descriptions. */
public class MediaStreamTrack {
  private final String id;

  MediaStreamTrack(String id) {
    this.id = id;
  }

  public String id() {
    return id;
  }
}
