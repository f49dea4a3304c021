/*
 * Holds an embedded picture's type, MIME type, description, dimensions, colour data and raw bytes
 * as an immutable metadata entry. Instances come from a ByteReader through parse, from a Parcel,
 * or from the field constructor. writeToParcel and the Parcel constructor must keep exactly the
 * same field order. writeData passes only the type and bytes to a MetadataBuilder.
 */
package picture;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import parsing.ByteReader;

import java.util.Arrays;

import v4.MetadataBuilder;

import v5.DeviceInfo;

import encoding.CharsetTable;

import meta.MetadataEntry;

public final class PictureFrame implements MetadataEntry {
    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PictureFrame> CREATOR = new ParcelCreator(3);
    public final int colorCount;
    public final int colorDepth;
    public final byte[] data;
    public final String description;
    public final int height;
    public final String mimeType;
    public final int pictureType;
    public final int width;

    public PictureFrame(int pictureType, String mimeType, String description, int width, int height, int colorDepth, int colorCount, byte[] data) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.colorCount = colorCount;
        this.data = data;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, and any change must be mirrored
     * there. If a null array was written, createByteArray returns null for data.
     */
    public PictureFrame(Parcel parcel) {
        this.pictureType = parcel.readInt();
        String readString = parcel.readString();
        int i = DeviceInfo.SDK_LEVEL;
        this.mimeType = readString;
        this.description = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.colorDepth = parcel.readInt();
        this.colorCount = parcel.readInt();
        this.data = parcel.createByteArray();
    }

    // Reads type, MIME type, description, dimensions, colour info and the length-prefixed picture bytes.
    public static PictureFrame parse(ByteReader reader) {
        int pictureType = reader.readInt();
        // Each string is preceded by its own byte length, read just before it.
        String mimeType = reader.readString(reader.readInt(), CharsetTable.MIME_TYPE_CHARSET);
        String description = reader.readString(reader.readInt(), CharsetTable.DESCRIPTION_CHARSET);
        int width = reader.readInt();
        int height = reader.readInt();
        int colorDepth = reader.readInt();
        int colorCount = reader.readInt();
        // A negative length makes the array allocation throw NegativeArraySizeException. A length
        // of 4 reads 4 bytes into a new array starting at offset 0.
        int length = reader.readInt();
        byte[] bArr = new byte[length];
        reader.readBytes(0, length, bArr);
        return new PictureFrame(pictureType, mimeType, description, width, height, colorDepth, colorCount, bArr);
    }

    @Override // MetadataEntry
    public final void writeData(MetadataBuilder builder) {
        byte[] bArr = this.data;
        builder.setPicture(this.pictureType, bArr);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares every field, with the picture bytes compared by content. mimeType and description
     * must be non-null here.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && PictureFrame.class == obj.getClass()) {
            PictureFrame pictureFrame = (PictureFrame) obj;
            if (this.pictureType == pictureFrame.pictureType && this.mimeType.equals(pictureFrame.mimeType) && this.description.equals(pictureFrame.description) && this.width == pictureFrame.width && this.height == pictureFrame.height && this.colorDepth == pictureFrame.colorDepth && this.colorCount == pictureFrame.colorCount && Arrays.equals(this.data, pictureFrame.data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every field that equals compares feeds into this value, so frames that are equal get the
     * same hash.
     */
    public final int hashCode() {
        return Arrays.hashCode(this.data) + ((((org.conscrypt.a_2.b(org.conscrypt.a_2.b((this.pictureType + 527) * 31, 31, this.mimeType), 31, this.description) + this.width) * 31 + this.height) * 31 + this.colorDepth) * 31 + this.colorCount) * 31;
    }

    /**
     * Only the MIME type and description appear; the bytes and dimensions are left out.
     */
    public final String toString() {
        String str = this.mimeType;
        String str2 = this.description;
        StringBuilder sb = new StringBuilder(org.conscrypt.a_2.d(org.conscrypt.a_2.d(32, str), str2));
        sb.append("Picture: mimeType=");
        sb.append(str);
        sb.append(", description=");
        sb.append(str2);
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.pictureType);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.description);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.colorDepth);
        parcel.writeInt(this.colorCount);
        parcel.writeByteArray(this.data);
    }
}
