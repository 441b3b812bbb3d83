// Stand-in for the Firebase Realtime Database: reads a local JSON file whose path is the
// Java system property "firebase.database.file" (a sample ships as sample-database.json).
package com.google.firebase.database;

public class FirebaseDatabase {
    /** System property holding the path of the JSON file that is the database. */
    public static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;
    private boolean online = true;

    private FirebaseDatabase() {
    }

    /**
     * This stub needs no app setup, whereas the library's getInstance throws unless a default
     * FirebaseApp has been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Goes offline. Reads of the local file go on as before. */
    public void goOffline() {
        online = false;
    }
}
