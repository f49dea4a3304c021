/*
 * Shows the stored daily recommendation as a card with a title, text and remote image. It hides
 * itself when the resource flag is off, when nothing is stored, or when the item is the last one
 * deleted. init inflates the layout, looks up the widgets and fills them. Taps on the card or the
 * delete button go to the RecommendationListener given through setListener, which must be set
 * before the user can tap.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.core.common.Config;
import com.lannedor.mbank.core.pojo.dailyRecommends.DailyRecommendation;
import com.lannedor.mbank.interfaces.RecommendationListener;
import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.Utils;

public class RecommendationView extends FrameLayout {
    private final Context context;

    private RecommendationListener listener;
    private ViewGroup contentContainer;
    private TextView widgetTitleTV;
    private TextView titleTV, contentTV;
    private ImageView imageView;
    private ImageView btn_delete;

    public RecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Clears earlier children first, so repeated calls replace the layout instead of stacking
     * copies. It returns this for chaining.
     */
    public RecommendationView init() {
        removeAllViews();
        inflate(context, R.layout.recommendation_view, this);
        registerWidgets();
        setData();
        return this;
    }

    private void handleRecommendClick(DailyRecommendation todayRecommend, View view) {
        listener.onRecommendClicked(todayRecommend);
    }

    private void handleDeleteClick(DailyRecommendation todayRecommend, View view) {
        // Passes only the id, which setData later compares with AppPref's last deleted id.
        listener.onDeleteRecommendClicked(todayRecommend.id);
    }

    private void registerWidgets() {
        contentContainer = findViewById(R.id.recommend_container_view);
        widgetTitleTV = findViewById(R.id.widget_title_tv);
        titleTV = findViewById(R.id.title_text_view);
        contentTV = findViewById(R.id.content_text_view);
        imageView = findViewById(R.id.image);
        btn_delete = findViewById(R.id.btn_delete_recommendView);
    }

    private void setData() {
        // Starts hidden so that every early exit, including a false recommend flag, leaves the
        // view gone.
        setVisibility(GONE);
        if (getResources().getBoolean(R.bool.recommend)) {
            final DailyRecommendation todayRecommend = AppPref.getDailyRecommend();
            if (todayRecommend == null || todayRecommend.getTitle() == null) {
                setVisibility(GONE);
                return;
            }
            widgetTitleTV.setText(todayRecommend.getWidgetTitle());
            if (todayRecommend.getTitle() != null) {
                titleTV.setVisibility(VISIBLE);
                titleTV.setText(todayRecommend.getTitle());
            } else
                titleTV.setVisibility(INVISIBLE);
            contentTV.setText(todayRecommend.getContent());
            // The image name is appended unencoded as a query parameter to Config.BASE_URL. The
            // gray placeholder shows until Picasso finishes loading.
            final String todayRecommendUrl = Config.BASE_URL + "download-offer-image?imageName=" + todayRecommend.getImageUrl();
            Utils.getPicassoIntance(context)
                    .load(todayRecommendUrl)
                    .placeholder(R.drawable.placeholder_gray)
                    .into(imageView);
            contentContainer.setOnClickListener(v -> handleRecommendClick(todayRecommend, v));
            btn_delete.setOnClickListener(v -> handleDeleteClick(todayRecommend, v));
            if (getVisibility() == GONE)
                setVisibility(VISIBLE);
            // Checked after the view was made visible, so a recommendation whose id matches the
            // last deleted one ends up hidden even though its widgets were filled.
            if (todayRecommend.id == AppPref.getLastDeletedBankRecommend()) {
                setVisibility(GONE);
            }
        }
    }

    public void setListener(RecommendationListener listener) {
        this.listener = listener;
    }
}
