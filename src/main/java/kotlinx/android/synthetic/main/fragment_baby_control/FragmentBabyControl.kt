// Stands in for the kotlin-android-extensions synthetic view accessors of layout fragment_baby_control
// (the plugin is Gradle-only and gone from Kotlin 1.8 on): the views ChildControlFragment uses.
package kotlinx.android.synthetic.main.fragment_baby_control

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.utils.uiComponents.InAppNotification
import com.ixrorio.babymonitor.utils.uiComponents.loading.ErrorStateOverlay
import com.ixrorio.babymonitor.utils.uiComponents.loading.LoadingOverlay
import org.webrtc.SurfaceViewRenderer

/**
 * Every accessor here calls requireView, so it throws IllegalStateException while the fragment has
 * no view; each access runs findViewById again and nothing is cached.
 */
val Fragment.camera_renderer_view: SurfaceViewRenderer get() = requireView().findViewById(R.id.camera_renderer_view)
/**
 * Typed as plain View, so callers reach only View members without a cast.
 */
val Fragment.vOverlay: View get() = requireView().findViewById(R.id.vOverlay)
val Fragment.header_text_view: TextView get() = requireView().findViewById(R.id.header_text_view)
val Fragment.in_app_notification: InAppNotification get() = requireView().findViewById(R.id.in_app_notification)
val Fragment.battery_save_text_view: TextView get() = requireView().findViewById(R.id.battery_save_text_view)
/**
 * findViewById's type argument is inferred from the declared Button type, so a layout element of
 * another type fails with ClassCastException at the call.
 */
val Fragment.switch_camera_button: Button get() = requireView().findViewById(R.id.switch_camera_button)
val Fragment.start_monitoring_button: Button get() = requireView().findViewById(R.id.start_monitoring_button)
val Fragment.battery_save_mode_button: Button get() = requireView().findViewById(R.id.battery_save_mode_button)
val Fragment.end_container: LinearLayout get() = requireView().findViewById(R.id.end_container)
val Fragment.loading_overlay: LoadingOverlay get() = requireView().findViewById(R.id.loading_overlay)
/**
 * Same id as the activity-level accessor for activity_parent_main, but looked up in this
 * fragment's view rather than in an activity.
 */
val Fragment.error_state_overlay: ErrorStateOverlay get() = requireView().findViewById(R.id.error_state_overlay)
val Fragment.battery_save_overlay: View get() = requireView().findViewById(R.id.battery_save_overlay)
