/*
 * Carries the four string fields of a tag lookup (terminal id, psp, category and keyword), which
 * Gson writes under the keys given in the annotations. Instances come from the public
 * four-argument constructor or from newBuilder(). With the builder, fluent calls or setters fill
 * the Builder, and build() copies its fields into the request through the request's own setters.
 * Fields left unset on the builder stay null in the request.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class TagRequest extends BaseRequest {

    /**
     * The SerializedName values fix the JSON keys, so renaming a Java field leaves the wire format
     * unchanged, while editing an annotation changes it.
     */
    @SerializedName("terminalId")
    private String terminalId;

    @SerializedName("psp")
    private String psp;

    @SerializedName("category")
    private String category;

    @SerializedName("keyWord")
    private String keyWord;


    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCategory() {
        return this.category;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public String getPsp() {
        return this.psp;
    }

    public String getTerminalId() {
        return this.terminalId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setPsp(String psp) {
        this.psp = psp;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Copies the builder's four values at build time, so later changes to the builder do not reach
     * a request that is already built.
     */
    private TagRequest(Builder builder) {
        super(builder);
        setTerminalId(builder.terminalId);
        setPsp(builder.psp);
        setCategory(builder.category);
        setKeyWord(builder.keyWord);
    }

    public TagRequest(String terminalId, String psp, String category, String keyWord) {
        this.terminalId = terminalId;
        this.psp = psp;
        this.category = category;
        this.keyWord = keyWord;
    }

    /**
     * Each field has both a fluent method that returns the builder for chaining and a void setter.
     * Both write the same field, so whichever call comes last wins.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String category;
        private String keyWord;
        private String psp;
        private String terminalId;


        public Builder() {
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }


        public String getCategory() {
            return this.category;
        }

        public String getKeyWord() {
            return this.keyWord;
        }

        public String getPsp() {
            return this.psp;
        }

        public String getTerminalId() {
            return this.terminalId;
        }

        public Builder keyWord(String keyWord) {
            this.keyWord = keyWord;
            return this;
        }

        public Builder psp(String psp) {
            this.psp = psp;
            return this;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public void setPsp(String psp) {
            this.psp = psp;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public Builder terminalId(String terminalId) {
            this.terminalId = terminalId;
            return this;
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        /**
         * Returns a new request on each call, so one builder can yield several independent
         * requests with the same values.
         */
        @Override
        public TagRequest build() {
            return new TagRequest(this);
        }
    }
}
