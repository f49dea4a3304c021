/*
 * Stand-in for the PayBoom SDK's com.asredanesh.payboom.models.Promotion (a private SDK no
 * registry serves): one offer with the fields the app stores.
 */
package com.asredanesh.payboom.models;

public class Promotion {
    private long id;
    private String title;
    private String description;
    private String link;
    private String imageUrl;
    private String color;
    private Integer type;
    private String intentKey;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColor() {
        return color;
    }

    public Integer getType() {
        return type;
    }

    public String getIntentKey() {
        return intentKey;
    }
}
