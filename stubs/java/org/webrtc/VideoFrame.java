// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

/** A video frame: only the type the sinks take, since no media is carried. */
public class VideoFrame {
}
