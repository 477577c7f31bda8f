/*
 * Shows, as a live list, the messages under the stored phone number whose status is "failed", and
 * offers a button that asks the host activity to resend them. onCreateView inflates the layout,
 * sets up the context and preferences, wires the retry button and then calls fetchMessages.
 * fetchMessages attaches a value listener that rebuilds the adapter's list whenever the matching
 * data changes. The query and listener are kept in fields so that onDestroyView can detach them.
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

class FailedFragment : Fragment() {




    /**
     * Taken from the inflated view, and it must be set before fetchMessages runs because the
     * adapter and layout manager are built with it.
     */
    private lateinit var context: Context
    private lateinit var sharedPreferenceManager: SharedPreferenceManager
    private lateinit var fragmentView: View
    /**
     * Both stay null if the database or any step of the query chain returns null, and
     * onDestroyView then has nothing to remove.
     */
    private var messagesQuery: Query? = null
    private var messagesListener: ValueEventListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentView = inflater.inflate(R.layout.fragment_failed, container, false)

        context = fragmentView.context

        sharedPreferenceManager = SharedPreferenceManager(context)


        // Confirming passes "failed" to MainActivity.sendAllMessages; the 30-message limit stated
        // in the text is not applied in this class.
        fragmentView.findViewById<FloatingActionButton>(R.id.fabRetryAll).setOnClickListener{
            // dialog type 0: plain dialog without icon
            val dialog = KAlertDialog(context, 0, false)
            dialog.setCancelable(true)
            dialog.setTitleText("Heads up!")
            dialog.setContentText("This action will retry 30 failed messages at most, at a time, proceed?")
            dialog.setConfirmClickListener("Yes"){
                (context as MainActivity).sendAllMessages("failed")
                it.dismiss()
            }
            dialog.setCancelClickListener("No"){
                it.dismiss()
            }
            dialog.show()
        }

        fetchMessages(fragmentView)

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops callbacks from writing into a list whose view is gone; a new view
        // attaches a fresh listener through onCreateView.
        messagesListener?.let { messagesQuery?.removeEventListener(it) }
    }

    private fun fetchMessages(fragmentView: View) {

        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView)
        val messagesList = ArrayList<Message>()
        val messageAdapter = MessagesAdapter(context, messagesList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = messageAdapter

        val userPhone = sharedPreferenceManager.getString("phoneNumber")

        val database = FirebaseDatabaseUtil.getRealtimeDatabase()?.getReference("sync")

        // Selects the children of sync/<phone> whose "status" child equals "failed", so the
        // filtering happens in the query rather than on the device.
        messagesQuery = database?.child(userPhone)?.orderByChild("status")?.equalTo("failed")
        messagesListener = messagesQuery
            ?.addValueEventListener(object: ValueEventListener{

                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // Each callback delivers the full current match set, not a delta, so without
                    // clearing, every change would append duplicates.
                    messagesList.clear()

                    for (snapshot in dataSnapshot.children){

                        val currentMessage = snapshot.getValue(Message::class.java)
                        if (currentMessage != null) {
                            // The node key is copied onto the model because getValue fills only
                            // the fields stored in the child's value.
                            currentMessage.key = snapshot.key
                            messagesList.add(currentMessage)
                        }
                    }
                    messageAdapter.notifyDataSetChanged()
                }

                // Errors are only printed, and the list keeps whatever it last showed.
                override fun onCancelled(databaseError: DatabaseError) {
                    System.out.println("Failed to read data: " + databaseError.message)

                }
            })

    }
}
