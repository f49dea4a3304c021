/*
 * Checks the app's account authenticator end to end. Exactly one service in the app's package must
 * answer the authenticator bind intent, and it must be BanketAuthenticatorService. The binder that
 * service returns must then answer an addAccount request with an intent that opens MainActivity.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.mbank.ada_flutter_banking.MainActivity;
import com.mbank.ada_flutter_banking.account.BanketAuthenticatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BanketAccountAuthenticatorTest {

    @Test
    public void boundAuthenticatorAddsAccountsThroughMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the account type passed to addAccount below.
        String type = app.getString(com.lannedor.mbank.R.string.account_type);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        // With more than one match, or none, the lookup would not resolve to a single
        // authenticator, so the count is checked before the name.
        assertEquals(1, found.size());
        assertEquals(BanketAuthenticatorService.class.getName(), found.get(0).serviceInfo.name);

        // AccountManager talks to the binder that the service hands out on bind.
        BanketAuthenticatorService service = Robolectric.setupService(BanketAuthenticatorService.class);
        IAccountAuthenticator bound = IAccountAuthenticator.Stub.asInterface(service.onBind(bind));
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // The anonymous callback cannot assign a local variable, so a one-slot array carries the
        // reply out of onResult.
        Bundle[] reply = new Bundle[1];
        bound.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                reply[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                // Any error from the authenticator fails the test at once, instead of leaving
                // reply[0] empty.
                throw new AssertionError(code + " " + message);
            }
        }, type, null, null, new Bundle());

        // If addAccount did not answer through onResult, reply[0] is null and the test fails here.
        Intent launch = reply[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
