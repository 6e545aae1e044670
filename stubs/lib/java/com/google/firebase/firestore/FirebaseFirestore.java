// Stand-in for firebase-firestore, which no registry here serves: the app only takes the instance.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        // Always returns the instance; the library throws IllegalStateException when no default
        // FirebaseApp has been initialized.
        return INSTANCE;
    }
}
