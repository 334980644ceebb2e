/*
 * Maps each BillingRepository.PurchaseState ordinal to a case number from 1 to 5, in the order
 * Initial, TrialStarted, Expired, NotBought, Bought. The table is filled once when the class
 * loads, and any state not listed reads 0.
 */
package com.ixrorio.babymonitor.utils.uiComponents;

import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState;

public final class TrialStateSwitchMap {
    public static final int[] purchaseStateMap;

    static {
        int[] purchaseStates = new int[PurchaseState.values().length];
        purchaseStateMap = purchaseStates;
        purchaseStates[PurchaseState.Initial.ordinal()] = 1;
        purchaseStateMap[PurchaseState.TrialStarted.ordinal()] = 2;
        purchaseStateMap[PurchaseState.Expired.ordinal()] = 3;
        purchaseStateMap[PurchaseState.NotBought.ordinal()] = 4;
        purchaseStateMap[PurchaseState.Bought.ordinal()] = 5;
    }
}
