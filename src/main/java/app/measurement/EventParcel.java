/*
 * Carries an event's name, timestamp and count across a Parcel, writing them as numbered fields 1
 * to 3 inside an object header.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import app.creators.ParcelCreator;
import app.parcel.BaseParcelable;
import app.util.ParcelWriter;

public final class EventParcel extends BaseParcelable {
    public static final Parcelable.Creator<EventParcel> CREATOR;

    public final String name;
    public final long timestamp;
    public final int count;

    /**
     * The parameters arrive as count, name and timestamp, which is not the order the fields are
     * declared in.
     */
    public EventParcel(int i, String s, long j) {
        this.name = s;
        this.timestamp = j;
        this.count = i;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned here is handed to finishObjectHeader to close the header. The long
        // and int fields each get a header carrying their byte size, 8 and 4, before the value is
        // written.
        int iBeginObjectHeader = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeString(parcel, 1, this.name);
        ParcelWriter.writeHeader(parcel, 2, 8);
        parcel.writeLong(this.timestamp);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.count);
        ParcelWriter.finishObjectHeader(iBeginObjectHeader, parcel);
    }

    static {
        CREATOR = new ParcelCreator(8);
    }
}
