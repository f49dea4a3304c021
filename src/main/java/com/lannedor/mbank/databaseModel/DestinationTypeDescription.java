/*
 * A Sugar ORM record for one destination type, which can also pass between Android components as a
 * Parcelable and sorts by destinationOrder. It holds the source and destination type codes and
 * names, a description, a floor and ceiling pair, and a code. There are four ways to build one:
 * the empty constructor with setters (used by the ORM), the nine-argument constructor, Builder, or
 * the Parcel constructor that CREATOR calls. writeToParcel and the Parcel constructor must always
 * handle the fields in the same order.
 */
package com.lannedor.mbank.databaseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class DestinationTypeDescription extends SugarRecord implements Parcelable, Comparable<DestinationTypeDescription> {

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. It passes the
     * work to the Parcel constructor.
     */
    public static final Parcelable.Creator<DestinationTypeDescription> CREATOR = new Parcelable.Creator<DestinationTypeDescription>() {
        @Override
        public DestinationTypeDescription createFromParcel(Parcel source) {
            return new DestinationTypeDescription(source);
        }

        @Override
        public DestinationTypeDescription[] newArray(int size) {
            return new DestinationTypeDescription[size];
        }
    };
    @Ignore
    public static final int PAYA = 1001;
    @Ignore
    public static final int SATNA = 1002;
    @Ignore
    public static final int CARD_TO_DEPOSIT = 1003;
    @Ignore
    public static final int INTERNAL_CARD_TO_CARD = 1004;
    @Ignore
    public static final int DEPOSIT_TO_DEPOSIT = 1005;
    @Ignore
    public static final int SHETABI = 1006;
    @Ignore
    public static final int INSTITUTE = 1007;
    /**
     * Column name constants for raw queries against this record's table. Keep them in step with
     * the table's actual column names.
     */
    public static final String DESTINATION_TYPE_COLUMN = "DESTINATION_TYPE";
    public static final String DESTINATION_TYPE_DESCRIPTION_COLUMN = "DESTINATION_TYPE_DESCRIPTION_C";
    public static final String DESTINATION_TYPE_NAME_COLUMN = "DESTINATION_TYPE_NAME";
    public static final String DESTINATION_TYPE_SOURCE_COLUMN = "DESTINATION_TYPE_SOURCE";
    public static final String DESTINATION_TYPE_FLOOR_COLUMN = "DESTINATION_TYPE_FLOOR";
    public static final String DESTINATION_TYPE_CEILING_COLUMN = "DESTINATION_TYPE_CEILING";
    public static final String DESTINATION_TYPE_CODE_COLUMN = "DESTINATION_TYPE_CODE";
    public static final String DESTINATION_TYPE_ORDER_COLUMN = "DESTINATION_TYPE_ORDER";
    private long ceiling;
    private int code;
    private int destinationOrder;
    private int destinationType;
    private String destinationTypeDescription;
    private String destinationTypeName;
    private long floor;
    private int sourceType;
    private String sourceTypeName;

    public DestinationTypeDescription() {
    }

    @Override
    public int compareTo(DestinationTypeDescription destinationTypeDescription) {
        int compareorder = destinationTypeDescription.getDestinationOrder();
        return this.destinationOrder - compareorder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getCeiling() {
        return ceiling;
    }

    public int getCode() {
        return code;
    }

    public int getDestinationOrder() {
        return destinationOrder;
    }

    public int getDestinationType() {
        return destinationType;
    }

    public String getDestinationTypeDescription() {
        return destinationTypeDescription;
    }

    public String getDestinationTypeName() {
        return destinationTypeName;
    }

    public long getFloor() {
        return floor;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setCeiling(long ceiling) {
        this.ceiling = ceiling;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDestinationOrder(int destinationOrder) {
        this.destinationOrder = destinationOrder;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    public void setDestinationTypeDescription(String destinationTypeDescription) {
        this.destinationTypeDescription = destinationTypeDescription;
    }

    public void setDestinationTypeName(String destinationTypeName) {
        this.destinationTypeName = destinationTypeName;
    }

    public void setFloor(long floor) {
        this.floor = floor;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.destinationOrder);
        dest.writeInt(this.destinationType);
        dest.writeInt(this.sourceType);
        dest.writeString(this.destinationTypeName);
        dest.writeString(this.destinationTypeDescription);
        dest.writeString(this.sourceTypeName);
        dest.writeLong((this.floor));
        dest.writeLong(this.ceiling);
        dest.writeInt(this.code);
    }


    /**
     * Sets all nine fields directly. The arguments follow the parcel order, not the order the
     * fields are declared in, so check argument positions carefully at call sites.
     */
    public DestinationTypeDescription(int destinationOrder, int destinationType, int sourceType, String destinationTypeName, String destinationTypeDescription, String sourceTypeName, long floor, long ceiling, int code) {
        this.destinationOrder = destinationOrder;
        this.destinationType = destinationType;
        this.sourceType = sourceType;
        this.destinationTypeName = destinationTypeName;
        this.destinationTypeDescription = destinationTypeDescription;
        this.sourceTypeName = sourceTypeName;
        this.floor = floor;
        this.ceiling = ceiling;
        this.code = code;
    }

    /**
     * Copies the builder values through the setters. Builder fields that were never set leave 0 or
     * null.
     */
    private DestinationTypeDescription(Builder builder) {
        setDestinationOrder(builder.destinationOrder);
        setDestinationType(builder.destinationType);
        setSourceType(builder.sourceType);
        setDestinationTypeName(builder.destinationTypeName);
        setDestinationTypeDescription(builder.destinationTypeDescription);
        setSourceTypeName(builder.sourceTypeName);
        setFloor(builder.floor);
        setCeiling(builder.ceiling);
        setCode(builder.code);
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them. Any mismatch would put
     * values into the wrong fields or break a read that expects a different type.
     */
    public DestinationTypeDescription(Parcel in) {
        this.destinationOrder = in.readInt();
        this.destinationType = in.readInt();
        this.sourceType = in.readInt();
        this.destinationTypeName = in.readString();
        this.destinationTypeDescription = in.readString();
        this.sourceTypeName = in.readString();
        this.floor = in.readLong();
        this.ceiling = in.readLong();
        this.code = in.readInt();
    }


    /**
     * Reachable only through newBuilder, because its constructor is private. build can be called
     * again to make further independent instances.
     */
    public static final class Builder {
        private long ceiling;
        private int code;
        private int destinationOrder;
        private int destinationType;
        private String destinationTypeDescription;
        private String destinationTypeName;
        private long floor;
        private int sourceType;
        private String sourceTypeName;

        private Builder() {
        }

        public DestinationTypeDescription build() {
            return new DestinationTypeDescription(this);
        }

        public Builder ceiling(long ceiling) {
            this.ceiling = ceiling;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder destinationOrder(int destinationOrder) {
            this.destinationOrder = destinationOrder;
            return this;
        }

        public Builder destinationType(int destinationType) {
            this.destinationType = destinationType;
            return this;
        }

        public Builder destinationTypeDescription(String destinationTypeDescription) {
            this.destinationTypeDescription = destinationTypeDescription;
            return this;
        }

        public Builder destinationTypeName(String destinationTypeName) {
            this.destinationTypeName = destinationTypeName;
            return this;
        }

        public Builder floor(long floor) {
            this.floor = floor;
            return this;
        }

        public Builder sourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder sourceTypeName(String sourceTypeName) {
            this.sourceTypeName = sourceTypeName;
            return this;
        }
    }
}
