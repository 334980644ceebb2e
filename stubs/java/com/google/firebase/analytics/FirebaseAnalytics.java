// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which Maven Central does
// not serve: events and user data go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
  private static final String TAG = "FA";
  private static FirebaseAnalytics instance;

  /**
   * The context is ignored in this stub, whereas the real getInstance builds its instance from it.
   */
  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  private FirebaseAnalytics() {
  }

  public void logEvent(String name, Bundle params) {
    StringBuilder text = new StringBuilder("Logging event: ").append(name);
    if (params != null) {
      for (String key : params.keySet()) {
        text.append(", ").append(key).append('=').append(params.get(key));
      }
    }
    Log.i(TAG, text.toString());
  }

  public void setUserId(String id) {
    Log.i(TAG, "Setting user id: " + id);
  }

  public void setUserProperty(String name, String value) {
    Log.i(TAG, "Setting user property: " + name + "=" + value);
  }
}
