/*
 * Runs one of two deferred actions chosen by kind. Kind 0 computes an erased upper bound for a
 * Java type parameter. Any other kind builds and shows an in-app message popup for a
 * MessageRenderer. The five untyped fields carry the inputs and are cast per branch, so callers
 * must pass them in the order that branch expects. The popup path nests the renderer's WebView in
 * a tagged CardView, the card in an InAppMessageContainer, and that container in a RelativeLayout
 * shown through a PopupWindow. It writes container, layout, popupWindow and dismissTask back onto
 * the renderer, then may animate the entry and schedule auto-dismissal.
 */
package inapp.popup;

import tasks.DismissTask;

import errors.InvalidPositionException;

import units.Dimens;

import app.dispatch3.MessagePosition;

import app.inapp.view.InAppDisplayListener;
import app.inapp.view.InAppMessageContainer;
import inapp.InAppParams;
import app.inapp.view.InAppViewWrapper;
import app.inapp.view.MessageRenderer;

import util.AnimatorUtil;

import anim.EaseInterpolator;

import V0.T;

import androidx.cardview.widget.CardView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeResolver;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.TypeParameterUpperBoundEraser;

/**
 * Extends Lambda with arity 0 and implements Function0, so it runs through invoke() with no
 * arguments and takes all its input from the constructor.
 */
