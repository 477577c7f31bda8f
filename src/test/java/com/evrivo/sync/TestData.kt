/*
 * Gives the tests one signed-in user, PHONE, and helpers that write and read that user's messages,
 * start the app the way the system would, and reach into the tab lists and dialogs. Helpers that
 * must see a write or a read settle idle the main looper before returning, because callbacks run
 * there.
 */
package com.evrivo.sync

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.developer.kalert.KAlertDialog
import com.evrivo.sync.extras.adapters.MessagesAdapter
import com.evrivo.sync.extras.models.Message
import com.evrivo.sync.extras.models.User
import com.evrivo.sync.extras.utils.FirebaseDatabaseUtil
import com.evrivo.sync.extras.utils.SharedPreferenceManager
import com.evrivo.sync.extras.utils.StaticAccess
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// Data in the stand-ins and the app's start, shared by the tests.

const val PHONE = "0712345678"

/**
 * Runs every task queued on the main looper, including posted callbacks and fragment transactions.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The signed-in phone's messages, sync/<PHONE>, emptied by clearData. */
fun messages(): DatabaseReference =
    FirebaseDatabaseUtil.getRealtimeDatabase()!!.getReference(StaticAccess.SYNC_TABLE).child(PHONE)

fun clearData() {
    // Removes all messages, then rewrites the user document, so each test starts with pass code
    // 4321, premium and 5 sent.
    messages().removeValue()
    FirebaseFirestore.getInstance().collection(StaticAccess.USERS_TABLE).document(PHONE)
        .set(mapOf("passCode" to 4321L, "email" to "a@b.c", "isPremium" to true, "messagesSent" to 5L, "msgLimit" to 100L))
    idle()
}

/**
 * The default text "Hi " plus the phone lets send tests check the SMS body. createdAt is 0 unless
 * given.
 */
fun putMessage(key: String, phone: String, status: String, text: String = "Hi $phone", createdAt: Long = 0L) {
    messages().child(key).setValue(mapOf("phone" to phone, "message" to text, "status" to status, "createdAt" to createdAt))
}

/** The stored status of each message, by key. */
fun statuses(): Map<String, String> {
    val result = LinkedHashMap<String, String>()
    messages().addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // Each child is mapped to a Message only to read its status.
            snapshot.children.forEach { result[it.key] = it.getValue(Message::class.java).status }
        }

        override fun onCancelled(error: DatabaseError) {}
    })
    // The map stays empty until this idle delivers the read.
    idle()
    return result
}

/** Starts the app at its launcher with PHONE signed in already, and gives the main screen. */
fun startSignedIn(): MainActivity = startSignedInController().get()

fun startSignedInController(): ActivityController<MainActivity> {
    val preferences = SharedPreferenceManager(RuntimeEnvironment.getApplication())
    // With a phone saved, LoginActivity skips its form and goes straight to the main screen.
    preferences.putString(StaticAccess.PHONE_KEY, PHONE)
    // This preference, not the Firestore field, is what the counter first shows.
    preferences.putLong(StaticAccess.MESSAGES_SENT_KEY, 5L)
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    // The next started activity is the intent from openMainActivity, so the main screen starts as
    // it would in the app.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
    idle()
    return main
}

/**
 * Finds the tab by fragment class. first throws if no such fragment exists, and requireView throws
 * before its view is created.
 */
fun MainActivity.list(tab: Class<out Fragment>): RecyclerView =
    supportFragmentManager.fragments.first { tab.isInstance(it) }.requireView().findViewById(R.id.recyclerView)

/** Clicks the button of the dialog shown last: "Yes" or "Send" is BUTTON_POSITIVE. */
fun clickDialogButton(which: Int) {
    (ShadowDialog.getLatestDialog() as KAlertDialog).getButton(which).performClick()
    // Lets the click's database writes and listeners settle.
    idle()
}

/**
 * Reads the task's result at once, without waiting on it.
 */
fun messagesSentStored(): Long = FirebaseFirestore.getInstance().collection(StaticAccess.USERS_TABLE).document(PHONE)
    .get().result.toObject(User::class.java).messagesSent

/** The row at the position, bound by the list's own adapter. */
fun RecyclerView.row(position: Int): MessagesAdapter.MessageViewHolder {
    val adapter = adapter as MessagesAdapter
    // Creates a fresh holder rather than taking one from the screen, so any position can be read
    // whether or not it is laid out. View type 0 is passed.
    val holder = adapter.createViewHolder(this, 0)
    adapter.bindViewHolder(holder, position)
    return holder
}

/** The recipients that the list shows, in order. */
fun RecyclerView.phones(): List<String> =
    (0 until adapter!!.itemCount).map { row(it).itemView.findViewById<TextView>(R.id.phone).text.toString() }
