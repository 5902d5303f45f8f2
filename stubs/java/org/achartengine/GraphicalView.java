// Stand-in for achartengine's chart view: keeps the dataset and renderer it was given (a run reads
// them back), draws plain lines, and reports the point nearest the last tap.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private float touchX = Float.NaN, touchY = Float.NaN;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight(), dataset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the tap position is kept here; achartengine's view also passes the event to its pan
        // and zoom handling when the renderer enables either.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** The point within the selectable buffer of the last tap, nearest first; null if none (or clicks are off). */
    public SeriesSelection getCurrentSeriesAndPoint() {
        SeriesSelection best = null;
        double bestDistance = renderer.getSelectableBuffer();
        for (int s = 0; renderer.isClickEnabled() && s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float[] at = renderer.toScreen(series.getX(i), series.getY(i), getWidth(), getHeight());
                double d = Math.hypot(at[0] - touchX, at[1] - touchY);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new SeriesSelection(i, series.getX(i), series.getY(i));
                }
            }
        }
        return best;
    }
}
