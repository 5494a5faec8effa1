/*
 * Wraps a list of Parcelables so it can travel as one Parcelable. Writing stores the first item's
 * class name followed by the typed list. Reading looks up a static field of that class by
 * reflection and uses it as the creator for every item, so all items are treated as the first
 * item's class. SysUtils wraps such lists before marshalling and unwraps them after reading.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.decode.He269d5a8;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {
  private String className;
  List<Parcelable> items;

  public ParcelableList(List<Parcelable> items) {
    try {
      this.items = items;
      // An empty or null list throws here; the error is only logged, which leaves className null,
      // and writeToParcel then writes that null.
      this.className = items.get(0).getClass().getName();
    } catch (Throwable t) {
      DimLog.warn(t);
    }
  }

  protected ParcelableList(Parcel in) {
    try {
      this.className = in.readString();
      Field creatorField = Class.forName(this.className).getDeclaredField(He269d5a8._se_v1("").intern());
      creatorField.setAccessible(true);
      this.items = new ArrayList<>();
      // Any failure in the lookup or read is logged and leaves items either null or only partly
      // filled.
      in.readTypedList(this.items, (Parcelable.Creator) creatorField.get(null));
    } catch (Throwable t) {
      DimLog.warn(t);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.className);
    dest.writeTypedList(this.items);
  }

  public final static Creator<ParcelableList> CREATOR = new Creator<ParcelableList>() {
    @Override
    public ParcelableList createFromParcel(Parcel in) {
      return new ParcelableList(in);
    }

    @Override
    public ParcelableList[] newArray(int size) {
      return new ParcelableList[size];
    }
  };

}
