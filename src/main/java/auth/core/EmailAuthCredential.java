/*
 * Email credential that holds a required email plus a password, an email link or both. It reports
 * the provider id "password" and writes five parcel fields in a fixed order.
 */
package auth.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public final class EmailAuthCredential extends AuthCredential {

  @NonNull
  public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new creator.ParcelCreator(18);
  public final String email;
  public final String password;
  public String tenantId;
  public final String emailLink;
  public boolean forceSameDevice;

  /**
   * The email must be non-empty, and at least one of password and emailLink must be non-empty. For
   * example, email "a@b" with a null password and an empty link throws IllegalArgumentException.
   */
  public EmailAuthCredential(String email, String password, String emailLink, String tenantId, boolean forceSameDevice) {
    Preconditions.checkNotEmpty(email);
    this.email = email;
    if (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(emailLink)) {
      this.password = password;
      this.emailLink = emailLink;
      this.tenantId = tenantId;
      this.forceSameDevice = forceSameDevice;
    } else {
      throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
    }
  }

  @NonNull
  @Override
  public final String getProviderId() {
    return "password";
  }

  @Override
  public final void writeToParcel(@NonNull Parcel out, int dest) {
    int flags = SafeParcelWriter.beginObjectHeader(out);
    // Field ids 1 to 5 tag each value in the parcel, so they must stay in step with what the
    // reading side expects.
    SafeParcelWriter.writeString(out, 1, email, false);
    SafeParcelWriter.writeString(out, 2, password, false);
    SafeParcelWriter.writeString(out, 3, emailLink, false);
    SafeParcelWriter.writeString(out, 4, tenantId, false);
    // The boolean goes out as int field 5: 1 for true, 0 for false.
    int i = this.forceSameDevice ? 1 : 0;
    SafeParcelWriter.writeInt(out, 5, i);
    SafeParcelWriter.finishObjectHeader(out, flags);
  }
}
