// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: cameras, no media.
package org.webrtc;

/** Receives a capturer's frames; no frames are made here. */
public interface CapturerObserver {
}
