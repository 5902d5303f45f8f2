/*
 * Click handler on the order chart. It asks the chart view for the currently selected series point
 * and, when there is one, logs the point's index and its X and Y values through Logger.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

import com.dravavel.seller.yhj.util.Logger;

import org.achartengine.model.SeriesSelection;

class SaleManagerChartClickListener implements View.OnClickListener{
	final SaleManagerActivity activity;
	SaleManagerChartClickListener(SaleManagerActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		SeriesSelection seriesSelection =activity.orderChartView.getCurrentSeriesAndPoint();
		// The selection is null when no data point is selected.
		if (seriesSelection != null) {
			String message = " data point index " + seriesSelection.getPointIndex() + " was clickedX="
							+ seriesSelection.getXValue() + ", Y=" + seriesSelection.getValue();
			Logger.log(message);
		}
	}
	
}
