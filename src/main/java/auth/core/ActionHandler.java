/*
 * Handles token responses and status failures for a FirebaseAuth instance, and the int mode fixed
 * at construction picks one of two variants of each handler. On a token response it passes the
 * user and token to FirebaseAuth.b. On a failure whose status code is in a fixed set, it removes
 * the stored user entries from the preference store and calls FirebaseAuth.c and FirebaseAuth.a
 * with null. It then removes any pending refresh task from its handler.
 */
package auth.core;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzahv;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Objects;

import util.Strings;

public final class ActionHandler implements internal.StatusCallback, internal.TokenResponseCallback {

  /**
   * Never changes after construction. Mode 0 selects the checked token path and the four-code
   * failure set; any other value selects the plain forward and the three-code set.
   */
  public final int mode;
  public final FirebaseAuth auth;

  /**
   * Only mode 1 lets a null auth through; every other mode throws NullPointerException here.
   */
  public ActionHandler(FirebaseAuth auth, int mode) {
    this.mode = mode;
    switch (mode) {
      case 1:
        this.auth = auth;
        return;
      default:
        Objects.requireNonNull(auth);
        this.auth = auth;
        return;
    }
  }

  @Override
  public final void onTokenResponse(@NonNull zzahv tokenResponse, @NonNull FirebaseUser user) {
    // Only mode 0 null-checks both arguments and attaches the token to the user before forwarding;
    // other modes forward the values as given.
    switch(this.mode) {
      case 0:
        Preconditions.checkNotNull(tokenResponse);
        Preconditions.checkNotNull(user);
        ((internal.UserData) user).tokenResponse = tokenResponse;
        FirebaseAuth.b(this.auth, user, tokenResponse, true, true);
        break;
      default:
        FirebaseAuth.b(this.auth, user, tokenResponse, true, true);
    }
  }

  @Override
  public final void onFailure(@NonNull Status status) {
    int statusCode;
    internal.UserStore store;
    FirebaseUser user;
    internal.TokenRefresher refresher;
    switch(this.mode) {
      case 0:
        statusCode = status.getStatusCode();
        // Codes outside this set leave all stored state untouched; 17091 is matched only in this
        // branch.
        if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005 || statusCode == 17091) {
          store = this.auth.n;
          Preconditions.checkNotNull(store);
          if (this.auth.f != null) {
            user = this.auth.f;
            // The key is built from the current user's uid, so it has to be computed before auth.f
            // is cleared two lines below.
            String key = Strings.concat("com.google.firebase.auth.GET_TOKEN_RESPONSE.", ((internal.UserData) user).info.uid);
            ((SharedPreferences) store.preferences).edit().remove(key).apply();
            this.auth.f = null;
          }
          ((SharedPreferences) store.preferences).edit().remove("com.google.firebase.auth.FIREBASE_USER").apply();
          FirebaseAuth.c(this.auth, null);
          FirebaseAuth.a(this.auth, null);
          // Without a refresher nothing is cancelled; otherwise the scheduler's task is removed
          // from its handler.
          refresher = this.auth.r;
          if (refresher != null) {
            internal.RefreshScheduler scheduler = refresher.scheduler;
            scheduler.handler.removeCallbacks(scheduler.task);
          }
        }
        break;
      default:
        statusCode = status.getStatusCode();
        // Same cleanup as mode 0, but a status of 17091 falls through untouched here.
        if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005) {
          store = this.auth.n;
          Preconditions.checkNotNull(store);
          if (this.auth.f != null) {
            user = this.auth.f;
            String key = Strings.concat("com.google.firebase.auth.GET_TOKEN_RESPONSE.", ((internal.UserData) user).info.uid);
            ((SharedPreferences) store.preferences).edit().remove(key).apply();
            this.auth.f = null;
          }
          ((SharedPreferences) store.preferences).edit().remove("com.google.firebase.auth.FIREBASE_USER").apply();
          FirebaseAuth.c(this.auth, null);
          FirebaseAuth.a(this.auth, null);
          refresher = this.auth.r;
          if (refresher != null) {
            internal.RefreshScheduler scheduler = refresher.scheduler;
            scheduler.handler.removeCallbacks(scheduler.task);
          }
        }
    }
  }
}
