/*
 * Keeps three tables indexed by RateUsDialog.Stage ordinals that turn a stage into a case number.
 * The first two give rateUs 1, feedback 2 and store 3.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2;

public final class PromptActionSwitchMap  {
    public static final int[] stageMap;
    public static final int[] stageMap2;
    public static final int[] stageMap3;

    static {
        int[] firstStages = new int[RateUsDialog.Stage.values().length];
        stageMap = firstStages;
        firstStages[RateUsDialog.Stage.rateUs.ordinal()] = 1;
        stageMap[RateUsDialog.Stage.feedback.ordinal()] = 2;
        stageMap[RateUsDialog.Stage.store.ordinal()] = 3;
        int[] secondStages = new int[RateUsDialog.Stage.values().length];
        stageMap2 = secondStages;
        secondStages[RateUsDialog.Stage.rateUs.ordinal()] = 1;
        stageMap2[RateUsDialog.Stage.feedback.ordinal()] = 2;
        stageMap2[RateUsDialog.Stage.store.ordinal()] = 3;
        int[] thirdStages = new int[RateUsDialog.Stage.values().length];
        stageMap3 = thirdStages;
        thirdStages[RateUsDialog.Stage.rateUs.ordinal()] = 1;
        // This third table swaps the order: store gets 2 and feedback 3, so a switch reading
        // stageMap3 must use these numbers, not the ones from stageMap or stageMap2.
        stageMap3[RateUsDialog.Stage.store.ordinal()] = 2;
        stageMap3[RateUsDialog.Stage.feedback.ordinal()] = 3;
    }
}
