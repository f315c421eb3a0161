/*
 * Stand-in for the AChartEngine charting library (not served by any package registry): only what
 * the app's data screen calls. Draws each series of the dataset as a line through its points, in
 * its renderer's colour and width, scaled to the renderer's axis range inside the margins.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws the chart again from the current series. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.margins;
		canvas.drawColor(renderer.marginsColor);
		if (renderer.applyBackgroundColor) {
			paint.setColor(renderer.backgroundColor);
			canvas.drawRect(m[1], m[0], getWidth() - m[3], getHeight() - m[2], paint);
		}
		float width = getWidth() - m[1] - m[3];
		float height = getHeight() - m[0] - m[2];
		double xSpan = renderer.xMax - renderer.xMin, ySpan = renderer.yMax - renderer.yMin;
		if (xSpan <= 0 || ySpan <= 0) {
			return;
		}
		paint.setAntiAlias(renderer.antialiasing);
		for (int s = 0; s < dataset.getSeries().size() && s < renderer.renderers.size(); s++) {
			XYSeries series = dataset.getSeries().get(s);
			XYSeriesRenderer r = renderer.renderers.get(s);
			paint.setColor(r.color);
			paint.setStrokeWidth(r.lineWidth);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (m[1] + (series.getX(i) - renderer.xMin) * width / xSpan);
				float y = (float) (m[0] + height - (series.getY(i) - renderer.yMin) * height / ySpan);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				if (r.pointStyle != null) {
					paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, renderer.pointSize + r.pointStrokeWidth / 2, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
