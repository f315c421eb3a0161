/*
 * Shows a hotel's reports in two tabs: a business tab with a daily income line chart and summary
 * figures, and a commission tab with a pie chart and a colour legend. The first summary request
 * goes out from onPreDraw. onStart repeats it when the stored hotel id changes. Checking the
 * commission tab requests that report, and the paging buttons request the date held in the last
 * reply. Every reply lands in onConnectFinish, which stores it, enables paging from its
 * preDate/nextDate and redraws the matching tab. Touching the line chart maps the finger to a day
 * index, draws a vertical marker and shows that day's figures; releasing restores the totals.
 */
package com.velralio.pms.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.CountlyEventManager;
import com.velralio.pms.Log;
import com.velralio.pms.R;
import com.velralio.pms.bin.Commission;
import com.velralio.pms.bin.ReportCommissionResponse;
import com.velralio.pms.bin.ReportSummaryResponse;
import com.velralio.pms.bin.ReportSummaryStats;
import com.velralio.pms.bin.Response;
import com.velralio.pms.connect.CommandType;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;
import com.velralio.pms.view.PieChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ShuJuActivity extends PMSBaseTabActivity implements
		CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnPreDrawListener {
	/**
	 * Hotel whose reports are shown. onStart compares it with the stored preference to detect a
	 * hotel switch.
	 */
	private int hotelId;

	// 当前查看数据
	private ReportSummaryResponse mReportSummaryResponse;
	/**
	 * Latest commission reply, stored even when its errorCode is non-zero. onClick reads its
	 * preDate/nextDate when paging.
	 */
	private ReportCommissionResponse mReportCommissionResponse;

	/**
	 * One entry per chart point. A point's x value is its index in this list, which is also the
	 * index the touch handler computes.
	 */
	private ArrayList<ReportSummaryStats> mReportSummaryStatsList;

	/**
	 * Style of the income line, the series at index 0 of mDataset.
	 */
	private XYSeriesRenderer renderer;

	/**
	 * Style of the marker, the series at index 1. It only ever holds two points sharing one x, so
	 * it draws as a vertical line.
	 */
	private XYSeriesRenderer markRenderer;

	/**
	 * Series order here must match the renderer order in mRenderer and the entries of types,
	 * because the combined chart pairs them by position.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * Pie and legend colours, picked by slice position modulo the array length. After eight slices
	 * the colours repeat.
	 */
	private String[] colors = { "#ee4d4d", "#d56f04", "#f8a20f", "#19b8ff",
			"#57c077", "#a9d86e", "#82e4a1", "#e6526a" };

	/**
	 * The x range is also the touch grid. Before any data, 32 - (-1) gives 33 slots;
	 * setGraphicalView then sets it to 0..size.
	 */
	private int maxX = 32;
	/**
	 * The y range spans the lowest and highest income and always includes 0. It also gives the two
	 * ends of the marker line.
	 */
	private int maxY = 0;
	private int minX = -1;
	private int minY = 0;
	/**
	 * Slot marked by the last handled touch, or -1 for none. ACTION_MOVE ignores moves that stay
	 * in this slot.
	 */
	private int lastX = -1;
	private XYSeries series;
	private XYSeries markSeries;
	/**
	 * One chart type per series in mDataset.
	 */
	private String[] types = new String[] { "Line", "Line" };

	/**
	 * The first successful reply of each report shows the "last 30 days" label instead of the
	 * reply's own date.
	 */
	private boolean firstRequestWodejingying = true;
	private boolean firstRequestYongjinzhangdan = true;
	/**
	 * Makes onPreDraw send the initial summary request only once, although the listener fires
	 * before every frame.
	 */
	private boolean isRequested = false;

	/** 佣金饼状图 */
	private PieChartView pieChart;
	/**
	 * These six views show either one day's figures (setStatsData) or the period totals
	 * (setSummaryData).
	 */
	private TextView jingshouyi;
	private TextView ruzhulv;
	private TextView fangfei;
	private TextView yongjin;
	private TextView jianye;
	private TextView fangjia;
	private GraphicalView mChartView;
	/**
	 * Set by getScreenSize and read by initPieChartView, so onCreate must call them in that order.
	 */
	private int radius;
	private int center_radius;

	// 佣金数据集
	private float items[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shuju);
		setRelativeLayout((RelativeLayout) findViewById(R.id.shuju_layout));
		this.getWindow().getDecorView().getViewTreeObserver()
				.addOnPreDrawListener(this);

		// Must come before initPieChartView, which passes radius and center_radius to the pie.
		getScreenSize();

		initPieChartView();
		initGraphicalView();
		initView();
		// Loading hotelId here makes the first onStart see no change, so only onPreDraw sends the
		// initial request.
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A hotel switch made while this screen was stopped shows up here as a different stored
		// id.
		int tempId = PMSSharedPreferences.getInt("hotelID");

		if (hotelId != tempId) {
			hotelId = tempId;

			mReportCommissionResponse = null;
			mReportSummaryResponse = null;
			mReportSummaryStatsList = null;
			// Paging reads the held responses, so it waits for the new replies.
			findViewById(R.id.shuju_wodejingying_previous).setEnabled(false);
			findViewById(R.id.shuju_wodejingying_next).setEnabled(false);
			findViewById(R.id.shuju_yongjinzhangdan_previous).setEnabled(false);
			findViewById(R.id.shuju_yongjinzhangdan_next).setEnabled(false);

			// A null date with 0 asks for the default first page, the same request onPreDraw
			// sends. Paging sends a date with 1.
			ConnectFactory.reportSummary(hotelId, null, 0, this);

			((RadioButton) findViewById(R.id.shuju_radio_wodejingying))
					.setChecked(true);
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		hotelId = PMSSharedPreferences.getInt("hotelID");

	}

	/**
	 * Registers the tab and paging listeners. All four paging buttons start disabled until a reply
	 * carries a non-empty preDate or nextDate.
	 */
	private void initView() {
		((RadioButton) findViewById(R.id.shuju_radio_wodejingying))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.shuju_radio_yongjinzhangdan))
				.setOnCheckedChangeListener(this);

		findViewById(R.id.shuju_yongjinzhangdan_next).setOnClickListener(this);
		findViewById(R.id.shuju_yongjinzhangdan_previous).setOnClickListener(
				this);
		findViewById(R.id.shuju_wodejingying_next).setOnClickListener(this);
		findViewById(R.id.shuju_wodejingying_previous).setOnClickListener(this);

		findViewById(R.id.shuju_yongjinzhangdan_next).setEnabled(false);
		findViewById(R.id.shuju_yongjinzhangdan_previous).setEnabled(false);
		findViewById(R.id.shuju_wodejingying_next).setEnabled(false);
		findViewById(R.id.shuju_wodejingying_previous).setEnabled(false);

		jingshouyi = (TextView) findViewById(R.id.shuju_wodejingying_jingshouyi);
		ruzhulv = (TextView) findViewById(R.id.shuju_wodejingying_ruzhulv);
		fangfei = (TextView) findViewById(R.id.shuju_wodejingying_shizhufangfei);
		yongjin = (TextView) findViewById(R.id.shuju_wodejingying_shizhuyongjin);
		jianye = (TextView) findViewById(R.id.shuju_wodejingying_shizhujianye);
		fangjia = (TextView) findViewById(R.id.shuju_wodejingying_pingjunfangjia);

	}

	/**
	 * Builds a bare chart with no axes, labels, grid, legend, zoom or panning. The min/max values
	 * and first/last dates are shown in separate text views by setGraphicalView.
	 */
	private void initGraphicalView() {

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.TRANSPARENT);
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setPointSize(2);
		// 是否可调整大小
		mRenderer.setZoomEnabled(false);
		mRenderer.setZoomButtonsVisible(false);

		// 是否可拖动
		mRenderer.setPanEnabled(false);
		// 是否显示图例
		mRenderer.setShowLegend(false);
		// 是否显示坐标轴
		mRenderer.setShowAxes(false);
		// 是否显示标签
		mRenderer.setShowLabels(false);

		// 是否显示网格

		mRenderer.setShowGridX(false);
		mRenderer.setShowGridY(false);
		// 有无锯齿
		mRenderer.setAntialiasing(true);

		// 是否可点击
		mRenderer.setClickEnabled(true);
		mRenderer.setBarSpacing(0.0d);

		mRenderer.setMargins(new int[] { 1, 0, 1, 0 });
		renderer = new XYSeriesRenderer();
		renderer.setLineWidth(6);
		renderer.setPointStrokeWidth(6);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setColor(getResources().getColor(R.color.lineChart_line));

		markRenderer = new XYSeriesRenderer();
		markRenderer.setLineWidth(6);
		markRenderer.setPointStrokeWidth(6);
		markRenderer.setPointStyle(PointStyle.CIRCLE);
		markRenderer.setFillPoints(true);
		markRenderer.setColor(getResources().getColor(R.color.lineChart_line));
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.addSeriesRenderer(markRenderer);

		// Titles stay empty because the legend is hidden.
		series = new XYSeries("");
		markSeries = new XYSeries("");
		mDataset.addSeries(series);
		mDataset.addSeries(markSeries);
		LinearLayout layout = (LinearLayout) findViewById(R.id.shuju_wodejingying_LineChart);

		mChartView = ChartFactory.getCombinedXYChartView(this, mDataset,
				mRenderer, types);
		// Clears the click listener; the touch listener below handles all interaction.
		mChartView.setOnClickListener(null);

		mChartView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Measures from the screen's left edge and divides by the whole-pixel width of one
				// slot. Example: width 720 with 30 days (minX 0, maxX 30) gives 24 px per slot, so
				// rawX 361 gives 360 / 24 = 15.
				int x = Math.round((event.getRawX() - 1)
						/ (v.getWidth() / (maxX - minX)));

				// An index equal to the list size still passes this check. setStatsData then shows
				// nothing for it.
				if (mReportSummaryStatsList == null
						|| mReportSummaryStatsList.size() < x) {
					return false;
				}

				switch (event.getAction()) {
				// Any action other than down or move, such as up or cancel, removes the marker and
				// returns to the period totals.
				default: {
					while (markSeries.getItemCount() > 0) {
						markSeries.remove(0);
					}
					mChartView.repaint();
					lastX = -1;
					setSummaryData();
					((TextView) findViewById(R.id.shuju_wodejingying_focus))
							.setText("");
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					while (markSeries.getItemCount() > 0) {
						markSeries.remove(0);
					}

					// 是否显示标示号
					if (mReportSummaryStatsList == null
							|| mReportSummaryStatsList.size() < x) {
						return false;
					}

					// Two points at the same x from minY to maxY draw a full-height vertical line.
					markSeries.add(x, minY);
					markSeries.add(x, maxY);
					mChartView.repaint();

					setStatsData(x);

					break;
				}

				// When the finger leaves the data range, the marker is cleared and the totals are
				// restored, just as on release.
				case MotionEvent.ACTION_MOVE: {
					if (lastX == x) {
						return false;
					}
					if (mReportSummaryStatsList != null
							&& mReportSummaryStatsList.size() > x) {

						while (markSeries.getItemCount() > 0) {
							markSeries.remove(0);
						}
						markSeries.add(x, minY);
						markSeries.add(x, maxY);
						mChartView.repaint();

						setStatsData(x);
						break;
					} else {

						while (markSeries.getItemCount() > 0) {
							markSeries.remove(0);
						}
						mChartView.repaint();
						lastX = -1;
						setSummaryData();
						((TextView) findViewById(R.id.shuju_wodejingying_focus))
								.setText("");
					}
					return false;

				}
				}
				// Remembering the slot lets the next ACTION_MOVE skip the redraw when the finger
				// stays within it.
				lastX = x;
				return false;
			}
		});

		layout.addView(mChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	// 设置图表
	private void setGraphicalView() {

		// Empties the income series first, so each reply replaces the line rather than adding to
		// it.
		while (series.getItemCount() > 0) {
			series.remove(0);
		}

		if (mReportSummaryStatsList != null && mReportSummaryStatsList.size() > 0) {
			int size = mReportSummaryStatsList.size();

			maxY = 0;
			minY = 0;

			double tempValue;
			for (int i = 0; i < size; i++) {
				// Income must be a numeric string here. The value is truncated to int for the axis
				// bounds but plotted unrounded. Example: incomes 120.5, 80 and -10 give maxY 120
				// and minY -10.
				tempValue = Double.parseDouble(mReportSummaryStatsList.get(i).income);
				if (tempValue < minY) {
					minY = (int) tempValue;
				} else if (tempValue > maxY) {
					maxY = (int) tempValue;
				}
				series.add(i, tempValue);
			}

			// The range 0..size leaves one empty slot after the last point, at size - 1. The touch
			// grid uses the same range.
			minX = 0;
			maxX = size;

			mRenderer.setXAxisMin(minX);
			mRenderer.setXAxisMax(maxX);

			// 如果最高值与最低值相同
			if (minY == maxY) {
				minY--;
				maxY += 2;
			}

			mRenderer.setYAxisMin(minY);
			mRenderer.setYAxisMax(maxY);

			((TextView) findViewById(R.id.shuju_wodejingying_value4))
					.setText(String.valueOf(maxY));
			((TextView) findViewById(R.id.shuju_wodejingying_value1))
					.setText(String.valueOf(minY));

			((TextView) findViewById(R.id.shuju_wodejingying_first))
					.setText(mReportSummaryStatsList.get(0).date);
			((TextView) findViewById(R.id.shuju_wodejingying_last))
					.setText(mReportSummaryStatsList.get(size - 1).date);

			mChartView.repaint();
		} else {
			((TextView) findViewById(R.id.shuju_wodejingying_value4)).setText("");
			((TextView) findViewById(R.id.shuju_wodejingying_value3)).setText("");
			((TextView) findViewById(R.id.shuju_wodejingying_value2)).setText("");
			((TextView) findViewById(R.id.shuju_wodejingying_value1)).setText("");

			((TextView) findViewById(R.id.shuju_wodejingying_first)).setText("");
			((TextView) findViewById(R.id.shuju_wodejingying_last)).setText("");

			mChartView.repaint();
		}

	}

	/**
	 * Replaces missing values with "0" on the list entry itself before formatting, so the held
	 * list is changed. Indexes at or beyond the list size are ignored.
	 */
	private void setStatsData(int x) {
		if (mReportSummaryStatsList.size() > x) {
			ReportSummaryStats rss = mReportSummaryStatsList.get(x);
			if (rss.income == null) {
				rss.income = "0";
			}

			if (rss.occupancyRates == null) {
				rss.occupancyRates = "0";
			}

			if (rss.price == null) {
				rss.price = "0";
			}

			if (rss.commission == null) {
				rss.commission = "0";
			}

			if (rss.roomNights == null) {
				rss.roomNights = "0";
			}

			if (rss.avgPrice == null) {
				rss.avgPrice = "0";
			}

			jingshouyi.setText(getString(R.string.amount, rss.income));
			ruzhulv.setText(getString(R.string.ruzhulv, rss.occupancyRates));
			fangfei.setText(getString(R.string.amount, rss.price));
			yongjin.setText(getString(R.string.amount, rss.commission));
			jianye.setText(rss.roomNights);
			fangjia.setText(getString(R.string.amount, rss.avgPrice));

			((TextView) findViewById(R.id.shuju_wodejingying_focus))
					.setText(rss.date);
		}
	}

	// 设置汇总值
	private void setSummaryData() {
		if (mReportSummaryResponse == null) {
			jingshouyi.setText("");
			ruzhulv.setText("");
			fangfei.setText("");
			yongjin.setText("");
			jianye.setText("");
			fangjia.setText("");
		}

		if (mReportSummaryResponse.totalIncome == null) {
			mReportSummaryResponse.totalIncome = "0";
		}

		if (mReportSummaryResponse.totalOccupancyRates == null) {
			mReportSummaryResponse.totalOccupancyRates = "0";
		}

		if (mReportSummaryResponse.totalPrice == null) {
			mReportSummaryResponse.totalPrice = "0";
		}
		if (mReportSummaryResponse.totalCommission == null) {
			mReportSummaryResponse.totalCommission = "0";
		}

		if (mReportSummaryResponse.totalRoomNights == null) {
			mReportSummaryResponse.totalRoomNights = "0";
		}

		if (mReportSummaryResponse.totalAvgPrice == null) {
			mReportSummaryResponse.totalAvgPrice = "0";
		}

		jingshouyi.setText(getString(R.string.amount,
				mReportSummaryResponse.totalIncome));
		ruzhulv.setText(getString(R.string.ruzhulv,
				mReportSummaryResponse.totalOccupancyRates));
		fangfei.setText(getString(R.string.amount,
				mReportSummaryResponse.totalPrice));
		yongjin.setText(getString(R.string.amount,
				mReportSummaryResponse.totalCommission));
		jianye.setText(mReportSummaryResponse.totalRoomNights);
		fangjia.setText(getString(R.string.amount,
				mReportSummaryResponse.totalAvgPrice));
	}

	/**
	 * Uses the radius and centre width computed by getScreenSize. Animation is turned off.
	 */
	private void initPieChartView() {
		pieChart = (PieChartView) findViewById(R.id.parbar_view);
		pieChart.setItemsColors(colors);
		pieChart.setRadius(radius);
		pieChart.setCenterWidth(center_radius);
		/* 是否显示动画效果 */
		pieChart.setAnimEnabled(false);
	}

	// 设置piechart
	private void setPieChartView() {
		System.gc();
		LinearLayout ll = (LinearLayout) findViewById(R.id.shuju_yongjinzhangdan_piechart_text);
		ll.removeAllViews();
		if (mReportCommissionResponse != null) {
			ArrayList<Commission> commissionList = mReportCommissionResponse.commissionList;
			if (commissionList != null && commissionList.size() > 0) {
				Object[] array = commissionList.toArray();
				// Sorting is done on an array copy, so commissionList keeps the reply's order. The
				// top-three labels in onConnectFinish read that unsorted order.
				Arrays.sort(array, new CommissionComparator());
				items = new float[array.length];

				int i = 0;
				for (Object obj : array) {
					Commission com = (Commission) obj;
					items[i] = com.commission;

					Log.print(com.channelName + "------>" + items[i]);

					TextView colorTv = new TextView(this);
					colorTv.setWidth(20);
					colorTv.setHeight(20);
					colorTv.setBackgroundColor(Color.parseColor(colors[i
							% colors.length]));
					ll.addView(colorTv);
					TextView tv = new TextView(this);
					tv.setText(com.channelName);
					tv.setTextColor(Color.parseColor(colors[i % colors.length]));
					tv.setPadding(0, 0, 20, 0);
					tv.setTextSize(15);
					ll.addView(tv);
					i++;
				}
			}
		}
		// Runs even when there is no list. items is then null, because onConnectFinish cleared it
		// before this call.
		pieChart.setItemsSizes(items);

	}

	/**
	 * Sizes the pie from screen height. Examples: 1920 gives 213 with centre 127, 1280 gives 128
	 * with centre 76, 800 gives 66, and 600 gives 40.
	 */
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		if (height >= 1920) {
			radius = height / 9;
		} else if (height >= 1280) {
			radius = height / 10;
		} else if (height >= 800) {
			radius = height / 12;
		} else {
			radius = height / 15;
		}
		center_radius = radius * 3 / 5;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only on the button that became checked, so each switch is handled once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.shuju_radio_wodejingying:
				// The business tab reuses data already loaded. The commission tab below requests
				// its first page again each time it is selected.
				CountlyEventManager.data_business();
				this.findViewById(R.id.shuju_wodejingying_layout).setVisibility(
						View.VISIBLE);
				findViewById(R.id.shuju_yongjinzhangdan_layout).setVisibility(
						View.GONE);
				break;
			case R.id.shuju_radio_yongjinzhangdan:
				CountlyEventManager.data_billing();
				ConnectFactory.reportCommission(hotelId, null, 0, this);
				findViewById(R.id.shuju_yongjinzhangdan_layout).setVisibility(
						View.VISIBLE);
				this.findViewById(R.id.shuju_wodejingying_layout).setVisibility(
						View.GONE);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch reads a date from the held reply. This depends on the buttons staying
		// disabled until onConnectFinish has stored a reply with a non-empty date.
		switch (v.getId()) {
		case R.id.shuju_wodejingying_previous:

			ConnectFactory.reportSummary(hotelId,
					mReportSummaryResponse.preDate, 1, this);
			break;
		case R.id.shuju_wodejingying_next:
			ConnectFactory.reportSummary(hotelId,
					mReportSummaryResponse.nextDate, 1, this);
			break;
		case R.id.shuju_yongjinzhangdan_previous:
			ConnectFactory.reportCommission(hotelId,
					mReportCommissionResponse.preDate, 1, this);
			break;
		case R.id.shuju_yongjinzhangdan_next:
			ConnectFactory.reportCommission(hotelId,
					mReportCommissionResponse.nextDate, 1, this);
			break;

		}

	}

	@Override
	public void onConnectFinish(UIData uiData) {
		CommandType type = (CommandType) uiData.getRequestTypeInterface();
		Response response = (Response) uiData.getResponseObj();

		// Code 99 sends the user to login, and the reply is not shown.
		if (response.errorCode == 99) {
			turnToLogin();
		} else {
			switch (type) {
			case SUMMARY:
				mReportSummaryResponse = (ReportSummaryResponse) response;
				// Both buttons are disabled first and enabled again only for a successful reply
				// with a non-empty date.
				findViewById(R.id.shuju_wodejingying_previous).setEnabled(false);
				findViewById(R.id.shuju_wodejingying_next).setEnabled(false);
				if (0 == response.errorCode) {
					// On a non-zero code the stats list keeps its previous value. The else branch
					// then redraws the earlier days while the totals come from this reply.
					this.mReportSummaryStatsList = mReportSummaryResponse.statsList;
					((TextView) findViewById(R.id.shuju_wodejingying_date))
							.setText(mReportSummaryResponse.date);

					if (firstRequestWodejingying) {
						((TextView) findViewById(R.id.shuju_wodejingying_date))
								.setText(R.string.last_30_days);
						firstRequestWodejingying = false;
					}

					if (mReportSummaryResponse.preDate != null
							&& !mReportSummaryResponse.preDate.equals("")) {
						findViewById(R.id.shuju_wodejingying_previous)
								.setEnabled(true);
					} else {
						findViewById(R.id.shuju_wodejingying_previous)
								.setEnabled(false);
					}

					if (mReportSummaryResponse.nextDate != null
							&& !mReportSummaryResponse.nextDate.equals("")) {
						findViewById(R.id.shuju_wodejingying_next).setEnabled(
								true);
					} else {
						findViewById(R.id.shuju_wodejingying_next).setEnabled(
								false);
					}

					// Chart first, then totals. The totals are what the six views show until the
					// next touch.
					setGraphicalView();// 设置图表
					setSummaryData();// 设置汇总值

				} else {

					setGraphicalView();// 设置图表
					setSummaryData();// 设置汇总值
					Toast.makeText(this,
							response.errorMessage, Toast.LENGTH_SHORT).show();

				}
				break;
			// Clears the top-three labels and the slice sizes, so nothing from the previous reply
			// survives an error or a short list.
			case COMMISSION:
				findViewById(R.id.shuju_yongjinzhangdan_previous).setEnabled(
						false);
				findViewById(R.id.shuju_yongjinzhangdan_next).setEnabled(false);
				((TextView) findViewById(R.id.shuju_no1)).setText("");
				((TextView) findViewById(R.id.shuju_no2)).setText("");
				((TextView) findViewById(R.id.shuju_no3)).setText("");
				mReportCommissionResponse = (ReportCommissionResponse) response;
				items = null;

				if (0 == response.errorCode) {
					((TextView) findViewById(R.id.shuju_yongjinzhangdan_date))
							.setText(mReportCommissionResponse.date);

					if (firstRequestYongjinzhangdan) {
						((TextView) findViewById(R.id.shuju_yongjinzhangdan_date))
								.setText(R.string.last_30_days);
						firstRequestYongjinzhangdan = false;
					}

					if (mReportCommissionResponse.preDate != null
							&& !mReportCommissionResponse.preDate.equals("")) {
						findViewById(R.id.shuju_yongjinzhangdan_previous)
								.setEnabled(true);
					} else {
						findViewById(R.id.shuju_yongjinzhangdan_previous)
								.setEnabled(false);
					}

					if (mReportCommissionResponse.nextDate != null
							&& !mReportCommissionResponse.nextDate.equals("")) {
						findViewById(R.id.shuju_yongjinzhangdan_next)
								.setEnabled(true);
					} else {
						findViewById(R.id.shuju_yongjinzhangdan_next)
								.setEnabled(false);
					}

					if (mReportCommissionResponse.commissionList != null) {
						int size = mReportCommissionResponse.commissionList
								.size();

						// Fills at most three names in the reply's own order. The break after the
						// third entry stops the loop.
						for (int i = 0; i < size; i++) {
							if (i == 0) {
								((TextView) findViewById(R.id.shuju_no1)).setText(mReportCommissionResponse.commissionList
										.get(i).channelName);
							} else if (i == 1) {
								((TextView) findViewById(R.id.shuju_no2)).setText(mReportCommissionResponse.commissionList
										.get(i).channelName);
							} else if (i == 2) {
								((TextView) findViewById(R.id.shuju_no3)).setText(mReportCommissionResponse.commissionList
										.get(i).channelName);
								break;
							}
						}
					}
				} else {

					Toast.makeText(this,
							response.errorMessage, Toast.LENGTH_SHORT).show();
				}
				// Runs for both success and error replies, after items has been reset, so the pie
				// shows only this reply's data.
				setPieChartView();// 保持到最后
				break;
			}
		}
	}

	/**
	 * Fires before every frame. The flag limits the request to the first frame, and returning true
	 * lets drawing continue.
	 */
	@Override
	public boolean onPreDraw() {
		if (!isRequested) {
			isRequested = true;
			ConnectFactory.reportSummary(hotelId, null, 0, this);
		}
		return true;
	}

	/**
	 * Orders commissions from largest to smallest. The difference is scaled by 100 and truncated,
	 * so values closer than 0.01 count as equal. Example: compare(5.2, 3.1) is (3.1 - 5.2) * 100 =
	 * -210, so 5.2 sorts first.
	 */
	public class CommissionComparator implements Comparator {
		public int compare(Object lhs, Object rhs) {
			return (int) ((toFloat(rhs) - toFloat(lhs)) * 100);
		}

		private float toFloat(Object obj) {
			Commission cm = (Commission) obj;
			return cm.commission;
		}
	}

}
