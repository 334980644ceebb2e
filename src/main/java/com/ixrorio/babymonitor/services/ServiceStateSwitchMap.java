/*
 * Maps MonitorState ordinals to case numbers: initial gives 1, lostConnection gives 2, and any
 * state not listed reads 0, the int default, which matches no listed case.
 */
package com.ixrorio.babymonitor.services;

import com.ixrorio.babymonitor.services.base.BaseMonitorService.MonitorState;

public final class ServiceStateSwitchMap {
    public static final int[] monitorStateMap;

    static {
        int[] monitorStates = new int[MonitorState.values().length];
        monitorStateMap = monitorStates;
        monitorStates[MonitorState.initial.ordinal()] = 1;
        monitorStateMap[MonitorState.lostConnection.ordinal()] = 2;
    }
}
