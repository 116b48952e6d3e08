/*
 * A Parcelable gift entry passed between pages. The Parcel constructor and writeToParcel move its
 * six fields in one fixed order, and CREATOR rebuilds single items and arrays from a Parcel.
 */
package com.weltetia.common.entity.cart;

import android.os.Parcel;
import android.os.Parcelable;

/** One gift of a gift pool as the gift-pool page takes it: sku, picture, name, count, picked or not. */
public class NewGiftItem implements Parcelable {
    public String Id;
    public String ImgUrl;
    public String Name;
    public int Num;
    public boolean select;
    /** Extra JSON the pool page hands back untouched. */
    public String extInfos;

    public NewGiftItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both, or every later value is read wrong.
     */
    protected NewGiftItem(Parcel in) {
        Id = in.readString();
        ImgUrl = in.readString();
        Name = in.readString();
        Num = in.readInt();
        // select travels as one byte, and any non-zero byte reads back as true.
        select = in.readByte() != 0;
        extInfos = in.readString();
    }

    public static final Creator<NewGiftItem> CREATOR = new Creator<NewGiftItem>() {
        @Override
        public NewGiftItem createFromParcel(Parcel in) {
            return new NewGiftItem(in);
        }

        @Override
        public NewGiftItem[] newArray(int size) {
            return new NewGiftItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(ImgUrl);
        dest.writeString(Name);
        dest.writeInt(Num);
        // true is written as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeString(extInfos);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
