/*
 * Builds a fixed-height toolbar whose content is a RelativeLayout holding, in order of addition, a
 * hidden club view, a left button panel, a centered title text, a hidden profile panel placed
 * between the two panels, and a right button panel. Callers add image buttons, menu buttons or a
 * notifications button with a badge. Every click ends in the abstract onActionButtonSelected with
 * an integer code, so subclasses handle all actions in one place. setTitle chooses between the
 * plain title and the profile panel (text plus avatar) and fades the change in, while
 * showImageTitle can swap the title text for a tinted logo image.
 */
package com.lannedor.mbank.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.util.DimenUtil;
import com.lannedor.mbank.util.ImageUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.squareup.picasso.Picasso;

public abstract class LActionBar extends FrameLayout {

    /**
     * Only ACTION_BUTTON_RIGHT is tested in addActionButton; any other align value, including
     * ACTION_BUTTON_LEFT, puts the button in the left panel.
     */
    public static int ACTION_BUTTON_LEFT = 1;
    public static int ACTION_BUTTON_RIGHT = 0;

    private RelativeLayout rootView;
    private View profilePanel;
    /**
     * Also searched by tag in setNotificationIcon, because the notifications container is always
     * added to this panel.
     */
    public LinearLayout leftActionButtonsPanel;
    private LinearLayout rightActionButtonsPanel;
    private boolean menuVisibility = true;

    private Context context;
    /**
     * Starts hidden; showClubView and hideClubView only toggle its visibility, and setClubData
     * forwards to its setData.
     */
    public ClubView clubView;

    private CustomTextView titleTv;
    private at.markushi.ui.ActionView menuIcon;
    private ImageView titleImageView;
    /**
     * animatedView and titleTxtView are set together by setTitle, to either titleTv or the profile
     * panel and its text view. Both stay null until the first setTitle, so getTitle returns an
     * empty string before then.
     */
    private View animatedView;
    private CustomTextView titleTxtView;

    public void setSubTitle(CharSequence subTitle) {

    }

    public void setClubData() {
        clubView.setData();
    }

    /**
     * Works only if a container tagged 11 is already in the left panel, which
     * addNotificationsActionButton creates. That container is removed from the panel and a newly
     * built notifications button with the new count is appended to the left panel. With no such
     * container, nothing is drawn.
     */
    public void setNotificationIcon(int cnt) {
        RelativeLayout v = (RelativeLayout) leftActionButtonsPanel.findViewWithTag(11);
        if (v != null) {
            leftActionButtonsPanel.removeView(v);
            addNotificationsActionButton(cnt);
        }
    }

    public LActionBar(Context context) {
        super(context);
        init(context);
    }

