/*
 * Gathers helpers for the charity screens: decoding payment error bodies, turning a charity's fund
 * figures into a percentage and its text, formatting remaining days and picking the promoter name.
 * A shared instance is created at class load and holds no mutable state. The nested item
 * decoration spaces RecyclerView rows and treats FOOTER as the view type that gets no spacing.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.network.CharityServiceGenerator;
import com.lannedor.mbank.network.error.CharityPaymentFailedMessage;
import com.lannedor.mbank.network.logic.charity.Charity;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CharityUtil {
    private static CharityUtil instance = new CharityUtil();
    public static final String COVER_SCALE_SMALL = "small";
    public static final String COVER_SCALE_MEDIUM = "medium";
    public static final String COVER_SCALE_LARGE = "large";
    public static final String EXTERNAL_LINK = "CharityExternalLink";
    public static final String CHARITY_ABOUT_TITLE = "CharityAboutActTitle";
    public static final String CHARITY_FAQ = "https://apps.example/charity/FAQ.html";
    public static final String EXTERNAL_LINK_POSTFIX = "#about";
    public static final String EXTERNAL_LINK_REPORT_POSTFIX = "#updates";
    public static final String CARD = "CARD";
    public static final String ACCOUNT = "ACCOUNT";
    public static final int PAGE_SIZE = 100;
    public static final int PAGE_NUM = 0;
    public static final int FOOTER = 1;

    public static CharityUtil getInstance() {
        return instance;
    }

    /**
     * Uses the charity client's converter for CharityPaymentFailedMessage; if the body is
     * malformed JSON or cannot be read, it returns a fallback instead, built from the current
     * time, code 9999, the unreachable string in both text fields and a final 0.
     */
    public CharityPaymentFailedMessage getPaymentFailedMsg(Context context, ResponseBody responseBody) {
        Converter<ResponseBody, CharityPaymentFailedMessage> errorConverter =
                CharityServiceGenerator.getCharityClient(context).responseBodyConverter(CharityPaymentFailedMessage.class, new Annotation[0]);
        CharityPaymentFailedMessage error;
        try {
            error = errorConverter.convert(responseBody);
        } catch (JsonSyntaxException | IOException e) {
            error = new CharityPaymentFailedMessage(System.currentTimeMillis(),
                    Integer.parseInt("9999"),
                    context.getString(R.string.unreachable),
                    context.getString(R.string.unreachable), 0);
        }

        return error;
    }

    public int getProgressVal(Charity charity) {
        int i;
        try {
            // Multiplies by 100 as a long before dividing, so the result is a whole percentage;
            // for example, 250 of 1000 gives 25. Any exception here, such as a zero target, makes
            // the method return -1.
            long percent = (charity.getCurrentFund() * 100L) / (charity.getTargetFund());
            i = (int) percent;

        } catch (Exception e) {
            i = -1;
        }
        return i;
    }

    public String getFormattedRemainingDay(Context context, int remainingDays) {
        // Fewer than 30 days uses the days-only template; otherwise the count is split into 30-day
        // months, so 75 gives 2 months and 15 days.
        if(remainingDays<30){
            return context.getString(R.string.charity_proj_remaining_days_temp1,
                    remainingDays);
        }else{
            int months = remainingDays/30;
            int days = remainingDays%30;
            return context.getString(R.string.charity_proj_remaining_days_temp2,
                    months, days);
        }

    }

    public String getProgressText(Context context, Charity charity) {
        String progressText = "";
        try {
            int progressVal = getProgressVal(charity);
            // A value of -1 marks a failed calculation, which leaves the text empty rather than
            // showing a percentage.
            if (progressVal != -1)
                progressText = progressVal + context.getString(R.string.percent);
        } catch (Exception ignored) {
        }
        return progressText;
    }

    public String getPromoterName() {
        if (MBankApplication.appContext.getResources().getBoolean(R.bool.is_asr24_services))
            return AppPref.getPromoterName();

        // Splits the package name on dots and takes the fourth part, so this yields "bankette".
        String[] appContext = "com.lannedor.mbank.bankette".split("\\.");
        return appContext[3];
    }

    public boolean containEndlessCharity(){
        return false;
    }


    public static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;
        private final int horizontalSpaceWidth;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight, int horizontalSpaceWidth) {
            this.verticalSpaceHeight = verticalSpaceHeight;
            this.horizontalSpaceWidth = horizontalSpaceWidth;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Footer rows get no spacing; every other row gets bottom, left and right insets.
            if (parent.getAdapter().getItemViewType(position) != FOOTER) {
                outRect.bottom = verticalSpaceHeight;
                outRect.left = horizontalSpaceWidth;
                outRect.right = horizontalSpaceWidth;
            }
        }
    }

}
