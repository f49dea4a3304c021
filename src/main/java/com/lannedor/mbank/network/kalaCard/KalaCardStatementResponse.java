/*
 * Rows of the kala card statement.
 */
package com.lannedor.mbank.network.kalaCard;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KalaCardStatementResponse extends BaseResponse {

    /**
     * Holds whatever Gson read and is null when the reply has no bean_client key.
     */
    @SerializedName("bean_client")
    private List<BeanClient> beanClient;

    public List<BeanClient> getBeanClient() {
        return beanClient;
    }
}