public final class PopupDisplayTask extends Lambda implements Function0 {
    /**
     * Selects the branch in invoke: 0 runs type-parameter erasure, and every other value runs the
     * popup display.
     */
    public final int kind;
    /**
     * For kind 0, first is the JavaTypeResolver, second the TypeParameterDescriptor, third the
     * JavaTypeAttributes, fourth the TypeConstructor and fifth the JavaClassifierType. For other
     * kinds, first is the MessageRenderer, second the WebView layout params, third the container
     * layout params, fourth the InAppParams and fifth the MessagePosition used to choose the entry
     * animation.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public PopupDisplayTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        super(0);
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.fifth;
        Object obj2 = this.fourth;
        Object obj3 = this.third;
        Object obj4 = this.second;
        Object obj5 = this.first;
        switch (i) {
            case 0:
                JavaTypeResolver javaTypeResolver = (JavaTypeResolver) obj5;
                TypeParameterUpperBoundEraser eraser;
                try {
                    // the resolver keeps its eraser private
                    java.lang.reflect.Field field = JavaTypeResolver.class.getDeclaredField("typeParameterUpperBoundEraser");
                    field.setAccessible(true);
                    eraser = (TypeParameterUpperBoundEraser) field.get(javaTypeResolver);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // When the type constructor has no declaration descriptor, the default type passed
                // on is null.
                ClassifierDescriptor declarationDescriptor = ((TypeConstructor) obj2).getDeclarationDescriptor();
                // The attributes are copied with that default type and with the Java classifier
                // type's raw flag before the eraser computes the bound for the type parameter.
                return eraser.getErasedUpperBound((TypeParameterDescriptor) obj4, ((JavaTypeAttributes) obj3).withDefaultType(declarationDescriptor != null ? declarationDescriptor.getDefaultType() : null).markIsRaw(((JavaClassifierType) obj).isRaw()));
            default:
                MessageRenderer messageRenderer = (MessageRenderer) obj5;
                WebView webView = messageRenderer.webView;
                int i2 = -2;
                int i3 = messageRenderer.paddingBottom;
                int i4 = messageRenderer.paddingTop;
                MessagePosition messagePosition = messageRenderer.position;
                // With no WebView, the branch does nothing and still returns Unit, so none of the
                // renderer's popup state is created.
                if (webView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) obj4;
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) obj3;
                    InAppParams inAppParams = (InAppParams) obj2;
                    MessagePosition messagePosition2 = (MessagePosition) obj;
                    webView.setLayoutParams(layoutParams);
                    Context context = messageRenderer.activity;
                    // The renderer's activity must be non-null here, or checkNotNull throws.
                    Intrinsics.checkNotNull(context);
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    InAppMessageContainer inAppMessageContainer = new InAppMessageContainer(applicationContext);
                    // The container is stored on the renderer first, and every later step reads it
                    // back from the renderer.
                    messageRenderer.container = inAppMessageContainer;
                    // Container layout params are optional; when null, the container keeps its
                    // defaults.
                    if (layoutParams2 != null) {
                        inAppMessageContainer.setLayoutParams(layoutParams2);
                    }
                    InAppMessageContainer inAppMessageContainer2 = messageRenderer.container;
                    Intrinsics.checkNotNull(inAppMessageContainer2);
                    inAppMessageContainer2.setParams(inAppParams);
                    InAppMessageContainer inAppMessageContainer3 = messageRenderer.container;
                    Intrinsics.checkNotNull(inAppMessageContainer3);
                    inAppMessageContainer3.setListener(new InAppViewWrapper(messageRenderer));
                    View view = messageRenderer.webView;
                    Intrinsics.checkNotNull(view);
                    // A view can have only one parent, so the WebView is detached before it is
                    // added to the card. removeAllViews clears every child of the old parent, not
                    // just the WebView.
                    ViewParent parent = view.getParent();
                    ViewGroup viewGroup;
                    if (parent instanceof ViewGroup) {
                        viewGroup = (ViewGroup) parent;
                    } else {
                        viewGroup = null;
                    }
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    CardView cardView = new CardView(applicationContext);
                    // Card height follows the renderer's own position field, not the fifth input
                    // that picks the animation below.
                    if (messagePosition == MessagePosition.FULL_SCREEN) {
                        i2 = -1;
                    }
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, i2);
                    layoutParams3.addRule(13);
                    cardView.setLayoutParams(layoutParams3);
                    // Elevation of 5 dp and a corner radius of 8 dp are converted to pixels, and
                    // the card background is transparent.
                    cardView.setCardElevation(Dimens.dpToPx(5));
                    cardView.setRadius(Dimens.dpToPx(8));
                    cardView.setClipChildren(false);
                    cardView.setClipToPadding(false);
                    cardView.setPreventCornerOverlap(false);
                    cardView.setCardBackgroundColor(0);
                    // The animation step below finds this card again through this exact tag, so
                    // both uses must stay identical.
                    cardView.setTag("IN_APP_MESSAGE_CARD_VIEW_TAG");
                    cardView.addView(messageRenderer.webView);
                    InAppMessageContainer inAppMessageContainer4 = messageRenderer.container;
                    if (inAppMessageContainer4 != null) {
                        // The renderer's paddings surround the card, and the top and bottom values
                        // also feed the start offsets of the banner animations.
                        inAppMessageContainer4.setPadding(messageRenderer.paddingLeft, i4, messageRenderer.paddingRight, i3);
                        inAppMessageContainer4.setClipChildren(false);
                        inAppMessageContainer4.setClipToPadding(false);
                        inAppMessageContainer4.addView(cardView);
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(applicationContext);
                    ColorDrawable colorDrawable = new ColorDrawable(0);
                    WeakHashMap weakHashMap = T.a;
                    relativeLayout.setBackground(colorDrawable);
                    relativeLayout.setClipChildren(false);
                    relativeLayout.setClipToPadding(false);
                    relativeLayout.addView(messageRenderer.container);
                    // The outer layout is kept on the renderer so the modal and full-screen
                    // animation can target it.
                    messageRenderer.layout = relativeLayout;
                    boolean z = messageRenderer.fillScreen;
                    // With fillScreen set, both popup dimensions are -1; otherwise the width comes
                    // from the renderer and the height is -2. The final true makes the popup
                    // focusable.
                    PopupWindow popupWindow = new PopupWindow(relativeLayout, z ? -1 : messageRenderer.width, z ? -1 : -2, true);
                    messageRenderer.popupWindow = popupWindow;
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    PopupWindow popupWindow2 = messageRenderer.popupWindow;
                    Intrinsics.checkNotNull(popupWindow2);
                    popupWindow2.setTouchable(true);
                    PopupWindow popupWindow3 = messageRenderer.popupWindow;
                    Intrinsics.checkNotNull(popupWindow3);
                    popupWindow3.setClippingEnabled(false);
                    // Gravity stays 0 when fillScreen is set. Otherwise each of the four positions
                    // maps to its own gravity, and any other value throws InvalidPositionException
                    // before the popup is shown.
                    int gravity = 0;
                    if (!z) {
                        switch (messagePosition) {
                            case TOP_BANNER:
                                gravity = 49;
                                break;
                            case BOTTOM_BANNER:
                                gravity = 81;
                                break;
                            case CENTER_MODAL:
                                gravity = 17;
                                break;
                            case FULL_SCREEN:
                                gravity = 1;
                                break;
                            default:
                                throw new InvalidPositionException(3);
                        }
                    }
                    // application panel, or attached dialog window type
                    int i7 = 1000;
                    // The overlay checker decides whether the attached dialog type replaces the
                    // application panel type.
                    if (messageRenderer.overlayChecker.useAttachedDialogType()) {
                        i7 = 1003;
                    }
                    PopupWindow popupWindow4 = messageRenderer.popupWindow;
                    Intrinsics.checkNotNull(popupWindow4);
                    popupWindow4.setWindowLayoutType(i7);
                    PopupWindow popupWindow5 = messageRenderer.popupWindow;
                    Intrinsics.checkNotNull(popupWindow5);
                    Activity activity = messageRenderer.activity;
                    Intrinsics.checkNotNull(activity);
                    // The popup is anchored to the activity's root decor view at zero offset, so
                    // its placement comes only from gravity.
                    popupWindow5.showAtLocation(activity.getWindow().getDecorView().getRootView(), gravity, 0, 0);
                    // The entry animation runs only when the renderer has an enterAnimation set,
                    // and its kind comes from the fifth input.
                    if (messageRenderer.enterAnimation != null) {
                        View view2 = messageRenderer.container;
                        RelativeLayout relativeLayout2 = messageRenderer.layout;
                        Intrinsics.checkNotNull(relativeLayout2);
                        Intrinsics.checkNotNull(view2);
                        View findViewWithTag = view2.findViewWithTag("IN_APP_MESSAGE_CARD_VIEW_TAG");
                        Intrinsics.checkNotNullExpressionValue(findViewWithTag, "findViewWithTag(...)");
                        CardView cardView2 = (CardView) findViewWithTag;
                        // One listener instance, bound to the card and renderer, receives the
                        // callbacks of whichever animation is chosen.
                        InAppDisplayListener inAppDisplayListener = new InAppDisplayListener(cardView2, messageRenderer);
                        switch (messagePosition2) {
                            case TOP_BANNER:
                                View view3 = messageRenderer.webView;
                                Intrinsics.checkNotNull(view3);
                                // The card starts above its resting place by the WebView height
                                // plus top padding, then slides to 0 over 1000 ms. For example, a
                                // height of 300 and paddingTop of 20 give a start of -320.
                                float height = (-view3.getHeight()) - i4;
                                EaseInterpolator easeInterpolator = new EaseInterpolator(0);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
                                translateAnimation.setDuration(1000L);
                                translateAnimation.setInterpolator(easeInterpolator);
                                translateAnimation.setAnimationListener(inAppDisplayListener);
                                cardView2.setAnimation(translateAnimation);
                                translateAnimation.start();
                                break;
                            case BOTTOM_BANNER:
                                View view4 = messageRenderer.webView;
                                Intrinsics.checkNotNull(view4);
                                // The mirror of the top banner: the card starts below by the
                                // WebView height plus bottom padding, so a height of 300 and
                                // paddingBottom of 20 give a start of 320.
                                float height2 = view4.getHeight() + i3;
                                EaseInterpolator easeInterpolator2 = new EaseInterpolator(0);
                                TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, height2, 0.0f);
                                translateAnimation2.setDuration(1000L);
                                translateAnimation2.setInterpolator(easeInterpolator2);
                                translateAnimation2.setAnimationListener(inAppDisplayListener);
                                cardView2.setAnimation(translateAnimation2);
                                translateAnimation2.start();
                                break;
                            case CENTER_MODAL:
                            case FULL_SCREEN:
                                EaseInterpolator easeInterpolator3 = new EaseInterpolator(0);
                                // The container, not the card, scales from 0 to 1 on both axes
                                // with pivots of 0.5. A separate ValueAnimator runs on the outer
                                // layout between MessageRenderer.FROM_VALUE and TO_VALUE, and both
                                // start together.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                                scaleAnimation.setDuration(1000L);
                                scaleAnimation.setInterpolator(easeInterpolator3);
                                scaleAnimation.setAnimationListener(inAppDisplayListener);
                                view2.setAnimation(scaleAnimation);
                                ValueAnimator createAnimator = AnimatorUtil.createAnimator(relativeLayout2, MessageRenderer.FROM_VALUE, MessageRenderer.TO_VALUE, null);
                                scaleAnimation.start();
                                createAnimator.start();
                                break;
                            // Any other position shows the popup without an entry animation.
                            default:
                                break;
                        }
                    }
                    // Auto-dismiss is scheduled only for a positive delay and only when no dismiss
                    // task is stored yet, so repeated display calls do not queue a second
                    // dismissal.
                    if (messageRenderer.dismissDelay > 0 && messageRenderer.dismissTask == null) {
                        DismissTask dismissTask = new DismissTask(messageRenderer, 23);
                        messageRenderer.dismissTask = dismissTask;
                        messageRenderer.handler.postDelayed(dismissTask, messageRenderer.dismissDelay);
                    }
                }
                // Returns Unit whether or not the popup was shown.
                return Unit.INSTANCE;
        }
    }
}
