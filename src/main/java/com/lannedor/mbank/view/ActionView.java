/*
 * Shows an icon with a label. It is built either in code from text and a drawable resource, or
 * from XML attributes of the ActionView styleable. Both constructors fill the fields first and
 * then call init, which inflates the layout and binds them.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.lannedor.mbank.R;

public class ActionView extends RelativeLayout {
    private Context context;

    private int actionImage;
    private String actionText;

    /**
     * Public, so callers can reach the label directly; it is null until init has run.
     */
    public CustomTextView actionTextView;

    public ActionView(Context context, String actionText, @DrawableRes int actionImage) {
        super(context);
        this.context = context;
        this.actionImage = actionImage;
        this.actionText = actionText;
        init();
    }

    private void init() {
        inflate(context, R.layout.action_view, this);
        ImageView actionImageView = findViewById(R.id.action_image_view);
        actionTextView = findViewById(R.id.action_text_view);
        actionImageView.setImageDrawable(context.getResources().getDrawable(actionImage));
        actionTextView.setText(actionText);
    }

    /**
     * Keeps the field and the shown text in step; both constructors run init, so actionTextView is
     * set here.
     */
    public void setActionText(String actionText) {
        this.actionText = actionText;
        this.actionTextView.setText(actionText);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionView);

        // Indexes 0 and 1 are positions within R.styleable.ActionView; a missing image falls back
        // to material_edit and a missing text gives null.
        actionImage = a.getResourceId(0, R.drawable.material_edit);
        actionText = a.getString(1);

        init();

        // Recycled after init because the values have already been copied into the fields.
        a.recycle();

    }
}
