/*
 * Maps the ordinal of each WebRTC session description type to a case number: OFFER is 1, ANSWER is
 * 2 and PRANSWER is 3. Any other type's slot keeps the default 0.
 */
package com.ixrorio.babymonitor.presenter.rtc;

import org.webrtc.SessionDescription;

/*
 * Ordinal lookup table used when switching over SessionDescription.Type.
 */
public final class SdpTypeSwitchMap {
  public static final int[] $SwitchMap$org$webrtc$SessionDescription$Type = new int[SessionDescription.Type.values().length];

  static {
    $SwitchMap$org$webrtc$SessionDescription$Type[SessionDescription.Type.OFFER.ordinal()] = 1;
    $SwitchMap$org$webrtc$SessionDescription$Type[SessionDescription.Type.ANSWER.ordinal()] = 2;
    $SwitchMap$org$webrtc$SessionDescription$Type[SessionDescription.Type.PRANSWER.ordinal()] = 3;
  }
}
