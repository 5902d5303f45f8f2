// Stand-in for achartengine's chart style: keeps what the chart view draws with (a run can read it
// back); the look-only settings the view does not draw are accepted and dropped.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    boolean applyBackgroundColor;
    int backgroundColor;
    int axesColor = 0xff888888;
    int gridColor = 0xffcccccc;
    boolean showGridX;
    String chartTitle = "";
    float chartTitleTextSize = 15;
    float labelsTextSize = 10;
    int labelsColor = 0xff888888;
    float pointSize = 3;
    double xMin, xMax, yMin, yMax;
    int[] margins = { 20, 30, 10, 20 };
    boolean clickEnabled;
    int selectableBuffer = 15;

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public String getXTextLabel(double x) {
        return xTextLabels.get(x);
    }

    public void addSeriesRenderer(XYSeriesRenderer r) {
        seriesRenderers.add(r);
    }

    public int getSeriesCount() {
        return seriesRenderers.size();
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setXAxisMin(double v) {
        xMin = v;
    }

    public void setXAxisMax(double v) {
        xMax = v;
    }

    public void setYAxisMin(double v) {
        yMin = v;
    }

    public void setYAxisMax(double v) {
        yMax = v;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public int getSelectableBuffer() {
        return selectableBuffer;
    }

    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    /** Screen position of a value inside the margins (top, left, bottom, right) of a w x h view. */
    public float[] toScreen(double x, double y, int w, int h) {
        float left = margins[1], top = margins[0];
        float width = w - margins[1] - margins[3], height = h - margins[0] - margins[2];
        return new float[] { (float) (left + (x - xMin) / (xMax - xMin) * width),
                (float) (top + height - (y - yMin) / (yMax - yMin) * height) };
    }

    /** Plain line chart: background, title, axes, x grid and labels, each series as lines and points. */
    public void draw(Canvas canvas, int w, int h, XYMultipleSeriesDataset dataset) {
        // No y-axis labels, numeric x labels or legend are drawn here, whereas achartengine's line
        // chart draws all three by default.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (applyBackgroundColor) {
            canvas.drawColor(backgroundColor);
        }
        paint.setColor(labelsColor);
        paint.setTextSize(chartTitleTextSize);
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(chartTitle, w / 2f, chartTitleTextSize, paint);
        float[] origin = toScreen(xMin, Math.max(yMin, Math.min(yMax, 0)), w, h);
        paint.setColor(axesColor);
        canvas.drawLine(margins[1], origin[1], w - margins[3], origin[1], paint);
        canvas.drawLine(origin[0], margins[0], origin[0], h - margins[2], paint);
        paint.setTextSize(labelsTextSize);
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            float[] at = toScreen(label.getKey(), yMin, w, h);
            if (showGridX) {
                paint.setColor(gridColor);
                canvas.drawLine(at[0], margins[0], at[0], at[1], paint);
            }
            paint.setColor(labelsColor);
            canvas.drawText(label.getValue(), at[0], at[1] + labelsTextSize, paint);
        }
        for (int s = 0; s < dataset.getSeriesCount() && s < seriesRenderers.size(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = seriesRenderers.get(s);
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            paint.setTextSize(r.chartValuesTextSize);
            float[] last = null;
            for (int i = 0; i < series.getItemCount(); i++) {
                float[] at = toScreen(series.getX(i), series.getY(i), w, h);
                if (last != null) {
                    canvas.drawLine(last[0], last[1], at[0], at[1], paint);
                }
                if (r.pointStyle == org.achartengine.chart.PointStyle.CIRCLE) {
                    paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(at[0], at[1], pointSize, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                if (r.displayChartValues) {
                    canvas.drawText(String.valueOf(series.getY(i)), at[0], at[1] - r.chartValuesSpacing, paint);
                }
                last = at;
            }
        }
    }

    /**
     * This setter and the ones below it ignore their arguments. In achartengine they set the
     * orientation, margin colour, label padding and colours, legend text size, y-label alignment,
     * approximate label counts, and whether panning and zooming are allowed.
     */
    public void setOrientation(Orientation orientation) {
    }

    public void setMarginsColor(int color) {
    }

    public void setXLabelsPadding(float padding) {
    }

    public void setYLabelsPadding(float padding) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setYLabelsColor(int axis, int color) {
    }

    public void setYLabelsAlign(Align align) {
    }

    public void setYLabels(int count) {
    }

    public void setXLabels(int count) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }
}
