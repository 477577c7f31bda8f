/*
 * Reads the signed-in phone from preferences once and uses it as the child key of every
 * realtime-database path and as the Firestore users document id. The public methods are the entry
 * points for sending. Each send builds two PendingIntents carrying the message key, and the
 * registered receiver turns their broadcasts into status writes. Those writes are what move a
 * message from one tab's list to another's.
 */
package com.evrivo.sync

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.SmsManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evrivo.sync.extras.models.Message
import com.evrivo.sync.extras.utils.FirebaseDatabaseUtil
import com.evrivo.sync.extras.utils.SharedPreferenceManager
import com.evrivo.sync.extras.utils.StaticAccess
import com.evrivo.sync.fragments.FailedFragment
import com.evrivo.sync.fragments.PendingFragment
import com.evrivo.sync.fragments.SentFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The main screen: the tabs Pending, Sent and Failed of the signed-in phone's messages under
 * sync/<phoneNumber>, and the number of messages sent so far. It sends messages by SMS and sets
 * their status from the radio's sent and delivery reports.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var sharedPreferenceManager: SharedPreferenceManager
    private lateinit var tvMessagesSent: TextView
    /**
     * Read once in onCreate. Every path built below depends on it.
     */
    private lateinit var userPhone: String

    // Sets the status of the message whose key the report carries: the sent report gives "sent",
    // or "failed" when the radio reports an error; the delivery report gives "delivered".
    private val smsReportReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The delivery action is tested first, so its result code is never consulted. Only the
            // sent report's code chooses between sent and failed: for example,
            // RESULT_ERROR_GENERIC_FAILURE gives failed.
            val status = when {
                intent.action == ACTION_DELIVERED -> "delivered"
                resultCode == Activity.RESULT_OK -> "sent"
                else -> "failed"
            }
            setStatus(intent.getStringExtra(EXTRA_KEY), status)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        sharedPreferenceManager = SharedPreferenceManager(this)
        userPhone = sharedPreferenceManager.getString(StaticAccess.PHONE_KEY)
        tvMessagesSent = findViewById(R.id.tvMessagesSent)
        showMessagesSent()

        val tabs = listOf<Pair<String, Fragment>>(
            "Pending" to PendingFragment(), "Sent" to SentFragment(), "Failed" to FailedFragment()
        )
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // A limit equal to the page count keeps all three fragments alive, so every tab's list
        // exists and listens from the start.
        viewPager.offscreenPageLimit = tabs.size
        // With this behavior only the visible tab's fragment is resumed; the other two stay
        // started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size
            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that page. After recreation it reuses the restored fragments, not these new
            // instances.
            override fun getItem(position: Int) = tabs[position].second
            override fun getPageTitle(position: Int) = tabs[position].first
        }
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)

        val filter = IntentFilter(ACTION_SENT)
        filter.addAction(ACTION_DELIVERED)
        // The flag overload exists from API 33. Not exported keeps other apps' broadcasts out, and
        // the reports still arrive because sendMessage sets this package on their intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(smsReportReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(smsReportReceiver, filter)
        }

        // The request does not block. onCreate carries on whether or not the permission is
        // granted, and the result is not handled here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.SEND_SMS), 1)
        }
    }

    override fun onDestroy() {
        // Reports that arrive after this are not received, so their messages keep whatever status
        // they had.
        unregisterReceiver(smsReportReceiver)
        super.onDestroy()
    }

    private fun showMessagesSent() {
        // Shows the local count, which incrementMessagesSent updates together with Firestore.
        tvMessagesSent.text = "Messages sent: " + sharedPreferenceManager.getLong(StaticAccess.MESSAGES_SENT_KEY)
    }

    private fun setStatus(key: String, status: String) {
        // Every link is null-safe, so when getRealtimeDatabase gives null the status write is
        // silently skipped.
        FirebaseDatabaseUtil.getRealtimeDatabase()?.getReference(StaticAccess.SYNC_TABLE)
            ?.child(userPhone)?.child(key)?.child(StaticAccess.STATUS_KEY)?.setValue(status)
    }

    /** Sends the message by SMS; its reports come back to smsReportReceiver with its key. */
    fun sendMessage(message: Message) {
        try {
            // Index 0 is the sent report and index 1 the delivery report, matching the argument
            // order of sendTextMessage below.
            val reports = listOf(ACTION_SENT, ACTION_DELIVERED).map { action ->
                val intent = Intent(action).setPackage(packageName).putExtra(EXTRA_KEY, message.key)
                // The request code keeps one PendingIntent per message, so each carries its own key.
                PendingIntent.getBroadcast(this, message.key.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            // The sent intent fires when the radio accepts or rejects the SMS, and the delivery
            // intent when the network reports delivery. A null service-centre address uses the
            // default. An empty destination or text makes this call throw
            // IllegalArgumentException.
            SmsManager.getDefault().sendTextMessage(message.phone, null, message.message, reports[0], reports[1])
        } catch (e: Exception) {
            // Any exception writes failed directly; no report broadcast follows.
            setStatus(message.key, "failed")
        }
    }

    fun incrementMessagesSent(count: Long) {
        // The preference is updated by read, add and write, and Firestore by a server-side
        // increment. For example, 5 stored plus a count of 30 shows 35.
        sharedPreferenceManager.putLong(StaticAccess.MESSAGES_SENT_KEY,
            sharedPreferenceManager.getLong(StaticAccess.MESSAGES_SENT_KEY) + count)
        FirebaseFirestore.getInstance().collection(StaticAccess.USERS_TABLE).document(userPhone)
            .update(StaticAccess.MESSAGES_SENT_KEY, FieldValue.increment(count))
        showMessagesSent()
    }

    /** Sends at most 30 messages of the given status, read once, and counts them. */
    fun sendAllMessages(status: String) {
        // Filtering on status happens in the query, and limitToFirst caps the batch: with 31
        // matching messages, one is left for the next call.
        FirebaseDatabaseUtil.getRealtimeDatabase()?.getReference(StaticAccess.SYNC_TABLE)?.child(userPhone)
            ?.orderByChild(StaticAccess.STATUS_KEY)?.equalTo(status)?.limitToFirst(30)
            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        // The stored node holds no key, so the key is copied from the snapshot's
                        // name before sending.
                        val message = snapshot.getValue(Message::class.java)
                        message.key = snapshot.key
                        sendMessage(message)
                    }
                    // Counts every message read, including any whose send then throws or reports
                    // failure. The count is at most 30.
                    incrementMessagesSent(dataSnapshot.childrenCount)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // A cancelled read only prints; nothing is sent or counted.
                    System.out.println("Failed to read data: " + databaseError.message)
                }
            })
    }

    companion object {
        private const val ACTION_SENT = "com.evrivo.sync.SMS_SENT"
        private const val ACTION_DELIVERED = "com.evrivo.sync.SMS_DELIVERED"
        /**
         * Carries the message key from sendMessage's intents to the receiver.
         */
        private const val EXTRA_KEY = "key"
    }
}
