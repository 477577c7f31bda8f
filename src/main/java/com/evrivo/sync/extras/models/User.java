/*
 * Firestore data model of an account, mapped through the public no-argument constructor and
 * getters, with createdAt filled in by the server when it is written empty.
 */
package com.evrivo.sync.extras.models;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class User {
    private String uid;
    private String phoneNumber;
    private String email;
    private Boolean isPremium;
    private long messagesSent;
    private long msgLimit;
    private long passCode;
    @ServerTimestamp
    private Date createdAt;

    public User() {
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The boxed field is null when the stored document lacks it, and null reads as false.
     */
    public boolean getIsPremium() {
        return isPremium != null && isPremium;
    }

    public long getMessagesSent() {
        return messagesSent;
    }

    /**
     * Only the sent counter can be changed after mapping.
     */
    public void setMessagesSent(long messagesSent) {
        this.messagesSent = messagesSent;
    }

    public long getMsgLimit() {
        return msgLimit;
    }

    public long getPassCode() {
        return passCode;
    }
}
