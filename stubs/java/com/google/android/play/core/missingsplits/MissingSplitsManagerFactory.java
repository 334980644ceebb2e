// Stand-in for Play Core's missing-splits check (com.google.android.play:core), which Maven Central
// does not serve.
package com.google.android.play.core.missingsplits;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * The manifest says the app needs its splits with the meta-data
 * com.android.vending.splits.required; they are missing when the installed app has no split.
 */
public class MissingSplitsManagerFactory {
  private static final String TAG = "MissingSplitsManager";

  public static MissingSplitsManager create(Context context) {
    Context appContext = context.getApplicationContext() != null
        ? context.getApplicationContext() : context;
    return () -> {
      PackageManager pm = appContext.getPackageManager();
      ApplicationInfo info;
      try {
        info = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
      boolean required = info.metaData != null
          && info.metaData.getBoolean("com.android.vending.splits.required", false);
      if (!required || (info.splitNames != null && info.splitNames.length > 0)) {
        return false;
      }
      Log.w(TAG, "The app is missing required splits: disabling its components.");
      try {
        PackageInfo pkg = pm.getPackageInfo(appContext.getPackageName(),
            PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
        List<ComponentInfo> components = new ArrayList<>();
        for (ComponentInfo[] group : new ComponentInfo[][] {
            pkg.activities, pkg.services, pkg.providers, pkg.receivers}) {
          if (group != null) {
            components.addAll(List.of(group));
          }
        }
        for (ComponentInfo component : components) {
          pm.setComponentEnabledSetting(new ComponentName(component.packageName, component.name),
              PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.e(TAG, "Cannot read the app's components", e);
      }
      return true;
    };
  }
}
