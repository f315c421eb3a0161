/*
 * Stand-in for the AChartEngine charting library (not served by any package registry): only what
 * the app's data screen calls. The chart's settings and its series renderers. The stand-in draws
 * no legend, axes, labels, grid, bars or zoom buttons and takes no zoom, pan or click gestures, so
 * the setters that turn those off keep nothing.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	public final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	public boolean applyBackgroundColor;
	public int backgroundColor = Color.TRANSPARENT;
	public int marginsColor = Color.TRANSPARENT;
	public float pointSize = 3;
	public boolean antialiasing = true;
	/** top, left, bottom, right */
	public int[] margins = { 0, 0, 0, 0 };
	public double xMin, xMax = 1, yMin, yMax = 1;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setBarSpacing(double spacing) {
	}
}
