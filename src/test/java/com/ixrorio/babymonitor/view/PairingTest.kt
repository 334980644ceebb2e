/*
 * Drives the pairing screens, some of them against the broker and REST server named in the system
 * properties. otherPhone builds a second host with its own device id by swapping
 * App.pairingComponent only while that host is built. parentShowsCode and babyEntersCode walk each
 * side to the code step. waitFor polls while network replies come in on other threads. The tests
 * cover role choice, the update overlay, pairing with the right or a wrong code, closing the code
 * dialog, and continue-as with unpair.
 */
package com.ixrorio.babymonitor.view

import android.widget.EditText
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.di.MqttModule
import com.ixrorio.babymonitor.utils.uiComponents.pinCode.ReadOnlyCodeText
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.babymonitor.view.pairing.baby.BabyCodeFragment
import com.ixrorio.babymonitor.view.pairing.baby.BabyConfirmFragment
import com.ixrorio.babymonitor.view.pairing.baby.BabyNameFragment
import com.ixrorio.babymonitor.view.pairing.baby.ContinueAsFragment
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity
import com.ixrorio.babymonitor.view.pairing.main.PairingMainFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentContinueAsFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentGiftFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

// Needs the local broker and REST server: scripts/services.sh start
/** Pairing: role choice, update overlay, the baby's and the parent's pairing, continue-as with unpair. */
@RunWith(RobolectricTestRunner::class)
class PairingTest {

    /** The other phone: a pairing host whose messaging has its own device id on the same broker. */
    private fun otherPhone(): PairingMainActivity {
        // The current component is kept, so the finally block can put it back even if building the
        // host throws.
        val own = App.pairingComponent
        // Each of these properties must be set, or !! throws; a random UUID gives this phone a
        // device id of its own.
        App.pairingComponent = App.appComponent.createPairingComponent(MqttModule(System.getProperty("mqtt.host")!!,
            System.getProperty("mqtt.username")!!, System.getProperty("mqtt.password")!!,
            System.getProperty("mqtt.sslPort")!!.toInt(), UUID.randomUUID().toString()))
        try {
            return pairingHost()
        } finally {
            App.pairingComponent = own
        }
    }

    /** The parent's side up to its code dialog; returns the code it shows. */
    private fun parentShowsCode(parent: PairingMainActivity): String {
        // This is the parent's path: role, start trial, trial, then continue to the code dialog.
        parent.click(R.id.parent_option)
        parent.click(R.id.btStartTrial)
        parent.click(R.id.btTrial)
        parent.click(R.id.continue_button)
        // The dialog appears only after the code arrives over the network, so the test waits for
        // it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<ReadOnlyCodeText>(R.id.generated_code).text!!
    }

    /** The baby's side: name, confirm, then the code typed digit by digit. */
    private fun babyEntersCode(baby: PairingMainActivity, code: String) {
        baby.click(R.id.baby_option)
        assertTrue(baby.screen is BabyNameFragment)
        baby.findViewById<EditText>(R.id.child_name_edit_text).setText("Mia")
        baby.click(R.id.continue_button)
        assertTrue(baby.screen is BabyConfirmFragment)
        assertEquals("Mia", prefs.childName)
        baby.click(R.id.continue_button)
        assertTrue(baby.screen is BabyCodeFragment)
        val field = baby.findViewById<android.view.View>(R.id.code_edit_text)
        // The four fields take code[0] to code[3]; a code shorter than four characters throws.
        listOf(R.id.first, R.id.second, R.id.third, R.id.forth).forEachIndexed { i, id ->
            field.findViewById<EditText>(id).setText(code[i].toString())
        }
    }

