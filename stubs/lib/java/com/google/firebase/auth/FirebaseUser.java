// Stand-in for firebase-auth, which no registry here serves: the signed-in user (never present here).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
