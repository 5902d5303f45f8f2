// Stand-in for achartengine's tapped chart point.
package org.achartengine.model;

public class SeriesSelection {
    private final int pointIndex;
    private final double xValue;
    private final double value;

    /**
     * Takes no series index, unlike achartengine's SeriesSelection.
     */
    public SeriesSelection(int pointIndex, double xValue, double value) {
        this.pointIndex = pointIndex;
        this.xValue = xValue;
        this.value = value;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public double getXValue() {
        return xValue;
    }

    public double getValue() {
        return value;
    }
}
