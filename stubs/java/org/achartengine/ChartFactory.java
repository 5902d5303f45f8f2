// Stand-in for achartengine's chart factory.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Throws only when the dataset has more series than renderers; achartengine throws
        // whenever the two counts differ.
        if (dataset == null || renderer == null || dataset.getSeriesCount() > renderer.getSeriesCount()) {
            throw new IllegalArgumentException("each series needs a renderer");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
