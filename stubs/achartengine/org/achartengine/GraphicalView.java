// Stand-in for achartengine's GraphicalView: a View drawing a plain bar chart (bars scaled to the
// largest value, optional values over the bars, x text labels, axes and axis titles), written for
// this app's calls.
package org.achartengine;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void repaint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		float w = getWidth(), h = getHeight();
		float titleSize = r.getAxisTitleTextSize(), labelSize = r.getLabelsTextSize();
		float left = titleSize * 2 + 10, right = w - 10;
		float top = 40, bottom = h - labelSize - titleSize * 2 - 10;

		canvas.drawColor(r.getMarginsColor());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getBackgroundColor());
		canvas.drawRect(left, top, right, bottom, paint);

		// x range over all points, one slot per whole x step; y scaled to the largest value
		int count = dataset.getSeriesCount();
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX) {
			minX = maxX = 0;
		}
		if (maxY <= 0) {
			maxY = 1;
		}
		float slot = (float) ((right - left) / (maxX - minX + 1));
		float barWidth = (float) (slot / (1 + r.getBarSpacing()) / Math.max(count, 1));
		paint.setTextAlign(Paint.Align.CENTER);

		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = r.getSeriesRendererAt(s);
			paint.setTextSize(sr.getChartValuesTextSize());
			for (int i = 0; i < series.getItemCount(); i++) {
				float x0 = left + (float) (series.getX(i) - minX) * slot + (slot - barWidth * count) / 2 + s * barWidth;
				float y0 = bottom - (float) (series.getY(i) / maxY) * (bottom - top);
				paint.setColor(sr.getColor());
				canvas.drawRect(x0, y0, x0 + barWidth, bottom, paint);
				if (sr.isDisplayChartValues()) {
					double y = series.getY(i);
					String text = y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(y);
					canvas.drawText(text, x0 + barWidth / 2, y0 - 5, paint);
				}
			}
		}

		paint.setTextSize(labelSize);
		paint.setColor(r.getXLabelsColor());
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			float x = left + (float) (label.getKey() - minX) * slot + slot / 2;
			canvas.drawText(label.getValue(), x, bottom + labelSize + 5, paint);
		}

		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setTextSize(titleSize);
		paint.setColor(r.getLabelsColor());
		canvas.drawText(r.getXTitle(), (left + right) / 2, h - 10, paint);
		canvas.save();
		canvas.rotate(-90, titleSize + 5, (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), titleSize + 5, (top + bottom) / 2, paint);
		canvas.restore();
	}
}
