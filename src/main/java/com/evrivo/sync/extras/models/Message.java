/*
 * Holds one message node read from the realtime database. The mapper builds it through the
 * no-argument constructor. Only key has a setter, because it comes from the snapshot's name rather
 * than from the node.
 */
package com.evrivo.sync.extras.models;

public class Message {
    private String key;
    private String phone;
    private String message;
    private String status;
    private long createdAt;

    public Message() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhone() {
        return phone;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
