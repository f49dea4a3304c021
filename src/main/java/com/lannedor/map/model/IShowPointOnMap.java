/*
 * Asks the map to move to a point and open its info window.
 */
package com.lannedor.map.model;

public interface IShowPointOnMap {
    void showPoint(Point point);
}