    /**
     * This is null while no snackbar is shown, which is what waitFor polls for.
     */
    private fun snackbarText(host: PairingMainActivity) =
        host.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun mainScreenChoosesTheBabyOrTheParentRole() {
        val host = pairingHost()
        assertTrue(host.screen is PairingMainFragment)
        host.click(R.id.baby_option)
        assertTrue(host.screen is BabyNameFragment)
        // Back, followed by idling, returns to the main screen so the parent option can be
        // clicked.
        host.onBackPressed()
        idle()
        host.click(R.id.parent_option)
        assertTrue(host.screen is ParentGiftFragment)
    }

    @Test
    fun remoteConfigAsksForAnUpdate() {
        val controller = Robolectric.buildActivity(PairingMainActivity::class.java).setup()
        assertFalse(controller.get().shows(R.id.new_version_overlay))
        // After this newest_version default is set, the next resume must show the update overlay.
        FirebaseRemoteConfig.getInstance().setDefaults(mapOf<String, Any>("newest_version" to 59L))
        controller.pause().resume()
        assertTrue(controller.get().shows(R.id.new_version_overlay))
        controller.get().click(R.id.update_button)
        // Update opens the store link for this package.
        assertTrue(controller.get().started().dataString!!.endsWith("id=com.ixrorio.babymonitor"))
    }

    @Test
    fun babyPairsWithTheCodeTheParentShows() {
        val parent = otherPhone()
        val code = parentShowsCode(parent)
        val baby = pairingHost()
        babyEntersCode(baby, code)

        // Both units open their monitoring screen (the started intents are the process's, one queue)
        val units = mutableListOf<android.content.Intent>()
        // Each call takes the next intent from the process's queue, and null adds nothing; the
        // loop ends once both units have started.
        waitFor { baby.started()?.let { units.add(it) }; units.size == 2 }
        // single throws unless exactly one intent is for the child screen, and that intent must
        // carry after_pairing.
        val child = units.single { it.component!!.className == ChildMainActivity::class.java.name }
        assertTrue(child.getBooleanExtra("after_pairing", false))
        assertEquals(ParentMainActivity::class.java.name, units.single { it !== child }.component!!.className)
    }

    @Test
    fun aWrongCodeShowsItsError() {
        val baby = pairingHost()
        // "0000" is expected to be refused by the server with the invalid-code message.
        babyEntersCode(baby, "0000")
        waitFor { snackbarText(baby) != null }
        assertEquals(baby.getString(R.string.invalid_code), snackbarText(baby))
    }

    @Test
    fun closingTheCodeDialogUnpairs() {
        val parent = otherPhone()
        val code = parentShowsCode(parent)
        // Closing the dialog unpairs the parent, so the code it showed is then refused.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.close_button).performClick()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val baby = pairingHost()
        babyEntersCode(baby, code)
        waitFor { snackbarText(baby) != null }
        assertEquals(baby.getString(R.string.invalid_code), snackbarText(baby))
    }

    @Test
    fun theCodeDialogGoesWithItsScreen() {
        val parent = pairingController()
        parentShowsCode(parent.get())
        val dialog = ShadowDialog.getLatestDialog()
        // Recreating the activity must dismiss the dialog it had shown.
        parent.recreate()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bothSidesContinueAsStoredOrUnpair() {
        // A random group with usedAs 1 sends the host to the baby's continue-as screen.
        prefs.groupId = UUID.randomUUID().toString()
        prefs.usedAs = 1
        val baby = pairingHost()
        assertTrue(baby.screen is ContinueAsFragment)
        baby.click(R.id.continue_button)
        assertEquals(ChildMainActivity::class.java.name, baby.started().component!!.className)

        prefs.usedAs = 2
        val parent = pairingHost()
        assertTrue(parent.screen is ParentContinueAsFragment)
        parent.click(R.id.continue_button)
        assertEquals(ParentMainActivity::class.java.name, parent.started().component!!.className)

        // The action confirmed in the dialog unpairs: the host goes back to the main screen and
        // the group id is cleared.
        parent.click(R.id.more_actions_button)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm_button).performClick()
        waitFor { parent.screen is PairingMainFragment }
        assertNull(prefs.groupId)
    }
}
