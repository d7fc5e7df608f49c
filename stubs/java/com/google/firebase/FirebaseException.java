// Stand-in for firebase-common's com.google.firebase.FirebaseException (the base of FirebaseAuth's
// errors), used only by the Firebase Auth classes in auth/core.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
