// Stand-in for firebase-common's com.google.firebase.FirebaseNetworkException (not served), the failure on
// which app.handlers.MultiTypeHandler reschedules Firebase Auth's token refresh.
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
