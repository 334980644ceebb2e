/*
 * Maps DeviceRole ordinals to case numbers: unknown is 1, child is 2 and parent is 3. This order
 * differs from the role table in MessagingStateSwitchMap, so the two tables cannot stand in for
 * each other.
 */
package com.ixrorio.babymonitor.role.switchmap;

import com.ixrorio.babymonitor.controlUnits.model.DeviceRole;

/*
 * Ordinal lookup table used when switching over DeviceRole.
 */
public final class DeviceRoleSwitchMap {
  public static final int[] $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole = new int[DeviceRole.values().length];

  static {
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole[DeviceRole.unknown.ordinal()] = 1;
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole[DeviceRole.child.ordinal()] = 2;
    $SwitchMap$com$ixrorio$babymonitor$controlUnits$model$DeviceRole[DeviceRole.parent.ordinal()] = 3;
  }
}
