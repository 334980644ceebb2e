/*
 * Maps ErrorStateOverlay.ErrorType ordinals to case numbers: waiting 1, childDisconnected 2,
 * disconnected 3, with unlisted types reading 0. The array is sized from values().length so every
 * ordinal is in range.
 */
package com.ixrorio.babymonitor.utils.uiComponents.loading;

public final class ErrorStateOverlaySwitchMap {
    public static final int[] errorTypeMap;

    static {
        int[] errorTypes = new int[ErrorStateOverlay.ErrorType.values().length];
        errorTypeMap = errorTypes;
        errorTypes[ErrorStateOverlay.ErrorType.waiting.ordinal()] = 1;
        errorTypeMap[ErrorStateOverlay.ErrorType.childDisconnected.ordinal()] = 2;
        errorTypeMap[ErrorStateOverlay.ErrorType.disconnected.ordinal()] = 3;
    }
}
