/*
 * Token callback that null-checks the response and the user, stores the response on the user, then
 * forwards both to FirebaseAuth.b.
 */
package auth.core;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzahv;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

public final class GetTokenCallback implements internal.TokenResponseCallback {

  public final FirebaseAuth auth;

  public GetTokenCallback(FirebaseAuth auth) {
    Objects.requireNonNull(auth);
    this.auth = auth;
  }

  @Override
  public final void onTokenResponse(@NonNull zzahv tokenResponse, @NonNull FirebaseUser user) {
    Preconditions.checkNotNull(tokenResponse);
    Preconditions.checkNotNull(user);
    ((internal.UserData) user).tokenResponse = tokenResponse;
    // ActionHandler passes true for both trailing flags; this call passes false for the last one.
    FirebaseAuth.b(this.auth, user, tokenResponse, true, false);
  }
}
