/*
 * Shows a list of phone numbers in a RecyclerView inflated from the tile layout and reports the
 * number the user picks. init hands the list to setupRvDialogItem, which attaches a fresh adapter
 * and forwards each selection to the listener given through setRecommendViewListener, so that
 * listener should be set before the user can tap.
 */
package com.lannedor.mbank.view.phoneNnumberChooser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.interfaces.chooserDialogListener;

import java.util.ArrayList;

public class PhoneNumberChooserView extends LinearLayout{

    private RecyclerView rv;
    private Context context;
    private chooserDialogListener listener;

    public PhoneNumberChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.tile_view, this);
        registerWidget();
    }

    private void registerWidget() {
        rv = (RecyclerView)findViewById(R.id.rv_tile);
    }

    public void init(ArrayList<String> mDataset){
        setupRvDialogItem(mDataset);
    }

    public void setRecommendViewListener(chooserDialogListener listener) {
        this.listener = listener;
    }

     public void setupRvDialogItem(ArrayList<String> phones){
        final PhoneNumberChooserViewDialogAdapter adapter = new PhoneNumberChooserViewDialogAdapter(context);
        rv.setAdapter(adapter);
        // The new adapter is attached before this check, so a null or empty list replaces any
        // earlier rows with an empty adapter and sets no layout manager.
        if (phones == null || phones.size() == 0) return;
        adapter.setItems(phones, new chooserDialogListener() {
            @Override
            public void onSelect(String number) {
                listener.onSelect(number);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
    }


}
