package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.databaseModel.Tip;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.fragment.payment.adapter.SpeedyLinearLayoutManager;
import com.lannedor.mbank.view.tioOfDayView.TipOfDayAdapter;

import java.util.ArrayList;

public class TipOfDayView extends MainCustomView {
    private RecyclerView rv_tips;
    public Context context;
    private ArrayList<Tip> randomTip;
    private TipOfDayAdapter adapter;

    public TipOfDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TipOfDayView.inflate(context, R.layout.tip_of_day_view, this);
    }

    /**
     * Delete callback from the adapter: the tip is flagged as got-it first, then the event is
     * logged, and any logging exception is swallowed so it cannot interrupt the delete.
     */
    private void onDeleteTipClicked(Tip tip) {
        markAsGotItAndRemoveCurrentFragment(tip.getId());
        try {
            firebaseManager.logEvent(CustomEvent.EventLoggingLevel.MEDIUM, new CustomEvent.CustomEvent_2("on_tipOfDay_del_item_click", "tipOfday", String.valueOf(tip.getId())));
        } catch (Exception e) {
        }
    }

    /**
     * Only persists the got-it flag by id; if that throws, the whole tip view is hidden.
     */
    private void markAsGotItAndRemoveCurrentFragment(long id) {
        try {
            AppDataSource.getInstance().changeGotIt(id);
        } catch (Exception e) {
            this.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    private void registerWidget() {
        rv_tips = findViewById(R.id.rv_tips);
    }

    /**
     * Must run before setAdapter or setupRv_Item, since it assigns the tip list and looks up the
     * RecyclerView they both use; the visibility setting is checked after setup, so it only hides
     * an already built view.
     */
    public void init(ArrayList<Tip> tips) {
        this.randomTip = tips;

        //findViewById
        registerWidget();

        setAdapter();

        if (!SettingManager.getInstance().isTipOfDayVisible()) {
            this.setVisibility(View.GONE);
        }
    }


    public void setAdapter() {
        // The null check means adapter, layout manager and snapping are configured once, even if
        // init is called again.
        if (adapter == null) {
            adapter = new TipOfDayAdapter(context);
            rv_tips.setAdapter(adapter);
            // Horizontal with reverseLayout true, so items are laid out from the right-hand end.
            rv_tips.setLayoutManager(new SpeedyLinearLayoutManager(context, LinearLayout.HORIZONTAL, true));
            // PagerSnapHelper.attachToRecyclerView throws if a fling listener is already set, so
            // it is cleared first.
            rv_tips.setOnFlingListener(null);
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rv_tips);
            setupRv_Item();
        }
    }


    public void setupRv_Item() {
        // Tapping a tip does nothing; only the delete callback has behaviour.
        adapter.setTipOfDayView(randomTip, (press) -> {
        }, (delete) -> {
            onDeleteTipClicked(delete);
        });
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_tips.getLayoutManager();
        if (linearLayoutManager != null) {
            // Scrolls to the last index, e.g. five tips gives position 4.
            linearLayoutManager.scrollToPosition(randomTip.size() - 1);
        }
    }


}
