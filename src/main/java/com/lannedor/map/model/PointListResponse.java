/*
 * The map server's reply: the list of branch points. A reply without the list reads as empty.
 */
package com.lannedor.map.model;

import java.util.ArrayList;
import java.util.List;

public class PointListResponse {

    private List<Point> points;

    public List<Point> getPoints() {
        return points == null ? new ArrayList<Point>() : points;
    }
}
