/*
 * Holds three lookup tables, each indexed by an enum constant's ordinal, that turn UnitStateEnum,
 * MessagingConnectionState and MonitorState values into small case numbers starting at 1. All
 * three are built once in the static initializer. Constants not assigned keep the int default of
 * 0, so code switching on these numbers finds no listed case for them.
 */
package com.ixrorio.babymonitor.services;

import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum;
import com.ixrorio.babymonitor.services.base.BaseMonitorService.MonitorState;
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState;

public final class ServiceEnumSwitchMaps {
    public static final int[] messagingStateMap;
    public static final int[] monitorStateMap;
    public static final int[] unitStateMap;

    static {
        // Sized by values().length so every ordinal is a valid index; for example asleep reads 2
        // wherever it sits in the enum.
        int[] unitStates = new int[UnitStateEnum.values().length];
        unitStateMap = unitStates;
        unitStates[UnitStateEnum.awake.ordinal()] = 1;
        unitStateMap[UnitStateEnum.asleep.ordinal()] = 2;
        int[] messagingStates = new int[MessagingConnectionState.values().length];
        messagingStateMap = messagingStates;
        messagingStates[MessagingConnectionState.reconnected.ordinal()] = 1;
        messagingStateMap[MessagingConnectionState.connected.ordinal()] = 2;
        messagingStateMap[MessagingConnectionState.initial.ordinal()] = 3;
        messagingStateMap[MessagingConnectionState.connecting.ordinal()] = 4;
        messagingStateMap[MessagingConnectionState.disconnected.ordinal()] = 5;
        int[] monitorStates = new int[MonitorState.values().length];
        monitorStateMap = monitorStates;
        monitorStates[MonitorState.initial.ordinal()] = 1;
        monitorStateMap[MonitorState.asleep.ordinal()] = 2;
        monitorStateMap[MonitorState.awake.ordinal()] = 3;
        monitorStateMap[MonitorState.lostConnection.ordinal()] = 4;
        monitorStateMap[MonitorState.childDisconnected.ordinal()] = 5;
    }
}
