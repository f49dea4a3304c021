/*
 * Builds a ChipsView in Robolectric, gives it two chips, taps the second chip's view, and checks
 * what the registered ChipsListener receives and what is left on screen.
 */
package com.lannedor.mbank.transaction.history.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.view.chipview.model.Chip;
import com.lannedor.mbank.view.chipview.model.ChipInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The history search keeps its chips in the presenter: the chips view shows the list it is
 * given and hands a tapped chip back with its position, which is how a chip filter is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipsViewTest {

    @Test
    public void tappedChipIsRemovedAndReportedWithItsPosition() {
        ChipsView view = new ChipsView(RuntimeEnvironment.getApplication());
        // The third argument is the text each chip's view shows, as the assertions read it back.
        Chip food = new Chip("food", null, "Food", null);
        Chip fee = new Chip("fee", null, "Fee", null);
        List<ChipInterface> removed = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        view.addChipsListener(new ChipsView.ChipsListener() {
            @Override
            public void onChipAdded(ChipInterface chip, int newSize) {
            }

            @Override
            public void onChipRemoved(ChipInterface chip, int position) {
                removed.add(chip);
                positions.add(position);
            }

            @Override
            public void onTextChanged(CharSequence text) {
            }
        });
        view.setFilterableList(Arrays.asList(food, fee));
        // The chip views sit in the view's first child, one per chip, in list order.
        ViewGroup row = (ViewGroup) view.getChildAt(0);
        assertEquals("Fee", ((TextView) row.getChildAt(1)).getText().toString());

        row.getChildAt(1).performClick();

        assertSame(fee, removed.get(0));
        // Position 1 is the tapped chip's index in the list given to setFilterableList.
        assertEquals(Integer.valueOf(1), positions.get(0));
        // The tapped chip's view is gone, leaving only Food at index 0.
        assertEquals(1, row.getChildCount());
        assertEquals("Food", ((TextView) row.getChildAt(0)).getText().toString());
    }
}
