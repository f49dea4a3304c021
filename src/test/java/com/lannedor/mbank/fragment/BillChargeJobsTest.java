/*
 * Checks that page ids route to the bill, SabzPardaz, internet package and charity fragments, and
 * that the quick charge list keeps at most one selected row. It also checks that internet packages
 * and phone bill inquiries are fetched from a local BankServer. Setup starts the server before
 * MainActivity and stops it after each test. The UI-driven tests reach fields by child position,
 * so they depend on the order of children in the page layouts.
 */
package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.chargeinternet.TopChargeContactsFeedLoader;
import com.lannedor.mbank.common.TopChargeItem;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.fragment.bill.InquiryBillFragment;
import com.lannedor.mbank.model.DeviceContact;
import com.lannedor.mbank.util.manager.SMSBillManager;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Bill inquiry, SabzPardaz, internet packages and charity opened through
 * BaseActivity.openFragment, and the quick charge list's selection rules.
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
        // Returns whatever fragment is visible once the looper settles, so a caller can test its
        // type.
        return activity.getVisibleFragment();
    }

    @Test
    public void routerOpensTheBillChargeAndCharityPages() {
        assertTrue(open(1047) instanceof InquiryBillFragment);
        assertTrue(open(1042) instanceof SabzPardazWebViewFragment);
        assertTrue(open(1036) instanceof InternetPackageFilterFragment);
        assertTrue(open(1038) instanceof CharityFragment);
    }

    /** A tap selects one row only, a second tap deselects it, a picked number is added selected. */
    @Test
    public void quickChargeListKeepsOneSelectedRow() {
        TopChargeContactsFeedLoader loader = new TopChargeContactsFeedLoader();
        // The list is loaded before any selection, and each selectNumber call returns the whole
        // updated list.
        loader.load();
        loader.selectNumber("09120000001");
        // After two numbers are added there are two rows, with only the first one selected.
        List<TopChargeItem> rows = loader.selectNumber("09120000002");
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).isSelected());
        assertFalse(rows.get(1).isSelected());
        // Tapping row 0, which is selected, deselects it.
        rows = loader.select(0);
        assertFalse(rows.get(0).isSelected());
        // Deleting by phone number removes that row and leaves 09120000001 as the only row.
        rows = loader.delete("09120000002");
        assertEquals(1, rows.size());
        assertEquals("09120000001", rows.get(0).getPhoneNumber());
        // Setting a device contact after the delete still returns a single row.
        assertEquals(1, loader.setContact(new DeviceContact(7L, "Ali")).size());
    }

    /**
     * Searches a view tree depth-first for any TextView whose text contains the given string; a
     * leaf that is not a TextView yields false.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        // The instanceof test in the loop condition gives a non-group view zero iterations, so the
        // casts only run on ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (showsText(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    /** The internet packages of the user's operator and SIM type are listed from the bank. */
    @Test
    public void internetPackagesOfTheUsersSimAreListed() throws Exception {
        MainActivity main = AppStart.registeredStart(RuntimeEnvironment.getApplication(), server);
        main.openFragment(1036, null);
        // The package list arrives asynchronously, so the test waits for a known package name
        // before asserting.
        AppStart.waitFor(() -> showsText(main.getVisibleFragment().getView(), "Internet 5 GB"));
        assertTrue(showsText(main.getVisibleFragment().getView(), "Internet 5 GB"));
        // A top-up item must not appear, which shows the list holds only internet packages for the
        // user's SIM.
        assertFalse(showsText(main.getVisibleFragment().getView(), "Top-up 10000"));
    }

    /** Phone bills typed on the inquiry page are inquired for the period picked; the bank's payment id of that period is kept. */
    @Test
    public void phoneBillIsInquiredAtTheBank() throws Exception {
        MainActivity main = AppStart.registeredStart(RuntimeEnvironment.getApplication(), server);
        main.openFragment(1047, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        inquire(main, "2188880000043", 1);   // the fixed phone's final bill
        // The pay code is filled in only once the bank answers, so the test polls until it is
        // non-null.
        AppStart.waitFor(() -> SMSBillManager.getInstance().getByBillCode("2188880000043").getPayCode() != null);
        assertEquals("120005031", SMSBillManager.getInstance().getByBillCode("2188880000043").getPayCode());
        inquire(main, "9120000001056", 0);   // the mobile's mid-period bill
        AppStart.waitFor(() -> SMSBillManager.getInstance().getByBillCode("9120000001056").getPayCode() != null);
        assertEquals("31006025", SMSBillManager.getInstance().getByBillCode("9120000001056").getPayCode());
    }

    /** Types a bill id on the inquiry page and inquires it for a period (0 mid-period, 1 final). */
    private static void inquire(MainActivity main, String billId, int period) {
        // The form is the page root's first child; its child 1 is the bill id field and child 2 is
        // the control tapped after typing.
        ViewGroup form = (ViewGroup) ((ViewGroup) main.getVisibleFragment().getView()).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(billId);
        form.getChildAt(2).performClick();
        // Idling lets the tap's effect settle before the inquiry button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.getVisibleFragment().getView().findViewById(R.id.inquiry_btn).performClick();
        // The period chooser is the newest dialog; its content's first child holds the options in
        // period order, so getChildAt(period) picks 0 for mid-period or 1 for final.
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(period).performClick();
        // The commit is done on whichever dialog is newest at that moment.
        ShadowDialog.getLatestDialog().findViewById(com.lannedor.mbank.bankette.R.id.commit_button).performClick();
    }
}
