package auth.core;

import com.google.android.gms.common.internal.H_2;

public class FirebaseAuthError extends errors.BaseException {

  public final String errorCode;

  public FirebaseAuthError(String errorCode, String errorMessage) {
    // The message reaches the superclass before the error code is checked.
    super(errorMessage);
    H_2.d(errorCode);
    this.errorCode = errorCode;
  }
}
