// Stands in for the kotlin-android-extensions synthetic view accessors of layout activity_parent_main
// (the plugin is Gradle-only and gone from Kotlin 1.8 on): the views ParentMainActivity uses.
package kotlinx.android.synthetic.main.activity_parent_main

import android.app.Activity
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.utils.uiComponents.loading.ErrorStateOverlay

val Activity.error_state_overlay: ErrorStateOverlay get() = findViewById(R.id.error_state_overlay)
