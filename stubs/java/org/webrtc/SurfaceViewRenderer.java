// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The view layouts inflate for video; it keeps its settings and shows no frames. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
  private EglBase.Context sharedContext;
  private boolean mirror;

  public SurfaceViewRenderer(Context context) {
    super(context);
  }

  public SurfaceViewRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    this.sharedContext = sharedContext;
  }

  public void release() {
    sharedContext = null;
  }

  public void setMirror(boolean mirror) {
    this.mirror = mirror;
  }

  public void clearImage() {
  }

  @Override
  public void onFrame(VideoFrame frame) {
  }
}
