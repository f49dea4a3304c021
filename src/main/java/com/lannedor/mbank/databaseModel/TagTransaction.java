/*
 * Links a tag, given by id, name and category, to a transaction id. It is stored as a SugarRecord
 * and is Serializable, so instances can also be passed as serialized objects.
 */
package com.lannedor.mbank.databaseModel;

import com.orm.SugarRecord;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class TagTransaction extends SugarRecord implements Serializable{

    /**
     * Column names for the four fields in Sugar ORM's upper-case underscored form.
     */
    public static final String COLUMN_TRANSACTION_ID = "TRANSACTION_ID";
    public static final String COLUMN_TAG_ID = "TAG_ID";
    public static final String COLUMN_TAG_NAME = "TAG_NAME";
    public static final String COLUMN_TAG_CATEGORY = "TAG_CATEGORY";

    private Long transactionId;
    private Long tagId;
    private String tagName;
    private String tagCategory;

    @Nullable
    public String getTagCategory() {
        return tagCategory;
    }

    @Nullable
    public Long getTagId() {
        return tagId;
    }

    @Nullable
    public String getTagName() {
        return tagName;
    }

    @Nullable
    public Long getTransactionId() {
        return transactionId;
    }

    public void setTagCategory(String tagCategory) {
        this.tagCategory = tagCategory;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }

    public TagTransaction() {

    }

    /**
     * Sets transactionId to 0 rather than null, so getTransactionId returns 0 until
     * setTransactionId is called.
     */
    public TagTransaction(Long tagId, String tagName, String tagCategory) {
        this.transactionId = 0L;
        this.tagId = tagId;
        this.tagName = tagName;
        this.tagCategory = tagCategory;
    }

    public TagTransaction(Long transactionId, Long tagId, String tagName, String tagCategory) {
        this.transactionId = transactionId;
        this.tagId = tagId;
        this.tagName = tagName;
        this.tagCategory = tagCategory;
    }
}
