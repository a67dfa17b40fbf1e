/*
 * Parcelable that pairs a SimplUser with an amount so both can travel in an intent extra;
 * BaseSimplScreen reads it back under the "transaction" key.
 */
package com.lansaro.android.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansaro.approvalsdk.SimplUser;

final class SimplTransaction implements Parcelable {
  public static final Creator<SimplTransaction> CREATOR = new Creator<SimplTransaction>() {
    @Override
    public final SimplTransaction createFromParcel(Parcel in) {
      return new SimplTransaction(in);
    }

    @Override
    public final SimplTransaction[] newArray(int size) {
      return new SimplTransaction[size];
    }
  };
  public final SimplUser user;
  public final long amountInPaise;

  /**
   * Reads the fields in the same order writeToParcel writes them, user then amount; changing the
   * order on only one side corrupts both values.
   */
  public SimplTransaction(Parcel in) {
    // The SimplUser class loader is passed so that the nested parcelable's class can be resolved.
    user = in.readParcelable(SimplUser.class.getClassLoader());
    amountInPaise = in.readLong();
  }

  public SimplTransaction(SimplUser user, long amountInPaise) {
    this.user = user;
    this.amountInPaise = amountInPaise;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    return "SimplTransaction{user=" + user + ", amountInPaise=" + amountInPaise + "}";
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(user, flags);
    dest.writeLong(amountInPaise);
  }
}
