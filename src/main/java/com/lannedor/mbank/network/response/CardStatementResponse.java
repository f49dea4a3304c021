/*
 * Statement of a card: its rows, newest first, each with date (ms), amount, balance after it,
 * description and the parsed notification.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.notification.lib.MessagingService;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills this reply from the card-statement JSON, turning the list under
 * statement_bean_clients into StatementBeanClient rows whose five keys map onto private fields
 * reached only through getters. Nothing here sets or checks a value, so any key missing from the
 * JSON leaves its field null.
 */
public class CardStatementResponse extends BaseResponse {

    @SerializedName("statement_bean_clients")
    private List<StatementBeanClient> statementBeanClients;

    /**
     * Returns the list field itself, which is null when the reply carries no
     * statement_bean_clients key.
     */
    public List<StatementBeanClient> getStatementBeanClients() {
        return statementBeanClients;
    }

    public static class StatementBeanClient {

        /**
         * The date comes as a String, not a number, so callers parse it before comparing or
         * formatting it.
         */
        @SerializedName("date")
        private String date;

        /**
         * Amount and balance are boxed Longs: a row lacking either gives null, and unboxing that
         * into a long throws NullPointerException.
         */
        @SerializedName("amount")
        private Long amount;

        @SerializedName("balance")
        private Long balance;

        @SerializedName("description")
        private String description;

        @SerializedName("notification_model")
        private MessagingService.NotificationModel notificationModel;

        public String getDate() {
            return date;
        }

        public Long getAmount() {
            return amount;
        }

        public Long getBalance() {
            return balance;
        }

        public String getDescription() {
            return description;
        }

        public MessagingService.NotificationModel getNotificationModel() {
            return notificationModel;
        }
    }
}
