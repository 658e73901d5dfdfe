/*
 * Robolectric tests drive HomeActivity through its buttons, toolbar menu and back key, then check
 * the intents it starts, the toasts it shows and whether it finishes. Helpers build the activity,
 * run the main looper, click a button and return the intent it started, and open an intent's
 * target screen to read its text. withoutStore turns on intent resolution checks, so each
 * store-opening test covers both the normal path and the fallback toast. checkExitDialog holds the
 * shared exit-dialog checks, run once for the exit button and once for the back key.
 */
package com.midalor.secretmenu

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Expected data strings: store is what rate, update and the exit dialog's neutral button open,
     * and developer is what share and more apps carry.
     */
    val store = "market://details?id=com.midalor.secretmenu"
    val developer = "https://play.google.com/store/apps/developer?id=ExampleStudio"
    val noStore = "No app can open the store"

    /** From here on, starting an intent that no app handles throws, as on a device without a store. */
    fun withoutStore(a: HomeActivity) = shadowOf(a.application).checkActivities(true)

    /**
     * setupActivity runs create, start and resume, so the views and the toolbar menu exist before
     * any click.
     */
    fun home(): HomeActivity = Robolectric.setupActivity(HomeActivity::class.java)

    /**
     * Runs the tasks queued on the main looper, so posted dismissals and toasts have happened
     * before the asserts that follow.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clicks a home button, checks that it fades, and returns what it started. */
    fun click(a: HomeActivity, id: Int): Intent? {
        val button = a.findViewById<Button>(id)
        button.performClick()
        // The fade is checked right after the click, so the click handler must set the animation
        // on the button synchronously.
        assertTrue(button.animation is AlphaAnimation)
        // nextStartedActivity pops the oldest recorded start, so each call uses up one intent, and
        // it is null if nothing was started.
        return shadowOf(a).nextStartedActivity
    }

    /** Starts the screen as the intent asks and returns the text it shows. */
    fun shown(intent: Intent): CharSequence {
        // The intent must name an explicit component; for an implicit intent the !! fails the
        // test.
        val cls = Class.forName(intent.component!!.className) as Class<android.app.Activity>
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        // Assumes the screen's content root is a single TextView; any other root type makes the
        // cast throw.
        return (a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
    }

    @Test
    fun launchesWithToolbarAndMenu() {
        val a = home()
        idle()
        val toolbar = a.findViewById<Toolbar>(R.id.myToolbar)
        assertNotNull(a.supportActionBar)
        assertEquals("Secret Menu", toolbar.title)
        // The menu must hold exactly these titles at positions 0 to 2, in this order.
        assertEquals(listOf("About", "Update", "Exit"), (0..2).map { toolbar.menu.getItem(it).title })
    }

    @Test
    fun opensTheOtherScreens() {
        val a = home()
        assertTrue(shown(click(a, R.id.btn1)!!).startsWith("Secret Menu\n\nThe menu"))
        assertTrue(shown(click(a, R.id.btn5)!!).startsWith("Privacy Policy"))
        // About lives in the toolbar menu rather than on a button, so its intent is read directly
        // and not through click.
        shadowOf(a).clickMenuItem(R.id.about)
        assertTrue(shown(shadowOf(a).nextStartedActivity).endsWith("Example Studio."))
    }

    @Test
    fun rateOpensTheStorePage() {
        val a = home()
        val intent = click(a, R.id.btn2)!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(store, intent.dataString)
        // From here the view intent has no handler, and HomeActivity is expected to catch the
        // failure and show a toast instead of crashing.
        withoutStore(a)
        click(a, R.id.btn2)
        assertEquals(noStore, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareOffersTheDeveloperPage() {
        val chooser = click(home(), R.id.btn3)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share Via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // Share wraps a plain-text send intent in a chooser, and the inner intent is read back
        // from EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("visit Example Studio...", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(developer, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun moreAppsOpensTheDeveloperPage() {
        assertEquals(developer, click(home(), R.id.btn4)!!.dataString)
    }

    /** Opens the exit dialog three times, as open does, and tries each of its buttons. */
    fun checkExitDialog(open: (HomeActivity) -> Unit) {
        val a = home()
        // Each call opens a fresh dialog through open, so every button press below acts on its own
        // dialog.
        fun dialog(): AlertDialog {
            open(a)
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        var d = dialog()
        assertTrue(d.isShowing)
        assertEquals("Do you really want to exit?", d.findViewById<TextView>(R.id.alertTitle)!!.text)
        assertEquals("If you like our App, please rate us on Play Store", d.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(View.VISIBLE, d.findViewById<ImageView>(android.R.id.icon)!!.visibility)
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals("Thank you for rating us!", ShadowToast.getTextOfLatestToast())
        assertEquals(store, shadowOf(a).nextStartedActivity.dataString)
        withoutStore(a)
        // With no store handler, only the fallback toast is expected, and the activity stays open.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(noStore, ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)

        d = dialog()
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Negative only dismisses the dialog; the activity must keep running.
        assertFalse(d.isShowing)
        assertFalse(a.isFinishing)

        // Positive is the only button expected to finish the activity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun exitButtonAsksFirst() = checkExitDialog { click(it, R.id.btn6) }

    @Test
    fun backAsksFirst() = checkExitDialog { it.onBackPressed() }

    @Test
    fun backDoesNothingWhenExitIsSet() {
        val a = home()
        a.exit = true
        a.onBackPressed()
        idle()
        // No dialog is created anywhere in this test, so a null here shows that back opened none.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(a.isFinishing)
    }

    @Test
    fun updateOpensTheStorePage() {
        val a = home()
        shadowOf(a).clickMenuItem(R.id.update)
        assertEquals(store, shadowOf(a).nextStartedActivity.dataString)
        withoutStore(a)
        shadowOf(a).clickMenuItem(R.id.update)
        assertEquals(noStore, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exitEndsTheProcess() {
        val a = home()
        var status: Int? = null
        // checkExit records the status and throws, so System.exit never stops the test JVM;
        // checkPermission is emptied so installing and clearing the manager is allowed.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException()
            }
        })
        try {
            shadowOf(a).clickMenuItem(R.id.exit)
        } catch (e: SecurityException) {
        } finally {
            // Cleared in finally, so later tests run without the manager even when the click fails
            // in some other way.
            System.setSecurityManager(null)
        }
        assertEquals(0, status)
        // The SecurityException stops the handler at System.exit, so isFinishing can be true only
        // if finish runs before the exit call.
        assertTrue(a.isFinishing)
    }
}
