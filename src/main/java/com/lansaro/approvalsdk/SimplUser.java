/*
 * Parcelable user identity holding a primary and a secondary id, with value equality over both ids
 * so that instances can be compared or used as hash keys.
 */
package com.lansaro.approvalsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplUser implements Parcelable {

  public static final Creator<SimplUser> CREATOR = new Creator<SimplUser>() {
    @Override
    public SimplUser createFromParcel(Parcel in) {
      return new SimplUser(in);
    }

    @Override
    public SimplUser[] newArray(int size) {
      return new SimplUser[size];
    }
  };
  private String mSecondaryId;
  private String mPrimaryId;

  public SimplUser(String secondaryId, String primaryId) {
    mSecondaryId = secondaryId;
    mPrimaryId = primaryId;
  }

  /**
   * Reads the secondary id and then the primary id, matching the order used by writeToParcel.
   */
  public SimplUser(Parcel in) {
    mSecondaryId = in.readString();
    mPrimaryId = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mSecondaryId);
    dest.writeString(mPrimaryId);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    SimplUser simplUser = (SimplUser) o;

    // Both ids must be non-null here and in hashCode, since their methods are called directly.
    if (!mSecondaryId.equals(simplUser.mSecondaryId)) {
      return false;
    }
    return mPrimaryId.equals(simplUser.mPrimaryId);
  }

  public String getPrimaryId() {
    return mPrimaryId;
  }

  /**
   * Changing an id changes equals and hashCode, so do not change a user that is held as a key in a
   * hash-based collection.
   */
  public void setPrimaryId(String primaryId) {
    mPrimaryId = primaryId;
  }

  public String getSecondaryId() {
    return mSecondaryId;
  }

  public void setSecondaryId(String secondaryId) {
    mSecondaryId = secondaryId;
  }

  @Override
  public int hashCode() {
    // Combines the two hashes as 31*secondary+primary; for example, hashes of 2 and 5 give 67.
    int result = mSecondaryId.hashCode();
    result = 31 * result + mPrimaryId.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "SimplUser{" +
        "mPrimaryId='" + mPrimaryId + '\'' +
        ", mSecondaryId='" + mSecondaryId + '\'' +
        '}';
  }
}
