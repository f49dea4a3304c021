package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.AccountManager;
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
    public void manifestBindsTheServiceWhoseAuthenticatorAddsAccountsThroughMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(BanketAuthenticatorService.class.getName(), found.get(0).serviceInfo.name);

        BanketAuthenticatorService service = Robolectric.setupService(BanketAuthenticatorService.class);
        assertNotNull(service.onBind(bind));
        Bundle result = new BanketAccountAuthenticator(service)
                .addAccount(null, app.getString(com.lannedor.mbank.R.string.account_type), null, null, null);
        Intent launch = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }
}
