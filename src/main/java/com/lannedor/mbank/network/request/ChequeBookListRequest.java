/*
 * Requests a page of cheque books for a list of deposit numbers, with length and offset sent
 * alongside. The Builder collects the three values, and build() runs the private constructor,
 * which passes the Builder to BaseRequest first and then copies length, offset and the list.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChequeBookListRequest extends BaseRequest {
    /**
     * The list reference is passed from Builder to request, not copied, so changing the caller's
     * list before serialization changes what is sent.
     */
    @Expose
    @SerializedName("deposit_numbers")
    private List<String> depositNumbers = null;
    /**
     * Boxed Integers stay null until set, and Gson omits null fields by default, so leaving length
     * or offset unset drops that key from the body.
     */
    @Expose
    @SerializedName("length")
    private Integer length;
    @Expose
    @SerializedName("offset")
    private Integer offset;

    public List<String> getDepositNumbers() {
        return depositNumbers;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setDepositNumbers(List<String> depositNumbers) {
        this.depositNumbers = depositNumbers;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    private ChequeBookListRequest(ChequeBookListRequest.Builder builder) {
        super(builder);

        setLength(builder.length);
        setOffset(builder.offset);
        setDepositNumbers(builder.depositNumbers);
    }

    public static final class Builder extends BaseRequest.Builder {

        private List<String> depositNumbers;
        private Integer length;
        private Integer offset;

        public Builder() { }

        public Builder depositNumbers(List<String> depositNumbers) {
            this.depositNumbers = depositNumbers;
            return this; }

        public Builder length(Integer length) {
            this.length = length;
            return this; }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this; }

        public Builder(BaseRequest.Builder builder) {
            super(builder); }

        public ChequeBookListRequest build() {
            return new ChequeBookListRequest(this); }

    }

}
