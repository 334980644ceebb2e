// Stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging): the 20.x
// builds Maven Central serves pin firebase-iid to their own version, which fights the app's 20.2.3.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An FCM message; its data payload is the string extras that are not FCM's own. */
public final class RemoteMessage {
  private final Bundle bundle;
  private Map<String, String> data;

  public RemoteMessage(Bundle bundle) {
    this.bundle = bundle;
  }

  public Map<String, String> getData() {
    if (data == null) {
      Map<String, String> payload = new HashMap<>();
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
            && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
          payload.put(key, (String) value);
        }
      }
      data = Collections.unmodifiableMap(payload);
    }
    return data;
  }
}
