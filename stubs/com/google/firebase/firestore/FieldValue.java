package com.google.firebase.firestore;

/** Stand-in for Firestore's FieldValue: only increment, applied by DocumentReference.update. */
public final class FieldValue {
    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
