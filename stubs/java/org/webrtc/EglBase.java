// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

/** The EGL context renderers and codecs share; there is no EGL here, only the handle. */
public interface EglBase {
  interface Context {
  }

  Context getEglBaseContext();

  void release();

  static EglBase create() {
    Context context = new Context() {};
    return new EglBase() {
      @Override
      public Context getEglBaseContext() {
        return context;
      }

      @Override
      public void release() {
      }
    };
  }
}
