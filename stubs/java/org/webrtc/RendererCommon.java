// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

public class RendererCommon {
  /** Renderer events; nothing fires them, as no frame is ever rendered. */
  public interface RendererEvents {
  }
}
