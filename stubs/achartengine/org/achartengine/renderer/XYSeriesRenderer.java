// Stand-in for achartengine's XYSeriesRenderer: per-series drawing settings, written for this app's calls.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private boolean fillPoints;
	private float lineWidth = 1;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}
}
