// Stand-in for firebase-auth, which no registry here serves: a sign-in service is not rebuilt.
// Nothing in the app signs in, so there is never a current user.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        // Always returns the instance; the library throws IllegalStateException when no default
        // FirebaseApp has been initialized.
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
