// Stand-in for achartengine's XYMultipleSeriesRenderer: chart-wide drawing settings, x text labels and
// the series renderers, written for this app's calls. Setters the drawing does not use just store.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.graphics.Color;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<>();
	private final Map<Double, String> xTextLabels = new TreeMap<>();
	private int xLabels = 5;
	private int yLabelsColor = Color.LTGRAY;
	private String xTitle = "";
	private String yTitle = "";
	private boolean zoomButtonsVisible;
	private double barSpacing;
	private int xLabelsColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private float axisTitleTextSize = 12;
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private int axesColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.BLACK;
	private float chartValuesTextSize = 10;
	private double xAxisMin;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setZoomButtonsVisible(boolean visible) {
		this.zoomButtonsVisible = visible;
	}

	/** Gap between bars, as a multiple of the bar width. */
	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** Colour of the axis titles. */
	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	/** Colour of the plot area. */
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/** Colour around the plot area. */
	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}
}
