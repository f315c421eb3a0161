/*
 * Stand-in for the AChartEngine charting library (not served by any package registry): only what
 * the app's data screen calls. The point style of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
