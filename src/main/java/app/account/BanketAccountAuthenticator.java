/*
 * Account authenticator built on its authenticator service as context. Adding an account through
 * the system hands back an intent that opens MainActivity in a new task, so sign-up happens in the
 * app's own screen. Tokens are not issued: getAuthToken answers with an unsupported-operation
 * error that points callers to the stored password. hasFeatures reports false for any feature
 * list, and the remaining callbacks return null.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.mbank.ada_flutter_banking.MainActivity;
import com.mbank.ada_flutter_banking.account.BanketAuthenticatorService;

public final class BanketAccountAuthenticator extends AbstractAccountAuthenticator {

    public final BanketAuthenticatorService service;

    public BanketAccountAuthenticator(BanketAuthenticatorService service) {
        super(service);
        this.service = service;
    }

    @Override
    public Bundle addAccount(
            AccountAuthenticatorResponse response,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle options
    ) {
        Intent launch = new Intent(service, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle result = new Bundle();
        // Returning KEY_INTENT rather than an account makes AccountManager start this activity to
        // finish adding.
        result.putParcelable(AccountManager.KEY_INTENT, launch);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            Bundle options
    ) {
        return null;
    }

    @Override
    public Bundle getAuthToken(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle options
    ) {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        // The message names the alternative: callers read the account password instead of a token.
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "use getPassword");
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle options
    ) {
        return null;
    }

    @Override
    public Bundle hasFeatures(
            AccountAuthenticatorResponse response,
            Account account,
            String[] features
    ) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
