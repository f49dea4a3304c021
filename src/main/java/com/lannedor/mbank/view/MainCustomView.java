/*
 * A LinearLayout base that takes a FirebaseManager from the application component in a field
 * initializer, so every instance holds one before its constructor body runs, whichever constructor
 * builds it.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.firebase.FirebaseManager;

import javax.inject.Inject;

public class MainCustomView extends LinearLayout {

    @Inject
    public FirebaseManager firebaseManager = MBankApplication.getComponent().mFirebaseManger();

    public MainCustomView(Context context) {
        super(context);
    }

    public MainCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
