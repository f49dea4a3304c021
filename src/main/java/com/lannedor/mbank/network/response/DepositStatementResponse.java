/*
 * Holds the statement rows returned under bean_clients as a list of StatementBeanClient objects.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DepositStatementResponse extends BaseResponse {

    /**
     * Starts as an empty ArrayList, so a reply without the key leaves an empty list rather than
     * null.
     */
    @SerializedName("bean_clients")
    @Expose
    private List<StatementBeanClient> beanClients = new ArrayList<>();

    public List<StatementBeanClient> getBeanClients() {
        return beanClients;
    }

    public void setBeanClients(List<StatementBeanClient> beanClients) {
        this.beanClients = beanClients;
    }

}
