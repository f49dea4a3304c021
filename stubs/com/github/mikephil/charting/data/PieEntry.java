/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry (not served by any
 * registry): one pie slice with its value (y), an x counter, a label and attached data. getValue
 * is the slice value, the same number as y.
 */
package com.github.mikephil.charting.data;

public class PieEntry {
    private float x;
    private float y;
    private String label;
    private Object data;

    public PieEntry(float value, String label, Object data) {
        this.y = value;
        this.label = label;
        this.data = data;
    }

    public float getValue() {
        return y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }
}
