/*
 * Holds one map place with coordinates, display text, image links and owner data, and plugs it
 * into the map clustering library as a ClusterItem. Equality and hashing use only the id, so two
 * instances with the same id count as one place in sets and maps even when other fields differ.
 * Ordering instead uses the distance stored by setDistanceFromCurrentLocation, so that method must
 * run on every point, with the same current location, before a list is sorted by nearness.
 */
package com.lannedor.map.model;

import androidx.annotation.NonNull;

import com.lannedor.map.util.MapUtil;
import com.lannedor.map.util.Util;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Point implements ClusterItem, Comparable<Point> {
    private Double accuracy;
    private String additionalData;
    private Double alt;
    private String description;
    /**
     * Kilometres from the last location given to setDistanceFromCurrentLocation; it stays 0.0
     * until that method is called, which puts such points first when sorting.
     */
    private double distanceFromCurrentLocation;
    private Long id;
    private String imageUrl;
    /**
     * Cached position built by getPosition from latitude and longitude; no setter writes it.
     */
    private LatLng latLng;
    private Double latitude;
    private Double longitude;
    private String markerDefaultImageUrl;
    private String markerImageUrl;
    private String name;
    private Long ownerId;
    private String snippet;
    private String tag;
    private String thumbnailUrl;
    private String title;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Point))
            return false;

        Point point = (Point) o;

        // Only ids are compared, which matches hashCode hashing the same id.
        return getId().equals(point.getId());

    }

    public Double getAccuracy() {
        return accuracy;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public Double getAlt() {
        return alt;
    }

    public String getDescription() {
        return description;
    }

    public double getDistanceFromCurrentLocation() {
        return distanceFromCurrentLocation;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMarkerDefaultImageUrl() {
        return markerDefaultImageUrl;
    }

    public String getMarkerImageUrl() {
        return markerImageUrl;
    }

    public String getName() {
        return name;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    @Override
    public LatLng getPosition() {
        // Built once on first call and reused afterwards, so latitude and longitude must be set
        // before the clustering library first asks for the position.
        if (this.latLng == null) {
            this.latLng = new LatLng(getLatitude(), getLongitude());
        }
        return this.latLng;
    }

    @Override
    public String getSnippet() {
        return this.snippet;
    }

    public String getTag() {
        return tag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Float getZIndex() {
        return null;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public void setAlt(Double alt) {
        this.alt = alt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistanceFromCurrentLocation(LatLng currentLocation) {
        // MapUtil.distance returns metres, so dividing by 1000.0 gives kilometres before
        // Util.round is applied with 1 as its second argument; for example 2350 m becomes 2.35
        // before rounding. currentLocation must not be null, because its fields are read directly.
        distanceFromCurrentLocation = Util.round(MapUtil.getInstance().distance(this.latitude,
                this.longitude,
                currentLocation.latitude,
                currentLocation.longitude) / 1000.0, 1);
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMarkerDefaultImageUrl(String markerDefaultImageUrl) {
        this.markerDefaultImageUrl = markerDefaultImageUrl;
    }

    public void setMarkerImageUrl(String markerImageUrl) {
        this.markerImageUrl = markerImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public int compareTo(@NonNull Point o) {
        // Orders nearer points first: a point at 2.3 returns 1 against one at 1.5, and equal
        // distances return 0 even when the ids differ.
        return this.distanceFromCurrentLocation > o.distanceFromCurrentLocation ? 1 : (this.distanceFromCurrentLocation < o.distanceFromCurrentLocation ? -1 : 0);
    }
}
