/*
 * Builds a UsefulLinkView with two links and lays it out at a fixed 480x800 so its RecyclerView
 * creates rows. It then checks the second row's title and that tapping that row passes the same
 * link object to the listener. Last, it checks that switching to the grid layout keeps both items
 * in the adapter.
 */
package com.lannedor.mbank.view.usefulView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lannedor.mbank.R;
import com.lannedor.mbank.core.pojo.usefulLink.UsefulLinkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Useful links: the view lists the links it is given, a tapped row hands its link back, and
 * switching the layout keeps the links in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class UsefulLinkViewTest {

    @Test
    public void listsLinksHandsBackTheTappedOneAndKeepsThemInTheGrid() {
        UsefulLinkView view = new UsefulLinkView(RuntimeEnvironment.getApplication(), null);
        UsefulLinkResponse bank = new UsefulLinkResponse("Bank", "https://bank.example/");
        UsefulLinkResponse rates = new UsefulLinkResponse("Rates", "https://bank.example/rates");
        List<UsefulLinkResponse> tapped = new ArrayList<>();
        // tapped::add records each link the view hands back, in order.
        view.setusefulViewListener(tapped::add);
        view.init();
        view.setData(Arrays.asList(bank, rates));
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildCount
        // would be 0 without this pass.
        layout(view);

        assertEquals(2, view.recyclerView.getChildCount());
        View second = view.recyclerView.getChildAt(1);
        assertEquals("Rates", ((TextView) second.findViewById(R.id.useful_link_title)).getText().toString());
        second.performClick();
        assertEquals(1, tapped.size());
        assertSame(rates, tapped.get(0));

        // false takes the grid path, and the view is laid out again so the new layout manager
        // places the rows.
        view.setupRecyclerUsefulViewItem(false);
        layout(view);
        // The check compares the manager's direct superclass, so it passes for a subclass of
        // GridLayoutManager but fails for a plain GridLayoutManager, whose superclass is
        // LinearLayoutManager.
        assertEquals(GridLayoutManager.class, view.recyclerView.getLayoutManager().getClass().getSuperclass());
        assertEquals(2, view.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Measures with EXACTLY specs and lays out at the same 480x800 bounds, which is the pass a
     * window would otherwise run.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
