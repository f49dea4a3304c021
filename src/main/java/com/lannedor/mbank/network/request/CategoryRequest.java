/*
 * Carries a terminal id, a psp string and an integer type as a Gson-serialized request body, built
 * either through the nested Builder or through the three-argument constructor. The Builder
 * collects the three values, and build() passes itself to the private constructor, which copies
 * them in through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class CategoryRequest extends BaseRequest {

    @SerializedName("terminalId")
    private String terminalId;

    @SerializedName("psp")
    private String psp;

    /**
     * A primitive int, so it is always serialized, as 0 when never set.
     */
    @SerializedName("type")
    private int type;


    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPsp() {
        return psp;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public int getType() {
        return type;
    }

    public void setPsp(String psp) {
        this.psp = psp;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setType(int type) {
        this.type = type;
    }

    private CategoryRequest(CategoryRequest.Builder builder) {
        super(builder);
        setTerminalId(builder.terminalId);
        setPsp(builder.psp);
        setType(builder.type);
    }

    /**
     * Sets the same three fields as the Builder path, but assigns them directly rather than
     * through the setters.
     */
    public  CategoryRequest(String terminalId,String psp,int type){
        this.terminalId=terminalId;
        this.type=type;
        this.psp=psp;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String terminalId;
        private String psp;
        private int type;

        public Builder() { }

        public Builder psp(String psp) {
            this.psp = psp;
            return this; }

        public String getPsp() {
            return psp;
        }

        public String getTerminalId() {
            return terminalId;
        }

        public void setPsp(String psp) {
            this.psp = psp;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this; }

        public Builder type(int type) {
            this.type = type;
            return this; }

        public Builder(BaseRequest.Builder builder) { super(builder); }

        public CategoryRequest build() {
            return new CategoryRequest(this); }

    }

}