    public LActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors, so every child view exists and is placed before any add or set
     * call.
     */
    private void init(Context context) {

        this.context = context;

        menuIcon = new at.markushi.ui.ActionView(context);
        titleTv = new CustomTextView(context, FontType.MEDIUM);
        titleImageView = new ImageView(context);

        rightActionButtonsPanel = new LinearLayout(context);
        leftActionButtonsPanel = new LinearLayout(context);


        //Root View Settings
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(getResources().getInteger(R.integer.action_bar_height), context)));
        setBackgroundColor(getResources().getColor(R.color.actionbar_color));

        // addRule stores the id value at the moment it is called, so these ids must be generated
        // before the profile panel's LEFT_OF and RIGHT_OF rules are built.
        rightActionButtonsPanel.setId(ViewCompat.generateViewId());
        leftActionButtonsPanel.setId(ViewCompat.generateViewId());

        rootView = new RelativeLayout(context);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParams);
        rootView.setGravity(Gravity.CENTER_VERTICAL);


        //Menu icon views settings
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(getResources().getInteger(R.integer.action_bar_height), context), Utils.convertDpToPixel(getResources().getInteger(R.integer.action_bar_height), context));
        menuIcon.setLayoutParams(menuLayoutParams);
        int margin = Utils.convertDpToPixel(15, context);
        menuIcon.setPadding(margin, margin, margin, margin);


        //Right Buttons Panel Settings
        RelativeLayout.LayoutParams rightActionButtonsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightActionButtonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightActionButtonsPanel.setLayoutParams(rightActionButtonsLayoutParams);
        rightActionButtonsPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        //profileActionbar settings
        RelativeLayout.LayoutParams profilePanelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        profilePanelLayoutParams.addRule(RelativeLayout.LEFT_OF, rightActionButtonsPanel.getId());
        profilePanelLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftActionButtonsPanel.getId());
        // Inflated with a null parent, so the root's layout attributes from XML are not applied;
        // the RelativeLayout params set on the next line decide its size and placement.
        profilePanel = LayoutInflater.from(context).inflate(R.layout.profile_actionbar, null);
        profilePanel.setLayoutParams(profilePanelLayoutParams);
        profilePanel.setVisibility(GONE);
        // Clicks on the profile panel report code 13 through onProfilePanelClick.
        profilePanel.setOnClickListener(this::onProfilePanelClick);


        //Title view settings
        RelativeLayout.LayoutParams titleTvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleTvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv.setLayoutParams(titleTvLayoutParams);

        titleTv.setId(ViewCompat.generateViewId());
        titleTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        titleTv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setPadding(margin, 0, margin, 0);


        //Left Buttons Panel Settings
        RelativeLayout.LayoutParams leftActionButtonsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftActionButtonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftActionButtonsPanel.setLayoutParams(leftActionButtonsLayoutParams);
        leftActionButtonsPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        //Club View
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // beside the right-hand buttons (at the right edge while there are none), not under them
        lp.addRule(RelativeLayout.LEFT_OF, rightActionButtonsPanel.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMarginEnd(Utils.convertDpToPixel(8, context));
        lp.setMarginStart(Utils.convertDpToPixel(8, context));
        clubView=new ClubView(context,null);
        clubView.setLayoutParams(lp);
        clubView.setVisibility(View.GONE);
        rootView.addView(clubView);

        //Adding views to rootView
        rootView.addView(leftActionButtonsPanel);
        rootView.addView(titleTv);
        rootView.addView(profilePanel);
        rootView.addView(rightActionButtonsPanel);
        addView(rootView);


    }

    /**
     * The button's tag is the action code, which setActionButtonVisibility later uses to find it,
     * and its click reports that code to onActionButtonSelected. A long press shows description
     * through Utils.showPopupOnLongClick.
     */
    public void addActionButton(String description, int drawableId, int actionCode, int align) {

        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.actionbar_actionview, null).findViewById(R.id.image);

        //Action view image settings
        view.setImageResource(drawableId);
        view.setTag(actionCode);
        view.setContentDescription(description);
        // For action code 3 alone the background is removed, so that button shows only its image.
        if (actionCode == 3){
            view.setBackgroundDrawable(null);
        }
        Utils.showPopupOnLongClick(view,description,context);
        view.setOnClickListener((View vw) -> onActionButtonClick(actionCode, vw));
        if (align == ACTION_BUTTON_RIGHT) {
            rightActionButtonsPanel.addView(view);
        } else {
            leftActionButtonsPanel.addView(view);
        }
    }

    /**
     * Both panels are searched, so a code added on either side is found, and matching compares
     * tags with the boxed actionCode. Views from addMenuActionButton carry no tag and are never
     * matched, and a code found in neither panel is ignored.
     */
    public void setActionButtonVisibility(int actionCode, int visibilityState) {
        View rightButton = rightActionButtonsPanel.findViewWithTag(actionCode);
        if (rightButton != null) {
            rightButton.setVisibility(visibilityState);
        }
        View leftButton = leftActionButtonsPanel.findViewWithTag(actionCode);
        if (leftButton != null) {
            leftButton.setVisibility(visibilityState);
        }
    }

    public String getTitle() {
        if (titleTxtView != null)
            return titleTxtView.getText().toString();
        return "";
    }

    /**
     * Passes an empty URL and icon 0, which selects the centered title view.
     */
    public void setTitle(CharSequence title) {
        setTitle(title, "", 0);
    }

    /**
     * imageUrl must not be null, since isEmpty is called on it. A non-empty URL or a non-zero
     * icMember selects the profile panel, otherwise titleTv is used. If the selected view has no
     * text, it fades in from 0 to 1 over 150 ms and gets the title at once. If it has text and the
     * new title is non-empty, it fades out over 150 ms and the title is set as it fades back in.
     * An empty new title replaces the text straight away.
     */
    public void setTitle(CharSequence title, String imageUrl, @DrawableRes int icMember) {

        if (!imageUrl.isEmpty() || icMember != 0) {

            titleTv.setVisibility(GONE);
            profilePanel.setVisibility(View.VISIBLE);

            animatedView = profilePanel;
            titleTxtView = profilePanel.findViewById(R.id.profileActionbar_txtView);

        } else {
            titleTv.setVisibility(View.VISIBLE);
            profilePanel.setVisibility(GONE);

            animatedView = titleTv;
            titleTxtView = titleTv;
        }

        // Looked up in the profile panel whichever view was selected, so the avatar is set in
        // every branch.
        ImageView avatarView = profilePanel.findViewById(R.id.profileActionbar_imgView);

        // The check reads the newly selected view, so switching from the plain title to the
        // profile panel compares against the panel's own earlier text. For example, the first
        // setTitle("Home") finds titleTv empty and fades it in.
        if (titleTxtView.getText() == null || titleTxtView.getText().toString().equalsIgnoreCase("")) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(150);
            animatedView.startAnimation(alphaAnimation);
            titleTxtView.setText(title);

            // A non-empty URL takes precedence over icMember; ImageUtil.load is also given the
            // avatar_default drawable.
            if (!imageUrl.isEmpty()) {
                ImageUtil.load(imageUrl, avatarView, getResources().getDrawable(R.drawable.avatar_default), true);
            } else {
                avatarView.setImageResource(icMember);
            }

        } else if (!TextUtils.isEmpty(title)) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(150);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs after the 150 ms fade-out. The static accessors read the fields when
                    // this runs, not when the fade-out started, so the view chosen by the most
                    // recent setTitle is the one faded in and updated.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(150);
                    getAnimatedView(LActionBar.this).startAnimation(alphaAnimation);
                    getTitleTxtView(LActionBar.this).setText(title);

                    if (!imageUrl.isEmpty()) {
                        ImageUtil.load(imageUrl, avatarView, getResources().getDrawable(R.drawable.avatar_default), true);
                    } else {
                        avatarView.setImageResource(icMember);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animatedView.startAnimation(alphaAnimation);

        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(2f, 1f);
            animatedView.startAnimation(alphaAnimation);
            // Reached when text already exists and the new title is empty, so the text is replaced
            // without the fade-out step.
            titleTxtView.setText(title);

            if (!imageUrl.isEmpty()) {
                ImageUtil.load(imageUrl, avatarView, getResources().getDrawable(R.drawable.avatar_default), true);
            } else {
                avatarView.setImageResource(icMember);
            }
        }
    }

    /**
     * Both title views are removed first on either path, because addView rejects a child that
     * still has a parent. With display true, a 140 × 51 dp logo is centered and tinted with
     * actionbar_tint using SRC_ATOP.
     */
    public void showImageTitle(boolean display) {
        if (display) {
            rootView.removeView(titleTv);
            rootView.removeView(titleImageView);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(DimenUtil.dp2px(context, 140)), Math.round(DimenUtil.dp2px(context, 51)));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleImageView.setLayoutParams(layoutParams);
            titleImageView.setId(ViewCompat.generateViewId());
            titleImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(context).load(R.drawable.logo_01).into(titleImageView);
            titleImageView.setColorFilter(getResources().getColor(R.color.actionbar_tint), PorterDuff.Mode.SRC_ATOP);

            rootView.addView(titleImageView);
        } else {
            rootView.removeView(titleTv);
            rootView.removeView(titleImageView);

            int margin = Utils.convertDpToPixel(15, context);


            // Restores the same layout and style that init gives titleTv, with a newly generated
            // id.
            RelativeLayout.LayoutParams titleTvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleTvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleTv.setLayoutParams(titleTvLayoutParams);

            titleTv.setId(ViewCompat.generateViewId());
            titleTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            titleTv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleTv.setPadding(margin, 0, margin, 0);

            rootView.addView(titleTv);
        }
    }

    public abstract void onActionButtonSelected(int buttonCode);

    /**
     * Replaces the actionbar_color background set in init.
     */
    public void setActionBarColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Also removes the notifications and menu containers. After this, setNotificationIcon finds
     * nothing until addNotificationsActionButton runs again.
     */
    public void removeActionButtons() {
        rightActionButtonsPanel.removeAllViews();
        leftActionButtonsPanel.removeAllViews();
    }


    public void addMenuActionButton(String description, int actionCode) {
        addMenuActionButton(R.drawable.ic_menu_, description, actionCode);
    }

    /**
     * The icon fills a square container of size action_bar_icon_size, padded by a quarter of that
     * size on each side. For example, a size of 48 px gives 12 px of padding and a 24 px drawing
     * area. These buttons always go to the right panel, and their clicks report actionCode.
     */
    public void addMenuActionButton(@DrawableRes int icId, String description, int actionCode) {
        RelativeLayout rl = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size), getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size));
        rl.setLayoutParams(layoutParams);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) iv.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setId((int) (TimeUtil.getCurrentDate() % 100));
        iv.setImageResource(icId);
        int padding = getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size) / 4;
        iv.setPadding(padding, padding, padding, padding);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rl.addView(iv);

        Utils.showPopupOnLongClick(rl,description,context);
        rl.setOnClickListener((View vw) -> onMenuButtonClick(actionCode, vw));


        rightActionButtonsPanel.addView(rl);
    }


    /**
     * Builds the same square icon container as addMenuActionButton and tags it 11 so
     * setNotificationIcon can find it. It places a badge half the icon's size over the icon's
     * top-left corner, always adds the container to the left panel, and reports code 11 on click.
     */
    public void addNotificationsActionButton(int count) {
        RelativeLayout rl = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size), getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size));
        rl.setLayoutParams(layoutParams);
        rl.setTag(11);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) iv.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        // The badge's ALIGN_LEFT and ALIGN_TOP rules copy this id when they are built below, so it
        // must be set first.
        iv.setId((int) (TimeUtil.getCurrentDate() % 100));
        iv.setImageResource(R.drawable.ic_notification_new);
        int padding = getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size) / 4;
        iv.setPadding(padding, padding, padding, padding);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rl.addView(iv);

        CustomTextView badgeTv = new CustomTextView(context, FontType.MEDIUM);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size) / 2, getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size) / 2);
        layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, iv.getId());
        layoutParams2.addRule(RelativeLayout.ALIGN_TOP, iv.getId());
        badgeTv.setLayoutParams(layoutParams2);

        badgeTv.setBackgroundResource(R.drawable.notification_badge);
        badgeTv.setTextColor(getResources().getColor(R.color.notification_new_text));
        badgeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeTv.setGravity(Gravity.CENTER);
        badgeTv.setVisibility(View.GONE);

        // A count of 5 shows the badge "5" at full opacity. A count of 150 shows the
        // notification_cnt_greater_than_99 string instead. A count of 0 or below hides the badge
        // and dims the icon to half opacity.
        if (count > 0) {
            badgeTv.setVisibility(View.VISIBLE);
            badgeTv.setText(String.valueOf(count));
            iv.setAlpha(1f);
            if (count > 99) {
                badgeTv.setText(R.string.notification_cnt_greater_than_99);
            }
        } else {
            badgeTv.setText("");
            badgeTv.setVisibility(View.GONE);
            iv.setAlpha(0.5f);
        }

        rl.addView(badgeTv);

        rl.setOnClickListener((View vw) -> onNotificationClick(vw));


        leftActionButtonsPanel.addView(rl);
    }

    public void hideClubView() {
        clubView.setVisibility(GONE);
    }

    public void showClubView() {
        clubView.setVisibility(VISIBLE);
    }

    /**
     * Only the code reaches subclasses, so onActionButtonSelected cannot tell menu buttons from
     * ordinary buttons.
     */
    private void onMenuButtonClick(int code, View clickedView) {
        onActionButtonSelected(code);
    }


    private void onActionButtonClick(int code, View clickedView) {
        onActionButtonSelected(code);
    }

    private void onNotificationClick(View clickedView) {
        onActionButtonSelected(11);
    }

    private void onProfilePanelClick(View view) {
        onActionButtonSelected(13);
    }

    /**
     * Used by the animation listener in setTitle to read the given bar's current fields when the
     * fade-out ends.
     */
    public static View getAnimatedView(LActionBar lActionBar) {
        return lActionBar.animatedView;
    }

    public static CustomTextView getTitleTxtView(LActionBar lActionBar) {
        return lActionBar.titleTxtView;
    }
}
