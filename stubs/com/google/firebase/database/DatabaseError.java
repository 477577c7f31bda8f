package com.google.firebase.database;

/** Stand-in for the Firebase realtime database's DatabaseError: see FirebaseDatabase. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
