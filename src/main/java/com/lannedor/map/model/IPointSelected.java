/*
 * Reports the point whose row the user tapped in the nearby list.
 */
package com.lannedor.map.model;

public interface IPointSelected {
    void pointSelected(Point point);
}
