/*
 * Shows a live list of the messages under the stored phone number whose status is "sent" or
 * "delivered", anchored to the bottom of the list. Unlike the failed and pending tabs, the query
 * reads the whole sync/<phone> node and filters on the device, so a change of any status reruns
 * the full rebuild. onCreateView sets up the fields and calls fetchMessages, and onDestroyView
 * detaches the listener kept in the fields.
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
import com.evrivo.sync.R
import com.evrivo.sync.extras.adapters.MessagesAdapter
import com.evrivo.sync.extras.models.Message
import com.evrivo.sync.extras.utils.FirebaseDatabaseUtil
import com.evrivo.sync.extras.utils.SharedPreferenceManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class SentFragment : Fragment() {

    private lateinit var auth: FirebaseAuth
    private lateinit var context: Context
    private lateinit var sharedPreferenceManager: SharedPreferenceManager
    private lateinit var fragmentView: View
    private var messagesQuery: Query? = null
    private var messagesListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentView = inflater.inflate(R.layout.fragment_sent, container, false)

        context = fragmentView.context

        auth = FirebaseAuth.getInstance()

        sharedPreferenceManager = SharedPreferenceManager(context)

        fetchMessages(fragmentView)

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener on the whole node so that no further rebuilds touch the destroyed
        // view.
        messagesListener?.let { messagesQuery?.removeEventListener(it) }
    }


    private fun fetchMessages(fragmentView: View) {

        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView)

        val messagesList = ArrayList<Message>()
        val messageAdapter = MessagesAdapter(context, messagesList)
        val layoutManager = LinearLayoutManager(context)
        // The list fills from the bottom, so the last items in the query order are visible first
        // without scrolling.
        layoutManager.stackFromEnd = true

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = messageAdapter

        val userPhone = sharedPreferenceManager.getString("phoneNumber")

        val database = FirebaseDatabaseUtil.getRealtimeDatabase()?.getReference("sync")

        // No orderByChild or equalTo is used because two statuses are wanted, and an equalTo query
        // matches only one value.
        messagesQuery = database?.child(userPhone)
        messagesListener = messagesQuery?.addValueEventListener(object: ValueEventListener{

            override fun onDataChange(dataSnapshot: DataSnapshot) {

                // The full node arrives on every change, so the list is rebuilt from empty each
                // time.
                messagesList.clear()
                for (snapshot in dataSnapshot.children){


                    val currentMessage = snapshot.getValue(Message::class.java)
                    if (currentMessage != null) {
                        currentMessage.key = snapshot.key
                        // Pending, failed or any other status is skipped, so this tab shows only
                        // "sent" and "delivered" entries even though all of them are downloaded.
                        if(currentMessage.status.equals("sent") || currentMessage.status.equals("delivered")) {
                            messagesList.add(currentMessage)
                        }
                    }

                }
                messageAdapter.notifyDataSetChanged()

            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Read errors are only printed, and the list keeps its previous contents.
                System.out.println("Failed to read data: " + databaseError.message)

            }
        })
    }

}
