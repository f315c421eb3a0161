/*
 * Callback receiving the pie chart, the selected position and name, and sizing and centering
 * values.
 */
package com.velralio.pms.view;

public interface OnPieChartItemSelectedListener {
	public void onPieChartItemSelected(PieChartView pieChart, int position,
			String name, float width, float checkedPercent, boolean autoCenter,
			float centerRadius);
}
