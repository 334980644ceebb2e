// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which Maven Central does
// not serve.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;

/**
 * Values come from the app's defaults XML (entries of key and value); with no Remote Config
 * backend here a fetch brings nothing new, so activation keeps them.
 */
public class FirebaseRemoteConfig {
  private static final String TAG = "FirebaseRemoteConfig";
  private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$",
      Pattern.CASE_INSENSITIVE);
  private static FirebaseRemoteConfig instance;

  private final Context context;
  private final Map<String, String> defaults = new HashMap<>();
  private FirebaseRemoteConfigSettings settings;

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    this.settings = settings;
  }

  /** Reads &lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt; pairs from res/xml. */
  public synchronized void setDefaults(int resourceId) {
    Map<String, String> values = new HashMap<>();
    try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
      String tag = null;
      String key = null;
      String value = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
          event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.END_TAG) {
          if ("entry".equals(parser.getName())) {
            if (key != null && value != null) {
              values.put(key, value);
            } else {
              Log.w(TAG, "An entry in the defaults XML lacks a key or a value.");
            }
            key = null;
            value = null;
          }
          tag = null;
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) {
            key = parser.getText();
          } else if ("value".equals(tag)) {
            value = parser.getText();
          }
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Encountered an error while parsing the defaults XML file.", e);
    }
    defaults.clear();
    defaults.putAll(values);
  }

  /** Defaults given in code instead (the same replacement of every default). */
  public synchronized void setDefaults(Map<String, Object> values) {
    defaults.clear();
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
  }

  /** Succeeds with nothing new: there is no Remote Config backend to fetch from. */
  public Task<Void> fetch(long cacheExpirationSeconds) {
    return Tasks.forResult(null);
  }

  /** False: no fetched values to make active, so the defaults stay in force. */
  public boolean activateFetched() {
    return false;
  }

  public long getLong(String key) {
    String value = value(key);
    try {
      return value == null ? 0L : Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      Log.w(TAG, "The value for " + key + " cannot be converted to a long: " + value);
      return 0L;
    }
  }

  public boolean getBoolean(String key) {
    String value = value(key);
    return value != null && TRUE.matcher(value.trim()).matches();
  }

  private synchronized String value(String key) {
    return defaults.get(key);
  }
}
