/*
 * Pairs a destination type description with an enabled flag, so the pair can travel in a Parcel
 * and be sorted by the description's destination order. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order: the destination first, then the flag as a single
 * byte.
 */
package com.lannedor.mbank.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.lannedor.mbank.databaseModel.DestinationTypeDescription;

public class DestinationTypeChooserItem implements Parcelable, Comparable<DestinationTypeChooserItem> {
    public DestinationTypeDescription destination;
    public boolean enable;

    public DestinationTypeChooserItem(DestinationTypeDescription destination, boolean enable){
        this.destination = destination;
        this.enable = enable;
    }

    public DestinationTypeDescription getDestination() {
        return destination;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDestination(DestinationTypeDescription destination) {
        this.destination = destination;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.destination, flags);
        // The flag is written as a byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (this.enable ? 1 : 0));
    }

    @Override
    public int compareTo(@NonNull DestinationTypeChooserItem o) {
        // Sorts in ascending destination order: orders 3 and 5 give -2, so the first item comes
        // earlier. A null destination on either side throws.
        return this.getDestination().getDestinationOrder() - o.getDestination().getDestinationOrder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DestinationTypeChooserItem(Parcel in) {
        // The description's own class loader is passed so that its Parcelable creator can be found
        // when reading.
        this.destination = in.readParcelable(DestinationTypeDescription.class.getClassLoader());
        this.enable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DestinationTypeChooserItem> CREATOR = new Parcelable.Creator<DestinationTypeChooserItem>() {
        @Override
        public DestinationTypeChooserItem createFromParcel(Parcel source) {
            return new DestinationTypeChooserItem(source);
        }

        @Override
        public DestinationTypeChooserItem[] newArray(int size) {
            return new DestinationTypeChooserItem[size];
        }
    };
}
