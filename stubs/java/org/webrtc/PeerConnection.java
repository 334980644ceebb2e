// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: the connection state types only.
package org.webrtc;

/** A peer connection; so far only its state types, which the state stores hold. */
public class PeerConnection {
  public enum IceConnectionState { DISCONNECTED, FAILED }

  public enum SignalingState { STABLE }
}
