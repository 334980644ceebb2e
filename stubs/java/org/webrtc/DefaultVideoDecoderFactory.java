// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

/** Decodes nothing: no media is carried. Keeps the context it was built with. */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
  final EglBase.Context eglContext;

  public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    this.eglContext = eglContext;
  }
}
