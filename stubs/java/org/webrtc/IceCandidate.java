// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

import java.util.Objects;

/** One ICE candidate; the field names are the wire format (Gson). */
public class IceCandidate {
  public final String sdpMid;
  public final int sdpMLineIndex;
  public final String sdp;
  public final String serverUrl;

  public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
    this.sdpMid = sdpMid;
    this.sdpMLineIndex = sdpMLineIndex;
    this.sdp = sdp;
    this.serverUrl = "";
  }

  @Override
  public String toString() {
    return sdpMid + ":" + sdpMLineIndex + ":" + sdp + ":" + serverUrl;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof IceCandidate)) {
      return false;
    }
    IceCandidate that = (IceCandidate) object;
    return Objects.equals(sdpMid, that.sdpMid) && sdpMLineIndex == that.sdpMLineIndex
        && Objects.equals(sdp, that.sdp);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sdpMid, sdpMLineIndex, sdp);
  }
}
