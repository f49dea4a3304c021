/*
 * Lets the user pick a transfer destination type from a four-column right-to-left grid. init
 * fetches the destinations allowed for a source type from AppDataSource and builds the adapter
 * once. Item taps are forwarded to the registered DestinationTypeListener. init must run before
 * setDefaultItem, because the adapter exists only after a successful setup.
 */
package com.lannedor.mbank.view.destinationTypeChooserView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.DestinationTypeChooserItem;
import com.lannedor.mbank.adapter.DestinationTypeChooserRvAdapter;
import com.lannedor.mbank.view.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.List;


public class DestinationTypeChooserView extends LinearLayout {
    private Context mContext;
    private RecyclerView recyclerView;
    private DestinationTypeChooserRvAdapter adapter;
    private List<DestinationTypeChooserItem> possibleDestinations = null;
    private DestinationTypeListener listener;

    public DestinationTypeChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.destination_type_chooser_view, this);
        mContext = context;
        registerWidget();
    }

    private void dispatchItemClick(DestinationTypeChooserItem item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    private void registerWidget() {
        recyclerView = findViewById(R.id.transferDestinationWidget_destinationTypeChooserRecycler);
    }

    public void init(String sourceType) {
        possibleDestinations = AppDataSource.getInstance().getPossibleDestinations(sourceType);
        setupRecyclerUsefulViewItem();
    }

    public void setDefaultItem(int defaultIndex) {
        // Does nothing until a listener is set, so call setListener first when a default selection
        // is wanted.
        if (listener != null)
            adapter.setDefaultItem(defaultIndex);
    }

    public void setListener(DestinationTypeListener listener) {
        this.listener = listener;
    }

    public void setupLayoutManager() {
        RtlGridLayoutManager rtlGridLayoutManager = new RtlGridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(rtlGridLayoutManager);
    }

    public void setupRecyclerUsefulViewItem() {
        List<DestinationTypeChooserItem> mDestinationItems = new ArrayList<>();
        // The adapter is built only once, on the first call with a non-null list; later init calls
        // replace possibleDestinations but leave the shown items unchanged.
        if (possibleDestinations != null && adapter == null) {
            setupLayoutManager();
            for (int i = 0; i < possibleDestinations.size(); i++)
                if (possibleDestinations.get(i).isEnable())
                    mDestinationItems.add(possibleDestinations.get(i));


            // The grid is hidden when the flag is set or exactly one destination is enabled, for
            // example three destinations with one of them enabled.
            if (getResources().getBoolean(R.bool.is_asr24_services) || mDestinationItems.size() == 1)
                recyclerView.setVisibility(GONE);

            // Only with the flag set does the adapter get the enabled subset; otherwise it gets
            // every destination, disabled ones included.
            adapter = new DestinationTypeChooserRvAdapter(mContext,
                    getResources().getBoolean(R.bool.is_asr24_services) ? mDestinationItems : possibleDestinations,
                    this::dispatchItemClick);
            recyclerView.setAdapter(adapter);
        }
    }


    public interface DestinationTypeListener {
        void onItemClick(DestinationTypeChooserItem item);
    }

}
