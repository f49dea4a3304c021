/*
 * Gson model for a tag reply: a list of Tag objects added on top of BaseTransactionResponse.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.model.transaction.tag.Tag;
import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagResponse extends BaseTransactionResponse {
    /**
     * The JSON key is the singular "tag", yet it holds an array. It stays null when the key is
     * absent.
     */
    @SerializedName("tag")
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
