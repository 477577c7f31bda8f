/*
 * Exercises MainActivity and its three tab fragments through the UI. Messages are put under
 * sync/PHONE, the app is started signed in, and then buttons, rows and dialog buttons are clicked.
 * The tests read back the lists, the stored statuses, the messages-sent counter and the last SMS
 * that Robolectric's SmsManager shadow recorded. Radio reports are played by sending the recorded
 * PendingIntents with a chosen result code, which reaches the activity's receiver.
 */
package com.evrivo.sync

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.developer.kalert.KAlertDialog
import com.evrivo.sync.fragments.FailedFragment
import com.evrivo.sync.fragments.PendingFragment
import com.evrivo.sync.fragments.SentFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = clearData()

    /**
     * The shadow keeps only the latest send, so a test that sends several messages can check only
     * the last.
     */
    private fun lastSms() = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams

    private fun MainActivity.messagesSentShown() = findViewById<TextView>(R.id.tvMessagesSent).text.toString()

    @Test
    fun mainScreenShowsThreeTabsAndMessagesSent() {
        val main = startSignedIn()

        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Pending", "Sent", "Failed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The 5 comes from the preference that startSignedInController writes.
        assertEquals("Messages sent: 5", main.messagesSentShown())
        // A fresh emulated device has no SEND_SMS grant, so onCreate asks for it.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun pendingTabListsOneMessagePerRecipientLiveAndDeletesTheOthers() {
        putMessage("a", "111", "pending")
        putMessage("b", "111", "pending")
        putMessage("c", "222", "pending")
        putMessage("d", "333", "sent")
        val main = startSignedIn()

        // Of the two pending messages to 111, only the first, a, is listed, and b is gone from the
        // store. The sent message d stays untouched.
        assertEquals(listOf("111", "222"), main.list(PendingFragment::class.java).phones())
        assertEquals(mapOf("a" to "pending", "c" to "pending", "d" to "sent"), statuses())

        // Put after start, so it can appear only through a live listener, not through the first
        // read.
        putMessage("e", "444", "pending")
        idle()
        assertEquals(listOf("111", "222", "444"), main.list(PendingFragment::class.java).phones())
    }

    @Test
    fun clearAllDeletesEveryPendingMessage() {
        putMessage("a", "111", "pending")
        putMessage("b", "222", "pending")
        putMessage("c", "333", "failed")
        val main = startSignedIn()

        main.findViewById<View>(R.id.fabClearAll).performClick()
        clickDialogButton(BUTTON_POSITIVE)

        // The failed message c survives because clearing removes only pending messages.
        assertEquals(mapOf("c" to "failed"), statuses())
        assertEquals(emptyList<String>(), main.list(PendingFragment::class.java).phones())
    }

    @Test
    fun sendAllSendsAtMostThirtyPendingMessagesAndCountsThem() {
        // Keys k10 to k40 give 31 pending messages to 710 through 740. All share the same status,
        // so the query breaks ties by key and sends k10 to k39, leaving k40 unsent.
        for (i in 10..40) putMessage("k$i", "7$i", "pending")
        putMessage("f", "999", "failed")
        val main = startSignedIn()

        main.findViewById<View>(R.id.fabSendAll).performClick()
        clickDialogButton(BUTTON_POSITIVE)

        // 739 is the last of the 30 sent, which shows k40 was left out.
        assertEquals("739", lastSms().destinationAddress)
        assertEquals("Hi 739", lastSms().text)
        // 5 before plus 30 counted gives 35, both on screen and in Firestore.
        assertEquals("Messages sent: 35", main.messagesSentShown())
        assertEquals(35L, messagesSentStored())
    }

    @Test
    fun recreatedTabsStopUpdatingTheOldLists() {
        // Keeps the controller so the same activity can be recreated, as on a configuration
        // change.
        val main = startSignedInController()
        val oldLists = listOf(PendingFragment::class.java, SentFragment::class.java, FailedFragment::class.java)
            .map { main.get().list(it) }
        // Recreation brings new fragment instances. The old lists must no longer receive updates,
        // so their adapters stay at zero rows.
        main.recreate()
        idle()

        putMessage("a", "111", "pending")
        putMessage("b", "222", "sent")
        putMessage("c", "333", "failed")
        idle()
        assertEquals(listOf(0, 0, 0), oldLists.map { it.adapter!!.itemCount })
        // The restored Pending list still gets live updates.
        assertEquals(listOf("111"), main.get().list(PendingFragment::class.java).phones())
    }

    @Test
    fun sentTabListsSentAndDeliveredMessagesOpeningAtTheEnd() {
        putMessage("a", "111", "sent")
        putMessage("b", "222", "pending")
        putMessage("c", "333", "delivered")
        putMessage("d", "444", "failed")
        val main = startSignedIn()

        val list = main.list(SentFragment::class.java)
        assertEquals(listOf("111", "333"), list.phones())
        // stackFromEnd makes the list open scrolled to its last row.
        assertTrue((list.layoutManager as LinearLayoutManager).stackFromEnd)
    }

    @Test
    fun failedTabListsFailedMessagesAndRetryAllSendsAndCountsThem() {
        putMessage("a", "111", "failed")
        putMessage("b", "222", "pending")
        putMessage("c", "333", "failed")
        val main = startSignedIn()
        assertEquals(listOf("111", "333"), main.list(FailedFragment::class.java).phones())

        main.findViewById<View>(R.id.fabRetryAll).performClick()
        clickDialogButton(BUTTON_POSITIVE)

        // Retry sends both failed messages; 333 is the later one. The count goes from 5 plus 2 to
        // 7.
        assertEquals("333", lastSms().destinationAddress)
        assertEquals("Messages sent: 7", main.messagesSentShown())
        assertEquals(7L, messagesSentStored())
    }

    @Test
    fun messageRowShowsRecipientDateAndTextOnOneLine() {
        // GregorianCalendar months start at 0. The row shows day, month and a two-digit year
        // without leading zeros, as asserted below.
        putMessage("a", "111", "pending", "Line one\nline two", GregorianCalendar(2024, 2, 5, 10, 0).timeInMillis)
        val row = startSignedIn().list(PendingFragment::class.java).row(0).itemView

        assertEquals("111", row.findViewById<TextView>(R.id.phone).text.toString())
        assertEquals("5/3/24", row.findViewById<TextView>(R.id.month).text.toString())
        // The stored newline is shown as a space, so the row stays on one line.
        assertEquals("Line one line two", row.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun tappingPendingMessageSendsItAndCountsIt() {
        putMessage("a", "111", "pending", "Hello")
        val main = startSignedIn()

        // Tapping a pending row opens a confirm dialog, and its positive button sends the message.
        main.list(PendingFragment::class.java).row(0).itemView.performClick()
        clickDialogButton(BUTTON_POSITIVE)

        assertEquals("111", lastSms().destinationAddress)
        assertEquals("Hello", lastSms().text)
        // One send adds one to the five, giving 6.
        assertEquals("Messages sent: 6", main.messagesSentShown())
        assertEquals(6L, messagesSentStored())
    }

    @Test
    fun tappingMessageDeleteRemovesItAndSentOneOffersNeither() {
        putMessage("a", "111", "failed")
        putMessage("b", "222", "delivered")
        val main = startSignedIn()

        main.list(FailedFragment::class.java).row(0).itemView.performClick()
        // On a failed message, the negative button deletes it and shows a toast.
        clickDialogButton(BUTTON_NEGATIVE)
        assertEquals(mapOf("b" to "delivered"), statuses())
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast())

        main.list(SentFragment::class.java).row(0).itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as KAlertDialog
        // A sent or delivered message's dialog hides both buttons, so it can be neither resent nor
        // deleted.
        assertEquals(View.GONE, dialog.getButton(BUTTON_POSITIVE).visibility)
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun sentAndDeliveryReportsSetTheStatusAndMoveTheMessage() {
        putMessage("a", "111", "pending")
        val main = startSignedIn()
        main.list(PendingFragment::class.java).row(0).itemView.performClick()
        clickDialogButton(BUTTON_POSITIVE)

        // Sending the recorded sent intent with RESULT_OK plays the radio's report. The receiver
        // writes sent, and the listeners move the row from Pending to Sent.
        lastSms().sentIntent.send(main, Activity.RESULT_OK, null)
        idle()
        assertEquals(mapOf("a" to "sent"), statuses())
        assertEquals(emptyList<String>(), main.list(PendingFragment::class.java).phones())
        assertEquals(listOf("111"), main.list(SentFragment::class.java).phones())

        // The delivery report then changes sent to delivered.
        lastSms().deliveryIntent.send(main, Activity.RESULT_OK, null)
        idle()
        assertEquals(mapOf("a" to "delivered"), statuses())
    }

    @Test
    fun failedReportOrThrowingSendSetsFailed() {
        putMessage("a", "111", "pending")
        // An empty text makes the send throw, so b fails through sendMessage's catch rather than
        // through a report.
        putMessage("b", "222", "pending", "")
        val main = startSignedIn()
        val pending = main.list(PendingFragment::class.java)

        pending.row(0).itemView.performClick()
        clickDialogButton(BUTTON_POSITIVE)
        // The error result code makes the receiver write failed for a.
        lastSms().sentIntent.send(main, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null)
        idle()
        // Once a has moved to Failed, row 0 of the same Pending list is b.
        pending.row(0).itemView.performClick()
        clickDialogButton(BUTTON_POSITIVE)

        assertEquals(mapOf("a" to "failed", "b" to "failed"), statuses())
        assertEquals(listOf("111", "222"), main.list(FailedFragment::class.java).phones())
    }
}
