/*
 * A Parcelable gift pool that writes its id, name and pick limit, then its gifts as a typed list.
 * Each gift goes through NewGiftItem's own parcel methods.
 */
package com.weltetia.common.entity.cart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A gift pool: its id and name, how many gifts may be picked, and its gifts. */
public class NewGiftPoolItem implements Parcelable {
    public String Id;
    public String Name;
    public int MaxNum;
    public ArrayList<NewGiftItem> Gifts;

    public NewGiftPoolItem() {
    }

    protected NewGiftPoolItem(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        MaxNum = in.readInt();
        // Must stay last because it is written last. A Gifts list written as null comes back as
        // null, so readers should not assume a list.
        Gifts = in.createTypedArrayList(NewGiftItem.CREATOR);
    }

    public static final Creator<NewGiftPoolItem> CREATOR = new Creator<NewGiftPoolItem>() {
        @Override
        public NewGiftPoolItem createFromParcel(Parcel in) {
            return new NewGiftPoolItem(in);
        }

        @Override
        public NewGiftPoolItem[] newArray(int size) {
            return new NewGiftPoolItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeInt(MaxNum);
        // Each element is written by NewGiftItem.writeToParcel and read back through
        // NewGiftItem.CREATOR.
        dest.writeTypedList(Gifts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setMaxNum(int maxNum) {
        MaxNum = maxNum;
    }

    public ArrayList<NewGiftItem> getGifts() {
        // Returns the list itself, not a copy.
        return Gifts;
    }

    public void setGifts(ArrayList<NewGiftItem> gifts) {
        Gifts = gifts;
    }
}
