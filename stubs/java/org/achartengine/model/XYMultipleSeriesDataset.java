/*
 * Stand-in for the AChartEngine charting library (not served by any package registry): only what
 * the app's data screen calls. The series a chart draws, paired by index with the renderer's
 * series renderers.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public List<XYSeries> getSeries() {
		return series;
	}
}
