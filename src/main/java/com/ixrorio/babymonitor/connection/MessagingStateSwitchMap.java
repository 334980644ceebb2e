/*
 * Holds two arrays that turn an enum constant's ordinal into a case number from 1 to 3. Each array
 * has one slot per constant of its enum and is filled once, in the static initializer. Any slot
 * not set here keeps the default 0.
 */
package com.ixrorio.babymonitor.connection;

import com.ixrorio.babymonitor.controlUnits.model.DeviceRole;
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState;

/*
 * Ordinal lookup tables used when switching over MessagingConnectionState and DeviceRole.
 */
public final class MessagingStateSwitchMap {
  public static final int[] $SwitchMap$com$ixrorio$mqtt$messaging$model$MessagingConnectionState = new int[MessagingConnectionState.values().length];
  public static final int[] $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole;

  static {
    $SwitchMap$com$ixrorio$mqtt$messaging$model$MessagingConnectionState[MessagingConnectionState.connected.ordinal()] = 1;
    $SwitchMap$com$ixrorio$mqtt$messaging$model$MessagingConnectionState[MessagingConnectionState.reconnected.ordinal()] = 2;
    $SwitchMap$com$ixrorio$mqtt$messaging$model$MessagingConnectionState[MessagingConnectionState.disconnected.ordinal()] = 3;
    // The role table is created here, after the connection-state entries. Its numbering differs
    // from DeviceRoleSwitchMap: child is 1 and parent is 3.
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole = new int[DeviceRole.values().length];
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole[DeviceRole.child.ordinal()] = 1;
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole[DeviceRole.unknown.ordinal()] = 2;
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole[DeviceRole.parent.ordinal()] = 3;
  }
}
