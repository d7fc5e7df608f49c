/*
 * Subclasses receive four outcomes. These are a finished verification with its
 * PhoneAuthCredential, a FirebaseException on failure, a verification id with a
 * ForceResendingToken once a code is sent, and the session info when automatic retrieval times
 * out.
 */
package auth.core;

import androidx.annotation.NonNull;

/**
 * Callbacks for the states of a phone number verification.
 */
public abstract class PhoneAuthCallbacks {

    private static final com.google.android.gms.common.logging.Logger logger = new com.google.android.gms.common.logging.Logger("PhoneAuthProvider");

    public abstract void onVerificationCompleted(
            @NonNull PhoneAuthCredential credential);

    public abstract void onVerificationFailed(@NonNull com.google.firebase.FirebaseException e);

    public abstract void onCodeSent(
            @NonNull String verificationId, @NonNull ForceResendingToken forceResendingToken);

    public abstract void onCodeAutoRetrievalTimeOut(@NonNull String sessionInfo);
}
