/*
 * Shows each Message as a row of phone, short date and one-line text, and opens a dialog on tap
 * that can send or delete messages not yet sent or delivered. The adapter reads the caller's list
 * directly, so changes to it appear only after the adapter is notified. Sending goes through the
 * hosting MainActivity. Deleting removes the message's node from the realtime database, under the
 * phone number kept in shared preferences.
 */
package com.evrivo.sync.extras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.developer.kalert.KAlertDialog;
import com.evrivo.sync.MainActivity;
import com.evrivo.sync.R;
import com.evrivo.sync.extras.models.Message;
import com.evrivo.sync.extras.utils.FirebaseDatabaseUtil;
import com.evrivo.sync.extras.utils.SharedPreferenceManager;
import com.evrivo.sync.extras.utils.StaticAccess;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {
    Context context;
    ArrayList<Message> messageArrayList;

    public MessagesAdapter(Context context, ArrayList<Message> messageArrayList) {
        this.context = context;
        this.messageArrayList = messageArrayList;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        /** Get the contents to display on view */
        Message message = messageArrayList.get(position);
        // createdAt is read as epoch milliseconds and split using the device's default calendar
        // and time zone.
        long timestamp = message.getCreatedAt();
        int day, month;
        String year;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so a value of 2 is shown as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        year = String.valueOf(calendar.get(Calendar.YEAR));
        /** Set information on view */
        holder.phone.setText(message.getPhone());
        // There is no zero padding: day 5 and month 3 give "5/3/" followed by the last two
        // characters of the four-digit year string.
        holder.month.setText(String.format(Locale.UK, "%d/%d/%s", day, month, year.substring(year.length() - 2)));
        // Each CRLF or LF becomes a space so the row preview stays on one line, while the dialog
        // below still shows the full text.
        holder.message.setText(message.getMessage().replaceAll("\\r?\\n", " "));
        /** Click event to show the message, with send and delete options for unsent messages */
        holder.itemView.setOnClickListener(view -> {
            KAlertDialog sendAlert = new KAlertDialog(context, 0, false);
            sendAlert.setCancelable(true);
            sendAlert.setTitleText(message.getPhone());
            sendAlert.setContentText(message.getMessage());
            // Any other status gets Send and Delete buttons, while sent or delivered messages open
            // a read-only dialog.
            if (!message.getStatus().equals("sent") && !message.getStatus().equals("delivered")) {
                // The context must be a MainActivity or the cast throws. The message is handed
                // over for sending before the sent counter is raised by one.
                sendAlert.setConfirmClickListener("Send", dialog -> {
                    ((MainActivity) context).sendMessage(message);
                    ((MainActivity) context).incrementMessagesSent(1L);
                    dialog.dismiss();
                });
                sendAlert.setCancelClickListener("Delete", dialog -> {
                    deleteMessage(message.getKey());
                    dialog.dismiss();
                });
            }
            sendAlert.show();
        });
    }

    /**
     * A Function to delete a message from the current user's sync node at firebase realtime database
     */
    private void deleteMessage(String key) {
        // Removes the child at sync/<stored phone>/<key> and reports the outcome asynchronously by
        // toast. The list itself is not changed here.
        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(context);
        String phone = preferenceManager.getString(StaticAccess.PHONE_KEY);
        FirebaseDatabaseUtil.getRealtimeDatabase().getReference(StaticAccess.SYNC_TABLE)
                .child(phone).child(key).removeValue()
                .addOnSuccessListener(unused -> Toasty.success(context, "Message deleted").show())
                .addOnFailureListener(e -> Toasty.error(context, "Failed to delete message").show());
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    /**
     * A class of View holder for a message item
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * month holds the whole formatted date, not only the month.
         */
        TextView phone, month, message;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.phone);
            month = itemView.findViewById(R.id.month);
            message = itemView.findViewById(R.id.message);
        }
    }
}
