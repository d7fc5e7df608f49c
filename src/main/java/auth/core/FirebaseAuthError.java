/*
 * Exception that pairs the message given to FirebaseException with a required, non-empty error
 * code.
 */
package auth.core;

import com.google.android.gms.common.internal.Preconditions;

public class FirebaseAuthError extends com.google.firebase.FirebaseException {

  public final String errorCode;

  public FirebaseAuthError(String errorCode, String errorMessage) {
    super(errorMessage);
    Preconditions.checkNotEmpty(errorCode);
    this.errorCode = errorCode;
  }
}
