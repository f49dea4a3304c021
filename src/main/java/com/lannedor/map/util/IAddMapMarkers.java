/*
 * Receives a group of points whose marker image has been loaded (or failed), to add them to the
 * map.
 */
package com.lannedor.map.util;

import com.lannedor.map.model.Point;

import java.util.List;

public interface IAddMapMarkers {
    void addMapMarkers(List<Point> points);
}
