// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

/** Only the type PeerConnection.Observer names; no data channel is ever opened. */
public class DataChannel {
}
