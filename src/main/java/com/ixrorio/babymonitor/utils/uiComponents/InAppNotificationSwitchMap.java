/*
 * Builds two tables indexed by InAppNotification.NotificationState ordinals, both giving
 * Broadcasting 1, Awake 2 and Sleeping 3. They are separate arrays filled the same way, so a write
 * to one does not show in the other; any state not listed reads 0.
 */
package com.ixrorio.babymonitor.utils.uiComponents;

public final class InAppNotificationSwitchMap {
    public static final int[] notificationStateMap;
    public static final int[] notificationStateMap2;

    static {
        int[] firstStates = new int[InAppNotification.NotificationState.values().length];
        notificationStateMap = firstStates;
        firstStates[InAppNotification.NotificationState.Broadcasting.ordinal()] = 1;
        notificationStateMap[InAppNotification.NotificationState.Awake.ordinal()] = 2;
        notificationStateMap[InAppNotification.NotificationState.Sleeping.ordinal()] = 3;
        int[] secondStates = new int[InAppNotification.NotificationState.values().length];
        notificationStateMap2 = secondStates;
        secondStates[InAppNotification.NotificationState.Broadcasting.ordinal()] = 1;
        notificationStateMap2[InAppNotification.NotificationState.Awake.ordinal()] = 2;
        notificationStateMap2[InAppNotification.NotificationState.Sleeping.ordinal()] = 3;
    }
}
