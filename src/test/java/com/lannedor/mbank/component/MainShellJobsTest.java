package com.lannedor.mbank.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannedor.mbank.AppStart;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.SliderAdapter;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.fragment.AllHistoryFragment;
import com.lannedor.mbank.fragment.HesabetFlutterFragment;
import com.lannedor.mbank.fragment.PushIntroAppFragment;
import com.lannedor.mbank.notification.PushActiveDeviceMode;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.util.sso.RecommenderSsoUtil;
import com.lannedor.mbank.view.recommend.WidgetRecommend;
import com.lannedor.standin.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;

/**
 * The main screen's ways in, from the start of a registered user who logs in: the
 * tile menu button opens a page, the history tab lists a transaction, the Hesabet tab opens its book,
 * the dashboard's slider shows the recommender's products, its push card names this device at the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {
    private BankServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BankServer.start(app.getString(R.string.base_server_url));
        main = AppStart.registeredStart(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private BaseFragmentNavigator shell() {
        return (BaseFragmentNavigator) main.getVisibleFragment();
    }

    /** A tab as the user picks it: its item on the bottom bar. */
    private void tapTab(int item) {
        BaseFragmentNavigator.bottomNavigationView.findViewById(item).performClick();
        idle();
    }

    /** Lays the view out on a 480-wide screen with room for its rows and finds the text. */
    private static View withText(View view, String text) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 4000);
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The main screen's all-services button shows the tile menu; a tile opens its page. */
    @Test
    public void tileMenuOpensAPage() {
        shell().getView().findViewById(R.id.navigator_search).performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        View tile = withText(menu.findViewById(R.id.rv_tile), main.getString(R.string.cheque));
        assertNotNull(tile);
        ((View) tile.getParent()).performClick();
        idle();
        assertEquals(main.getString(R.string.cheque_management_title), main.getVisibleFragment().getFragmentTitle());
    }

    /** The history tab is the transaction history, and it lists the user's transaction. */
    @Test
    public void historyTabListsATransaction() throws Exception {
        TransactionHistory.ShopTransactionBuilder shop = new TransactionHistory.ShopTransactionBuilder();
        shop.targetName("Coffee House");
        shop.amount(-50000L);
        shop.date(System.currentTimeMillis());
        shop.build().save();
        tapTab(R.id.bb_menu_history);
        assertTrue(shell().mNavController.getCurrentFrag() instanceof AllHistoryFragment);
        View page = shell().mNavController.getCurrentFrag().requireView();
        AppStart.waitFor(() -> withText(page.findViewById(com.lannedor.mbank.bankette.R.id.list), "Coffee House") != null);
        assertNotNull(withText(page.findViewById(com.lannedor.mbank.bankette.R.id.list), "Coffee House"));
        assertEquals(1057, shell().getCurrentFragmentId(shell().getCurrentTab()));
    }

    /** The Hesabet tab opens the book on its Flutter engine, the one the activity hands results to. */
    @Test
    public void hesabetTabOpensTheBook() {
        tapTab(R.id.bb_menu_hesabet);
        assertTrue(shell().mNavController.getCurrentFrag() instanceof HesabetFlutterFragment);
        assertTrue(HesabetFlutterFragment.flutterFragment.isAdded());
        assertEquals(R.id.bb_menu_hesabet, BaseFragmentNavigator.getTabPosition(1010));
        tapTab(R.id.bb_menu_dashboard);
        assertEquals(1001, shell().getCurrentFragmentId(shell().getCurrentTab()));
    }

    /**
     * Back on the dashboard after the recommender's token came, its slider shows what the
     * recommender computes for the user: the products she holds none of (she has a loan and a
     * scheduled transfer, no open deposit).
     */
    @Test
    public void dashboardSliderShowsTheRecommendersProducts() throws Exception {
        AppStart.waitFor(() -> RecommenderSsoUtil.getToken() != null);
        main.openFragment(1014);
        idle();
        main.onBackPressed();
        idle();
        AppStart.waitFor(() -> slider().getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) ((ViewGroup) slider().findViewById(R.id.slider)).getChildAt(0);
        List<WidgetRecommend> items = ((SliderAdapter) pager.getAdapter()).getItems();
        assertEquals(1, items.size());
        assertEquals("Open a deposit online", items.get(0).getTitle());
    }

    private View slider() {
        return shell().mNavController.getCurrentFrag().requireView().findViewById(R.id.recommend_slider_container_view);
    }

    /**
     * With no push device named at the bank the dashboard's push card opens the intro page;
     * with the user's other phone as the bank's default, the card offers the change, whose yes
     * makes this device the bank's default.
     */
    @Test
    public void pushCardOffersThisDeviceToTheBank() throws Exception {
        View card = shell().mNavController.getCurrentFrag().requireView().findViewById(R.id.push_intro_container_view);
        AppStart.waitFor(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        idle();
        assertTrue(main.getVisibleFragment() instanceof PushIntroAppFragment);
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(main.getString(R.string.base_server_url)
                + "NotificationService/setDefaultPushReceiverDevice")).POST(HttpRequest.BodyPublishers.ofString(
                "{\"mobile\":\"09120000001\",\"deviceId\":\"other-phone\"}")).build(), HttpResponse.BodyHandlers.discarding());
        main.onBackPressed();
        idle();
        View again = shell().mNavController.getCurrentFrag().requireView().findViewById(R.id.push_intro_container_view);
        AppStart.waitFor(() -> AppPref.getPushActiveDeviceMode() == PushActiveDeviceMode.OTHER_ACTIVE);
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.waitFor(() -> Utils.getDeviceId(main).equals(server.bank().defaultPushDevice("09120000001")));
        assertEquals(Utils.getDeviceId(main), server.bank().defaultPushDevice("09120000001"));
    }
}
