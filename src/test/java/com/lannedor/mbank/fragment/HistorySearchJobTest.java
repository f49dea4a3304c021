/*
 * Checks that the full history page, given a search text on creation, shows only the matching
 * stored transactions. Two shop transactions are saved with the current time, the page is started
 * with "Coffee", and the list is polled until it settles at one month header plus the single
 * matching row.
 */
package com.lannedor.mbank.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * History search: the page opened with a search text lists only the matching transactions,
 * under their month's header.
 */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchJobTest {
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

    /**
     * Saves a shop transaction dated now, so every row the test makes falls under the same month's
     * header.
     */
    private static void shop(String targetName, long amount) {
        TransactionHistory.ShopTransactionBuilder builder = new TransactionHistory.ShopTransactionBuilder();
        builder.targetName(targetName);
        builder.amount(amount);
        builder.date(System.currentTimeMillis());
        builder.build().save();
    }

    @Test
    public void searchTextKeepsTheMatchingRowsUnderTheirMonth() throws Exception {
        shop("Coffee House", -50000L);
        // A second, non-matching row, so the count below proves the search filtered something out.
        shop("Book Store", -120000L);
        AllHistoryFragment page = AllHistoryFragment.getInstance("Coffee");
        activity.startFragment(page);
        RecyclerView list = null;
        // The search text is debounced and the feed runs off the main thread: wait for the result.
        for (int i = 0; i < 50; i++) {
            // Up to 50 rounds of 100 ms gives the search about five seconds before the final
            // assertion decides.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list = page.requireView().findViewById(com.lannedor.mbank.bankette.R.id.list);
            // Two items are one month header and the "Coffee House" row. The adapter may still be
            // null on early rounds, before the feed has delivered.
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == 2) break;
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
