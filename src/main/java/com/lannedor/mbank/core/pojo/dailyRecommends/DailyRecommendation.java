/*
 * One recommendation of the day from the panel server: the widget and item titles, the text, the
 * image name, the link opened on a tap (with an alternative when it can't be opened) and its type.
 */
package com.lannedor.mbank.core.pojo.dailyRecommends;

import com.google.gson.annotations.SerializedName;

public class DailyRecommendation {

    @SerializedName("id")
    public int id;

    @SerializedName("widgetTitle")
    private String widgetTitle;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("url")
    private String url;

    @SerializedName("alternativeUrl")
    private String alternativeUrl;

    @SerializedName("recommendationType")
    private int recommendationType;

    public int getId() {
        return id;
    }

    public String getWidgetTitle() {
        return widgetTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getAlternativeUrl() {
        return alternativeUrl;
    }

    public int getRecommendationType() {
        return recommendationType;
    }
}
