// Stand-in for a Firebase Realtime Database snapshot: the value at a path as plain Java.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    public DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value: List, Map<String, Object>, String, Long, Double, Boolean, or null. */
    public Object getValue() {
        return value;
    }
}
