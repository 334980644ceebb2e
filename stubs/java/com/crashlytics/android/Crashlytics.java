// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics), which Maven Central does
// not serve: crash-report lines and exceptions go to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
  private static final String TAG = "CrashlyticsCore";

  public static void log(String msg) {
    Log.i(TAG, msg);
  }

  public static void logException(Throwable throwable) {
    if (throwable == null) {
      Log.w(TAG, "Crashlytics is ignoring a request to log a null exception.");
      return;
    }
    Log.e(TAG, "Non-fatal exception", throwable);
  }
}
