/*
 * Shows a seller's sales statistics as two line charts, one of daily order counts and one of daily
 * money amounts, each plotting two series from two lists. onCreate binds the views, then
 * initStyles fills the color and size fields and only after that asks ShopManager for dayCount
 * days of stats, handing it saleDataCallback. showOrderChart and showMoneyChart build an
 * achartengine GraphicalView from the lists, swap it into its container layout and repaint it. The
 * two chart builders follow the same layout recipe and differ in value type, colors, title and how
 * the Y range and left margin are sized.
 */
package com.dravavel.seller.yhj.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.text.TextPaint;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.shop.ShopManager;
import com.dravavel.seller.yhj.api.net.shop.model.StoreItem;
import com.dravavel.seller.yhj.api.net.shop.model.StoreTag;
import com.dravavel.seller.yhj.util.CommonUtil;
import com.dravavel.seller.yhj.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

public class SaleManagerActivity extends BaseActivity {

    private LinearLayout orderGraphLayout;

    private LinearLayout moneyGraphLayout;

    TextView orderTodayText;

    TextView orderYesterdayText;

    TextView moneyTodayText;

    TextView moneyYesterdayText;

    GraphicalView orderChartView;

    private GraphicalView moneyChartView;

    /**
     * Number of days of statistics requested from ShopManager in initStyles.
     */
    private int dayCount = 7;

    /**
     * Item names are parsed with dateFormat (yyyy-MM-dd) and printed again with shortDateFormat as
     * month-day X-axis labels; both formats are used only by the chart builders.
     */
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Chart colors and pixel sizes. All of them stay 0 until initStyles sets them, so a chart
     * built before that would be drawn with zero colors and sizes.
     */
    private int defaultTextColor = 0, xLabelsColor = 0, labelsColor = 0, gridColor = 0, orderPrimaryColor = 0,
            moneyPrimaryColor = 0, orderSecondaryColor = 0, moneySecondaryColor = 0, labelPadding = 0, titleTextSize = 0,
            textSize = 0, pointSize = 0, primaryValuesSpacing = 0, secondaryValuesSpacing = 0, primaryValuesTextSize = 0,
            secondaryValuesTextSize = 0, primaryLineWidth = 0, secondaryLineWidth = 0, selectableBuffer = 0;

