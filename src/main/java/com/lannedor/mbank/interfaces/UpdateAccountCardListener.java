/*
 * Receives the accounts and cards after they were updated from the server, or the failure message.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.databaseModel.AccountCard;
import java.util.List;

public interface UpdateAccountCardListener {
    void onUpdated(List<AccountCard> accountCardList);

    void onFailure(String message);
}
