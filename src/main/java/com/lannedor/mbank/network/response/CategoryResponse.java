/*
 * Wraps the categories array of a transaction response as a list of Category objects.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.model.transaction.category.Category;
import com.lannedor.mbank.network.BaseModel.BaseTransactionResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse extends BaseTransactionResponse{

    @SerializedName("categories")
    private List<Category> list;

    public CategoryResponse(List<Category> list) {
        this.list = list;
    }

    public List<Category> getList() {
        return list;
    }

    public void setList(List<Category> list) {
        this.list = list;
    }

}
