/*
 * Maps each LoadingOverlay.LoadingType ordinal to a case number from 1 to 10, filled once when the
 * class loads. The on and off variants of video, audio, microphone and night vision get adjacent
 * numbers, with establishingConnection 7 and connected 8 between them.
 */
package com.ixrorio.babymonitor.utils.uiComponents.loading;

public final class LoadingOverlaySwitchMap {
    public static final int[] loadingTypeMap;

    static {
        // Length comes from values().length, so a type not assigned below keeps 0; for example
        // audioOff reads 4 wherever it sits in the enum.
        int[] loadingTypes = new int[LoadingOverlay.LoadingType.values().length];
        loadingTypeMap = loadingTypes;
        loadingTypes[LoadingOverlay.LoadingType.videoOn.ordinal()] = 1;
        loadingTypeMap[LoadingOverlay.LoadingType.videoOff.ordinal()] = 2;
        loadingTypeMap[LoadingOverlay.LoadingType.audioOn.ordinal()] = 3;
        loadingTypeMap[LoadingOverlay.LoadingType.audioOff.ordinal()] = 4;
        loadingTypeMap[LoadingOverlay.LoadingType.microphoneOn.ordinal()] = 5;
        loadingTypeMap[LoadingOverlay.LoadingType.microphoneOff.ordinal()] = 6;
        loadingTypeMap[LoadingOverlay.LoadingType.establishingConnection.ordinal()] = 7;
        loadingTypeMap[LoadingOverlay.LoadingType.connected.ordinal()] = 8;
        loadingTypeMap[LoadingOverlay.LoadingType.nightVisionOn.ordinal()] = 9;
        loadingTypeMap[LoadingOverlay.LoadingType.nightVisionOff.ordinal()] = 10;
    }
}
