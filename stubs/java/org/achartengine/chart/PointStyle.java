// Stand-in for achartengine's point marker style.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE exists here; achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
