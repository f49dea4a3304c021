/*
 * A LinearLayout that inflates a layout holding a RecyclerView and fills it with ChooserModel
 * items. When an item is tapped, its id is forwarded to the listener set through
 * setRecommendViewListener.
 */
package com.lannedor.mbank.view.keyValueItemChooser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.chooserDialogListener;

import java.util.ArrayList;

public class KeyValueItemsChooserView extends LinearLayout {

    private RecyclerView rv;
    private chooserDialogListener listener;
    private Context context;

    public KeyValueItemsChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = R.layout.tile_view;
        inflate(context, layoutId, this);
        this.context = context;
        registerWidget();
    }

    private void registerWidget() {
        rv = findViewById(R.id.rv_tile);
    }

    public void init(ArrayList<ChooserModel> data) {
        setupRvDialogItem(data);
    }

    public void setRecommendViewListener(chooserDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each call installs a new adapter that replaces the previous one. Null or empty data leaves
     * that adapter without items, and no layout manager is set in that case.
     */
    public void setupRvDialogItem(ArrayList<ChooserModel> data) {
        KeyValueItemsChooserViewDialogAdapter adapter = new KeyValueItemsChooserViewDialogAdapter(context);
        rv.setAdapter(adapter);
        if (data != null && data.size() != 0) {
            adapter.setItems(data, new chooserDialogListener() {
                @Override
                public void onSelect(String id) {
                    // The field is read when the item is tapped, so the listener can be set after
                    // init, but it must be set before any tap.
                    listener.onSelect(id);
                }
            });
            rv.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
