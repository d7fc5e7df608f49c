/*
 * Parcelable record of a user account. It holds ids, email, profile values, password hash, tokens
 * with their validity, and the new-user and email-verified flags. The constructor stores every
 * argument without checks, and writeToParcel emits them as fields 1 to 11 in constructor parameter
 * order.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class UserRecord extends AbstractSafeParcelable {

  @NonNull
  public static final Parcelable.Creator<UserRecord> CREATOR = new creator.ParcelCreator(6);
  public final String localId;
  public final String email;
  public final String photoUrl;
  public final String providerId;
  public final String displayName;
  public final String passwordHash;
  public final String idToken;
  public final String refreshToken;
  /**
   * The only non-final field, so it can change after construction; writeToParcel writes whatever
   * value it holds at that moment.
   */
  public int tokenValidity;
  public final boolean newUser;
  public final boolean emailVerified;

  /**
   * Parameter order differs from field declaration order. For example, passwordHash comes third
   * and idToken last, so arguments must be passed in this order.
   */
  public UserRecord(
          String localId,
          String email,
          String passwordHash,
          String providerId,
          boolean emailVerified,
          String displayName,
          boolean newUser,
          String photoUrl,
          int tokenValidity,
          String refreshToken,
          String idToken) {
    this.localId = localId;
    this.email = email;
    this.passwordHash = passwordHash;
    this.providerId = providerId;
    this.emailVerified = emailVerified;
    this.displayName = displayName;
    this.newUser = newUser;
    this.photoUrl = photoUrl;
    this.tokenValidity = tokenValidity;
    this.refreshToken = refreshToken;
    this.idToken = idToken;
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    SafeParcelWriter.writeString(out, 1, this.localId, false);
    SafeParcelWriter.writeString(out, 2, this.email, false);
    SafeParcelWriter.writeString(out, 3, this.passwordHash, false);
    SafeParcelWriter.writeString(out, 4, this.providerId, false);
    // Both booleans become ints, 1 or 0, at ids 5 and 7, placed between the string fields.
    int i = this.emailVerified ? 1 : 0;
    SafeParcelWriter.writeInt(out, 5, i);
    SafeParcelWriter.writeString(out, 6, this.displayName, false);
    int i1 = this.newUser ? 1 : 0;
    SafeParcelWriter.writeInt(out, 7, i1);
    SafeParcelWriter.writeString(out, 8, this.photoUrl, false);
    int validity = this.tokenValidity;
    SafeParcelWriter.writeInt(out, 9, validity);
    SafeParcelWriter.writeString(out, 10, this.refreshToken, false);
    SafeParcelWriter.writeString(out, 11, this.idToken, false);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
