/*
 * Shows a live list of messages with status "pending" under the stored phone number, and offers
 * two actions: clear all pending messages or ask the host activity to send them. fetchMessages
 * keeps the list in sync and also enforces one pending message per recipient phone by deleting
 * later duplicates from the database. deleteAllPendingMessages runs a one-time read of the same
 * query and removes every match, and the live listener then sees the emptied set. userPhone is
 * read once in onCreateView and shared by both paths, so it must be set before either of them
 * runs.
 */
package com.evrivo.sync.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.developer.kalert.KAlertDialog
import com.evrivo.sync.MainActivity
import com.evrivo.sync.R
import com.evrivo.sync.extras.adapters.MessagesAdapter
import com.evrivo.sync.extras.models.Message
import com.evrivo.sync.extras.utils.FirebaseDatabaseUtil
import com.evrivo.sync.extras.utils.SharedPreferenceManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class PendingFragment : Fragment() {


    private lateinit var context: Context
    private lateinit var sharedPreferenceManager: SharedPreferenceManager
    private lateinit var userPhone: String
    private var messagesQuery: Query? = null
    private var messagesListener: ValueEventListener? = null

    /**
     * Does nothing beyond the superclass, because all setup happens in onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val currentView = inflater.inflate(R.layout.fragment_pending, container, false)

        context = currentView.context
        sharedPreferenceManager = SharedPreferenceManager(context)
        userPhone = sharedPreferenceManager.getString("phoneNumber")


        // Deletion runs only after the dialog is confirmed, and the dialog can be cancelled or
        // dismissed.
        currentView.findViewById<FloatingActionButton>(R.id.fabClearAll).setOnClickListener{

            // dialog type 0: plain dialog without icon
            val dialog = KAlertDialog(context, 0, false)
            dialog.setCancelable(true)
            dialog.setTitleText("Heads up!")
            dialog.setContentText("Do you really want to clear all pending messages?")
            dialog.setConfirmClickListener("Yes"){
                deleteAllPendingMessages()
                it.dismiss()
            }
            dialog.setCancelClickListener("No"){
                it.dismiss()
            }
            dialog.show()
        }

        // Passes "pending" to MainActivity.sendAllMessages; the 30-message limit shown in the text
        // is not applied here.
        currentView.findViewById<FloatingActionButton>(R.id.fabSendAll).setOnClickListener{

            val dialog = KAlertDialog(context, 0, false)
            dialog.setCancelable(true)
            dialog.setTitleText("Heads up!")
            dialog.setContentText("This action will attempt to send 30 messages at most, at a time, Proceed?")
            dialog.setConfirmClickListener("Yes"){
                (context as MainActivity).sendAllMessages("pending")
                it.dismiss()
            }
            dialog.setCancelClickListener("No"){
                it.dismiss()
            }
            dialog.show()

        }

        fetchMessages(currentView)

        return currentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the live listener so that deletions and updates stop reaching a destroyed view.
        messagesListener?.let { messagesQuery?.removeEventListener(it) }
    }


    private fun fetchMessages(fragmentView: View) {

        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView)
        val messagesList = ArrayList<Message>()
        val messageAdapter = MessagesAdapter(context, messagesList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = messageAdapter

        val database = FirebaseDatabaseUtil.getRealtimeDatabase()?.getReference("sync")

        messagesQuery = database?.child(userPhone)?.orderByChild("status")?.equalTo("pending")
        messagesListener = messagesQuery
            ?.addValueEventListener(object: ValueEventListener{

                // The first pending message for each recipient phone, in the query's order, is
                // kept and later ones are deleted. For example, children A1, B1 and A2 with phones
                // A, B and A show A1 and B1, and A2 is removed.
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    messagesList.clear()
                    // Set.add returns false for a phone that is already present, which is how
                    // duplicates are detected below.
                    val uniquePhoneNumbers = mutableSetOf<String>()
                    val duplicateMessages = mutableListOf<DataSnapshot>()

                    dataSnapshot.children.forEach { snapshot ->

                        val currentMessage = snapshot.getValue(Message::class.java)
                        if (currentMessage != null) {

                            // The return@forEach skips only this child, acting like continue, so a
                            // message with no key is neither shown nor removed.
                            currentMessage.key = snapshot.key ?: return@forEach

                            if (uniquePhoneNumbers.add(currentMessage.phone)) {
                                // Phone number is unique, add to list
                                messagesList.add(currentMessage)
                            } else {
                                // Phone number is a duplicate, add to removal list
                                duplicateMessages.add(snapshot)
                            }
                        }
                    }

                    // Removals run after the loop, so the iteration is not affected. Each removal
                    // triggers another onDataChange with fewer children, and that pass finds no
                    // duplicates, so the cycle ends.
                    duplicateMessages.forEach { duplicateSnapshot ->
                        duplicateSnapshot.ref.removeValue() // Remove from Firebase
                    }

                    messageAdapter.notifyDataSetChanged()
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    System.out.println("Failed to read data: " + databaseError.message)

                }
            })
    }


    /**
     * Performs a single read rather than a live listen, so only messages that are pending at the
     * time of the click are deleted. Each child is removed separately.
     */
    private fun deleteAllPendingMessages() {
        val database = FirebaseDatabaseUtil.getRealtimeDatabase()?.getReference("sync")

        database?.child(userPhone)?.orderByChild("status")
            ?.equalTo("pending")
            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        snapshot.ref.removeValue()
                    }
                }

                // A failed read is ignored silently, and nothing is deleted.
                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }


}
