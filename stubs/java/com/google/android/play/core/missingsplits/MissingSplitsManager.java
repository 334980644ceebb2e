// Stand-in for Play Core's missing-splits check (com.google.android.play:core), which Maven Central
// does not serve.
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
  /** Disables the app's components when required splits are missing; true if it did. */
  boolean disableAppIfMissingRequiredSplits();
}
