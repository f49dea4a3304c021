package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lannedor.mbank.R;
import com.lannedor.mbank.chargeinternet.TopChargeContactsFeedLoader;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.fragment.bill.InquiryBillFragment;
import com.lannedor.mbank.model.DeviceContact;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Bill inquiry, SabzPardaz, internet packages and charity (J49, J50, J52, J56) opened through
 * BaseActivity.openFragment, and the quick charge list's selection rules (J54). Pending: it needs
 * the start chain (MainActivity) and the models the pages read in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class BillChargeJobsTest {
    private BankServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object open(int id) {
        activity.openFragment(id, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.getVisibleFragment();
    }

    @Test
    public void routerOpensTheBillChargeAndCharityPages() {
        assertTrue(open(1047) instanceof InquiryBillFragment);           // J49
        assertTrue(open(1042) instanceof SabzPardazWebViewFragment);     // J50
        assertTrue(open(1036) instanceof InternetPackageFilterFragment); // J52
        assertTrue(open(1038) instanceof CharityFragment);               // J56
    }

    /** J54: a tap selects one row only, a second tap deselects it, a picked number is added selected. */
    @Test
    public void quickChargeListKeepsOneSelectedRow() {
        TopChargeContactsFeedLoader loader = new TopChargeContactsFeedLoader();
        loader.load();
        loader.selectNumber("09120000001");
        List<TopChargeItem> rows = loader.selectNumber("09120000002");
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).isSelected());
        assertFalse(rows.get(1).isSelected());
        rows = loader.select(0);
        assertFalse(rows.get(0).isSelected());
        rows = loader.delete("09120000002");
        assertEquals(1, rows.size());
        assertEquals("09120000001", rows.get(0).getPhoneNumber());
        assertEquals(1, loader.setContact(new DeviceContact(7L, "Ali")).size());
    }
}