    /** 销售统计数据回调 */
    private ShopManager.ShopStatListener saleDataCallback = new SaleManagerDataCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_manager_layout);

        initViews();
        // initStyles starts the stats load, so initViews runs first to look up the layouts and
        // texts that later results fill.
        initStyles();
    }

    private void initViews() {
        initTitleBar();

        orderGraphLayout = (LinearLayout) findViewById(R.id.sale_manager_order_graph);
        moneyGraphLayout = (LinearLayout) findViewById(R.id.sale_manager_money_graph);

        orderTodayText = (TextView) findViewById(R.id.sale_manage_order_today_text);
        orderYesterdayText = (TextView) findViewById(R.id.sale_manage_order_yesterday_text);
        moneyTodayText = (TextView) findViewById(R.id.sale_manage_money_today_text);
        moneyYesterdayText = (TextView) findViewById(R.id.sale_manage_money_yesterday_text);
    }

    private void initTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.sale_manage);

        LinearLayout titleBackImage = (LinearLayout) findViewById(R.id.title_left_btn);
        titleBackImage.setOnClickListener(new SaleManagerFinishListener(this));
    }

    private void initStyles() {
        Resources resources = getResources();

        defaultTextColor = resources.getColor(R.color.default_text);
        xLabelsColor = resources.getColor(R.color.little_title_text);
        labelsColor = resources.getColor(R.color.little_title_text);
        // labelPadding is in raw pixels, unlike the dp-converted sizes that follow.
        labelPadding = 10;
        gridColor = resources.getColor(R.color.edit_hint);
        orderPrimaryColor = resources.getColor(R.color.green);
        orderSecondaryColor = Color.BLUE;
        moneyPrimaryColor = resources.getColor(R.color.red);
        moneySecondaryColor = Color.BLUE;
        titleTextSize = CommonUtil.dpToPx(this, 20);
        textSize = CommonUtil.dpToPx(this, 15);
        pointSize = CommonUtil.dpToPx(this, 4);
        primaryValuesSpacing = CommonUtil.dpToPx(this, 5);
        // The negative sign offsets the second line's value labels the opposite way from the first
        // line's, which use +5 dp.
        secondaryValuesSpacing = -CommonUtil.dpToPx(this, 15);
        primaryValuesTextSize = CommonUtil.dpToPx(this, 15);
        secondaryValuesTextSize = CommonUtil.dpToPx(this, 10);
        primaryLineWidth = CommonUtil.dpToPx(this, 2);
        secondaryLineWidth = CommonUtil.dpToPx(this, 2);
        selectableBuffer = CommonUtil.dpToPx(this, 20);

        // The request is issued last so that every style field is already set when stats arrive.
        // The result comes back through saleDataCallback.
        ShopManager.getInstance().loadShopStat(dayCount, saleDataCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Package-private so that other classes in this package can trigger a redraw. The chart is
     * built before the old view is removed, so an exception from buildOrderChart, such as an
     * unparseable date name, leaves the previous chart on screen.
     */
    final void showOrderChart(ArrayList<StoreTag> storeList, ArrayList<StoreTag> disList) throws Exception {
        orderChartView = buildOrderChart(storeList, disList);
        // Only the order chart gets a click listener in this class, although both renderers enable
        // clicks with a selectableBuffer-wide hit area.
        orderChartView.setOnClickListener(new SaleManagerChartClickListener(this));

        // Clearing first makes a repeat call replace the old chart instead of stacking a second
        // one.
        orderGraphLayout.removeAllViews();
        orderGraphLayout.addView(orderChartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        orderChartView.repaint();
    }

    /**
     * Follows the same flow as showOrderChart, but attaches no click listener.
     */
    final void showMoneyChart(ArrayList<StoreItem> storeList, ArrayList<StoreItem> disList) throws Exception {
        moneyChartView = buildMoneyChart(storeList, disList);

        moneyGraphLayout.removeAllViews();
        moneyGraphLayout.addView(moneyChartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        moneyChartView.repaint();
    }

    // 构建钱图表
    public GraphicalView buildMoneyChart(ArrayList<StoreItem> storeItems, ArrayList<StoreItem> disItems) throws Exception {
        // Builds the money chart from item.price. A name that is not in yyyy-MM-dd form makes
        // dateFormat.parse throw a ParseException out of this method. With empty lists no points
        // are added, moneyMaxValue stays 0, and the Y axis runs from -2.5 to 10.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        // 第一条曲线
        XYSeries seriesByX = new XYSeries(getString(R.string.sale_manage_all));
        int index = 0;
        double moneyMaxValue = 0;
        // Holds the price whose integer part has the most digits, and is used only to size the
        // left margin. It changes only on strictly more digits: prices 5, 42, 99 leave it at 0,
        // then set it to 42, and 99 is skipped.
        int moneyMaxCapacity = 0;
        // Lists are read from last element to first, so the last element sits at x = 1; for
        // example [a, b, c] puts c at 1, b at 2 and a at 3.
        for (int i = storeItems.size() - 1; i >= 0; i--) {
            StoreItem item = storeItems.get(i);
            if (moneyMaxValue < item.price) {
                moneyMaxValue = item.price;
            }
            if (String.valueOf((int) item.price).length() > String.valueOf(moneyMaxCapacity).length()) {
                moneyMaxCapacity = (int) item.price;
            }
            seriesByX.add(++index, item.price);
            renderer.addXTextLabel(index, shortDateFormat.format(dateFormat.parse(item.name)));
        }

        dataset.addSeries(seriesByX);

        // 第二条曲线
        XYSeries secondSeriesByX = new XYSeries(getString(R.string.sale_manage_dis));
        index = 0;
        for (int i = disItems.size() - 1; i >= 0; i--) {
            StoreItem item = disItems.get(i);
            secondSeriesByX.add(++index, item.price);
            // These labels reuse the same x positions as the first loop, so at a shared index the
            // second list's date is the one set last.
            renderer.addXTextLabel(index, shortDateFormat.format(dateFormat.parse(item.name)));
        }
        dataset.addSeries(secondSeriesByX);

        // The Y top comes from the first list only; see roundUpAxisMax, for example 347.5 becomes
        // 447.5.
        double max = roundUpAxisMax(moneyMaxValue);
        Logger.log("max:" + max);

        TextPaint textPainter = new TextPaint();
        textPainter.setTextSize(textSize);
        // The margin is the pixel width of moneyMaxCapacity's digits at label text size plus 20
        // px. It is sized from the widest integer price, not from the axis maximum.
        int leftMargin = (int) textPainter.measureText(String.valueOf(moneyMaxCapacity)) + 20;

        renderer.setOrientation(Orientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true); // 背景
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setXLabelsPadding(labelPadding);
        renderer.setYLabelsPadding(labelPadding);
        renderer.setAxesColor(defaultTextColor);

        renderer.setChartTitle(getString(R.string.sale_manage_transaction_money)); // 图表标题
        renderer.setChartTitleTextSize(titleTextSize);

        renderer.setLabelsColor(labelsColor);
        renderer.setLegendTextSize(textSize);
        renderer.setLabelsTextSize(textSize);

        renderer.setXLabelsColor(xLabelsColor);
        renderer.setYLabelsColor(0, labelsColor);
        renderer.setYLabelsAlign(Align.RIGHT);

        renderer.setPointSize(pointSize);

        // Extending the axis a quarter of max below zero leaves room under the baseline; for
        // example, max 447.5 gives a range of -111.875 to 447.5.
        renderer.setYAxisMin(-max / 4);
        renderer.setYAxisMax(max);
        renderer.setYLabels(5);
        renderer.setXAxisMin(0);
        // X runs from 0 to size+1, so points at 1..size have an empty slot on each side. The range
        // follows storeItems only.
        renderer.setXAxisMax(storeItems.size() + 1);

        renderer.setShowGridX(true);
        renderer.setGridColor(gridColor); // 网格颜色
        // Zero numeric X labels leaves only the date text labels added above.
        renderer.setXLabels(0);

        // Margins are given in top, left, bottom, right order; only the left one is computed.
        renderer.setMargins(new int[] { 80, leftMargin, 30, 20 });
        renderer.setPanEnabled(false, false); // 不可以滚动
        renderer.setZoomEnabled(false, false); // 不可以缩放 false, false

        // 线
        XYSeriesRenderer ordinrenderer1 = new XYSeriesRenderer();
        ordinrenderer1.setColor(moneyPrimaryColor); // 颜色
        ordinrenderer1.setPointStyle(PointStyle.CIRCLE);
        ordinrenderer1.setFillPoints(true);
        ordinrenderer1.setDisplayChartValues(true);

        ordinrenderer1.setChartValuesSpacing(primaryValuesSpacing);
        ordinrenderer1.setChartValuesTextSize(primaryValuesTextSize);
        ordinrenderer1.setShowLegendItem(true);
        ordinrenderer1.setLineWidth(primaryLineWidth);
        // Series renderers pair with dataset series in the order they are added, so this one
        // styles the first list and the next one styles disItems.
        renderer.addSeriesRenderer(ordinrenderer1);

        // 线2
        XYSeriesRenderer ordinrenderer2 = new XYSeriesRenderer();
        ordinrenderer2.setColor(moneySecondaryColor);
        ordinrenderer2.setPointStyle(PointStyle.CIRCLE);
        ordinrenderer2.setFillPoints(true);
        ordinrenderer2.setDisplayChartValues(true);

        ordinrenderer2.setChartValuesSpacing(secondaryValuesSpacing);
        ordinrenderer2.setChartValuesTextSize(secondaryValuesTextSize);
        ordinrenderer2.setShowLegendItem(true);
        ordinrenderer2.setLineWidth(secondaryLineWidth);
        renderer.addSeriesRenderer(ordinrenderer2);
        renderer.setClickEnabled(true);
        renderer.setSelectableBuffer(selectableBuffer); // 点击敏感度
        return ChartFactory.getLineChartView(this, dataset, renderer);
    }

    // 构建订单图表
    public GraphicalView buildOrderChart(ArrayList<StoreTag> storeTags, ArrayList<StoreTag> disTags) throws Exception {
        // Has the same layout as buildMoneyChart, but plots item.count and sizes both the Y axis
        // and the left margin from the rounded maximum count. With empty lists the axis runs from
        // -2 to 10, because -10/4 truncates in long arithmetic.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        // 第一条曲线
        XYSeries seriesByX = new XYSeries(getString(R.string.sale_manage_all));
        int index = 0;
        long maxCount = 0;
        for (int i = storeTags.size() - 1; i >= 0; i--) {
            StoreTag item = storeTags.get(i);
            if (maxCount < item.count) {
                maxCount = item.count;
            }
            seriesByX.add(++index, item.count);
            renderer.addXTextLabel(index, shortDateFormat.format(dateFormat.parse(item.name)));
        }
        dataset.addSeries(seriesByX);

        // 第二条曲线
        XYSeries secondSeriesByX = new XYSeries(getString(R.string.sale_manage_dis));
        index = 0;
        for (int i = disTags.size() - 1; i >= 0; i--) {
            StoreTag item = disTags.get(i);
            secondSeriesByX.add(++index, item.count);
            renderer.addXTextLabel(index, shortDateFormat.format(dateFormat.parse(item.name)));
        }
        dataset.addSeries(secondSeriesByX);

        // For example, maxCount 347 gives 400, so the Y axis runs from -100 to 400.
        long max = roundUpAxisMaxLong(maxCount);
        TextPaint textPainter = new TextPaint();
        textPainter.setTextSize(textSize);
        // Unlike the money chart, the margin is measured on the rounded axis maximum, for example
        // the text "400".
        int leftMargin = (int) textPainter.measureText(String.valueOf(max)) + 20;
        renderer.setOrientation(Orientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true); // 背景
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setXLabelsPadding(labelPadding);
        renderer.setYLabelsPadding(labelPadding);
        renderer.setAxesColor(defaultTextColor);

        renderer.setChartTitle(getString(R.string.sale_manage_transaction_order)); // 图表标题
        renderer.setChartTitleTextSize(titleTextSize);

        renderer.setLabelsColor(labelsColor);
        renderer.setLegendTextSize(textSize);
        renderer.setLabelsTextSize(textSize);

        renderer.setXLabelsColor(xLabelsColor);
        renderer.setYLabelsColor(0, labelsColor);
        renderer.setYLabelsAlign(Align.RIGHT);

        renderer.setPointSize(pointSize);

        renderer.setYAxisMin(-max / 4);
        renderer.setYAxisMax(max);
        renderer.setYLabels(5);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(storeTags.size() + 1);

        renderer.setShowGridX(true);
        renderer.setGridColor(gridColor); // 网格颜色
        renderer.setXLabels(0);

        renderer.setMargins(new int[] { 80, leftMargin, 30, 20 });
        renderer.setPanEnabled(false, false); // 不可以滚动
        renderer.setZoomEnabled(false, false); // 不可以缩放 false, false

        // 线
        XYSeriesRenderer ordinrenderer1 = new XYSeriesRenderer();
        ordinrenderer1.setColor(orderPrimaryColor); // 颜色
        ordinrenderer1.setPointStyle(PointStyle.CIRCLE);
        ordinrenderer1.setFillPoints(true);
        ordinrenderer1.setDisplayChartValues(true);

        ordinrenderer1.setChartValuesSpacing(primaryValuesSpacing);
        ordinrenderer1.setChartValuesTextSize(primaryValuesTextSize);
        ordinrenderer1.setShowLegendItem(true);
        ordinrenderer1.setLineWidth(primaryLineWidth);
        renderer.addSeriesRenderer(ordinrenderer1);

        // 线2
        XYSeriesRenderer ordinrenderer2 = new XYSeriesRenderer();
        ordinrenderer2.setColor(orderSecondaryColor);
        ordinrenderer2.setPointStyle(PointStyle.CIRCLE);
        ordinrenderer2.setFillPoints(true);
        ordinrenderer2.setDisplayChartValues(true);

        ordinrenderer2.setChartValuesSpacing(secondaryValuesSpacing);
        ordinrenderer2.setChartValuesTextSize(secondaryValuesTextSize);
        ordinrenderer2.setShowLegendItem(true);
        ordinrenderer2.setLineWidth(secondaryLineWidth);
        renderer.addSeriesRenderer(ordinrenderer2);
        renderer.setClickEnabled(true);
        renderer.setSelectableBuffer(selectableBuffer); // 点击敏感度
        return ChartFactory.getLineChartView(this, dataset, renderer);
    }

    /**
     * Adds one step of the value's leading power of ten rather than rounding. digits is the
     * integer part's digit count minus one, and max/base is not floored, so 347.5 gives base 100
     * and 100 * 4.475 = 447.5, and 9 gives 1 * 10 = 10. Values below 1 map to fixed tops: 0 to 10,
     * under 0.5 to 0.5, otherwise 1.
     */
    private double roundUpAxisMax(double max) {
        double ret = 10;
        if (max == 0) {
            ret = 10;
        } else if (max < 0.5) {
            ret = 0.5;
        } else if (max < 1) {
            ret = 1;
        } else {
            int digits = String.valueOf((int) max).length() - 1;
            double base = Math.pow(10, digits);
            ret = base * (max / base + 1);
        }
        return ret;
    }

    /**
     * Rounds up to the next multiple of the leading power of ten using integer division. 347 gives
     * base 100 and up 3+1 = 4, so 400; 9 gives 10; an exact 100 still goes to 200. 0 maps to 10
     * and any negative value to 1.
     */
    private long roundUpAxisMaxLong(long max) {
        long ret = 10;
        if (max == 0) {
            ret = 10;
        } else if (max < 1) {
            ret = 1;
        } else {
            int digits = String.valueOf(max).length() - 1;
            long base = (long) Math.pow(10, digits);
            long up = max / base + 1;
            ret = up * base;
        }
        return ret;
    }

}
