/*
 * Reports how many points a search of the nearby list matched.
 */
package com.lannedor.map.model;

public interface IAdapterResultPublish {
    void resultPublished(int resultCount);
}
