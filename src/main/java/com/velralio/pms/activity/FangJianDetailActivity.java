/*
 * Shows and edits one room reservation. On the first draw it requests either a new booking quote
 * or an existing order's detail. The reply fills the room type, room, source and promotion
 * selectors and the stay dates, and the order's state decides which fields stay editable. Each
 * selector TextView keeps its chosen list index as an Integer tag, which book, cuxiao and save
 * turn back into IDs. Changing dates, room type or source resends a booking request whose reply
 * refreshes lists and prices through onConnectFinish, and save submits the record and finishes
 * with RESULT_OK once the server accepts it.
 */
package com.velralio.pms.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.Log;
import com.velralio.pms.R;
import com.velralio.pms.bin.OrderDetailChannel;
import com.velralio.pms.bin.OrderDetailHotelRoom;
import com.velralio.pms.bin.OrderDetailRate;
import com.velralio.pms.bin.OrderDetailResponse;
import com.velralio.pms.bin.OrderDetailRoomType;
import com.velralio.pms.bin.OrderDetailRp;
import com.velralio.pms.bin.OrderGetRoomListResponse;
import com.velralio.pms.bin.OrderGetRpDetailResponse;
import com.velralio.pms.bin.OrderSaveResDetail;
import com.velralio.pms.bin.Response;
import com.velralio.pms.connect.CommandType;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FangJianDetailActivity extends PMSBaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener {
	/**
	 * Intent extra keys read in onCreate. A missing int extra becomes 0, a missing ISNEWORDER
	 * becomes true and a missing CANCELORDER becomes false.
	 */
	public static final String SAVETYPE = "saveType";
	public static final String RESID = "resID";
	public static final String BEGINDATE = "beginDate";
	public static final String ISNEWORDER = "isNewOrder";
	public static final String ROOMID = "roomId";
	public static final String ROOMTYPEID = "roomTypeId";
	public static final String CANCELORDER = "cancelOrder";

	private TextView fangxing, fangjian, laiyuan, cuxiao, totalCost;
	private EditText name, beizhu;
	/**
	 * Codes passed to showListDialog so its click handler knows which follow-up request, if any,
	 * to send after a selection changes.
	 */
	private final int FANGXING = 0x01;
	private final int FANGJIAN = 0x02;
	private final int LAIYUAN = 0x03;
	private final int CUXIAO = 0x04;
	private DateDialog mDateDialog;
	/**
	 * Arrival and departure shown in the date panel; book, cuxiao and save send them as yyyy-MM-dd
	 * strings.
	 */
	private Date firstDate, lastDate;
	/**
	 * A saveType of -1 means "keep the order's current status", which is replaced by resStatus
	 * from the first reply or at save time.
	 */
	private int resID, saveType, roomID, roomTypeID, hotelId;
	private String beginDate, user;
	/**
	 * isChangeRoomType and isSaveLastRate together decide whether the next order reply may
	 * overwrite the current rates. isRequested guards the one-time request in onPreDraw.
	 */
	private boolean cancelOrder, isNewOrder = true, isChangeRoomType = false, isSaveLastRate = false,
			firstResponse = true, isRequested = false;

	/**
	 * The latest detail or booking reply. The click handlers build their choice lists from it, so
	 * they read it rather than the separately held lists.
	 */
	private OrderDetailResponse mOrderDetailResponse;
	private ArrayList<OrderDetailRate> rateList;
	private ArrayList<OrderDetailChannel> channelList;
	private ArrayList<OrderDetailRp> rpList;
	private ArrayList<OrderDetailRoomType> hotelRoomList;
	/**
	 * costTotal is shown as the total and sent on save. rates is the server's rate string, used on
	 * save only when rateList is null.
	 */
	private String costTotal = "", rates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangjian_detail);
		saveType = getIntent().getIntExtra(SAVETYPE, 0);
		resID = getIntent().getIntExtra(RESID, 0);
		beginDate = getIntent().getStringExtra(BEGINDATE);
		isNewOrder = getIntent().getBooleanExtra(ISNEWORDER, true);
		roomID = getIntent().getIntExtra(ROOMID, 0);
		roomTypeID = getIntent().getIntExtra(ROOMTYPEID, 0);
		cancelOrder = getIntent().getBooleanExtra(CANCELORDER, false);
		// Deferring the network request to the first pre-draw lets the layout and listeners exist
		// before a reply can arrive.
		getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(this);
		initView();
		// Runs after initView but before the first draw, so hotelId and user are loaded before
		// onPreDraw sends the request.
		initData();
	}

	private void initData() {
		hotelId = PMSSharedPreferences.getInt("hotelID");
		user = PMSSharedPreferences.getString("user");
	}

	private void initView() {
		findViewById(R.id.fangjian_detail_back).setOnClickListener(this);
		findViewById(R.id.fangjian_detail_back_image).setOnClickListener(this);
		findViewById(R.id.fangjian_detail_save).setOnClickListener(this);
		findViewById(R.id.fangjian_detail_shijian).setOnClickListener(this);
		fangxing = (TextView) findViewById(R.id.fangjian_detail_info_fangxing);
		// No room types until the first reply.
		fangxing.setTag(-1);
		fangjian = (TextView) findViewById(R.id.fangjian_detail_info_fangjian);
		laiyuan = (TextView) findViewById(R.id.fangjian_detail_info_laiyuan);
		cuxiao = (TextView) findViewById(R.id.fangjian_detail_info_cuxiao);
		totalCost = (TextView) findViewById(R.id.fangjian_detail_totalCost);
		name = (EditText) findViewById(R.id.fangjian_detail_name);
		beizhu = (EditText) findViewById(R.id.fangjian_detail_info_beizhu);
		// Hides the keyboard when the name field's editor action fires; returning false leaves the
		// default action handling in place.
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		fangxing.setOnClickListener(FangJianDetailActivity.this);
		fangjian.setOnClickListener(FangJianDetailActivity.this);
		laiyuan.setOnClickListener(FangJianDetailActivity.this);
		cuxiao.setOnClickListener(FangJianDetailActivity.this);
		// The dialog is built here, but its calendar is configured in its own onCreate on first
		// show, so setSingleClick must be called before then to take effect.
		mDateDialog = new DateDialog(FangJianDetailActivity.this);
	}

	/**
	 * @param key
	 *            : roomTypeID
	 * @description:return the index in list whose roomTypeID equals key,if no,return
	 *                0
	 */
	private int findFangxingIndex(ArrayList<OrderDetailRoomType> list, int key) {
		// Linear search by ID. An empty list or a missing ID both give 0, so the first entry
		// becomes the selection, and later callers recheck size before indexing.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).roomTypeID == key) {
				return i;
			}
		}
		return 0;
	}

	private int findFangjianIndex(ArrayList<OrderDetailHotelRoom> list, int key) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).roomID == key) {
				return i;
			}
		}
		return 0;
	}

	private int findLaiyuanIndex(ArrayList<OrderDetailChannel> list, int key) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id == key) {
				return i;
			}
		}
		return 0;
	}

	private int findCuxiaoIndex(ArrayList<OrderDetailRp> list, int key) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).rpTypeID == key) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onConnectFinish(UIData uiData) {
		// Every request issued with this activity as callback lands here, and the command type
		// selects how the reply is applied.
		CommandType commandType = (CommandType) uiData.getRequestTypeInterface();
		Response response = (Response) uiData.getResponseObj();
		// Error code 99 sends the user to login, and the reply is otherwise ignored.
		if (response.errorCode == 99) {
			turnToLogin();
		} else {
			switch (commandType) {
				// Both an existing-order detail and a new or rebooked quote arrive as
				// OrderDetailResponse and refresh the whole screen the same way.
				case ORDERDEATIL:
				case ORDERBOOK:
					mOrderDetailResponse = (OrderDetailResponse) response;
					try {
						hotelRoomList = mOrderDetailResponse.hotelRoomList;
						channelList = mOrderDetailResponse.channelList;
						rpList = mOrderDetailResponse.rpList;
						if (firstResponse && (saveType == -1))
							saveType = mOrderDetailResponse.resStatus;// 设置保存状态为当前订单状态
						// saveType is adopted from the order only on the very first reply; later
						// rebooks leave it unchanged.
						firstResponse = false;
						// Rates are replaced unless the room type was just changed and the user
						// chose to keep the last rate. For example, isChangeRoomType true with
						// isSaveLastRate false still copies the new rates, while both true keeps
						// the old rateList, rates and costTotal.
						if (!isChangeRoomType || !isSaveLastRate) {
							rateList = mOrderDetailResponse.rateList;
							rates = mOrderDetailResponse.rates;
							costTotal = mOrderDetailResponse.costTotal;
						}
						// Cleared after each reply so a later date or source change refreshes
						// rates again, even when isSaveLastRate is still true.
						isChangeRoomType = false;
						// Guest name and remark are filled only while empty, so text typed by the
						// user survives rebook replies.
						if (name.getText().toString().equals("")) {
							name.setText(mOrderDetailResponse.guestName);
						}
						if (beizhu.getText().toString().equals("")) {
							beizhu.setText(mOrderDetailResponse.remark);
						}
						if (hotelRoomList != null) {
							fangxing.setText(mOrderDetailResponse.roomTypeName);
							// Tags are reset to the indexes of the order's own IDs within the
							// fresh lists, because a rebook may return lists in a different order.
							int fangxingIndex = findFangxingIndex(hotelRoomList, mOrderDetailResponse.roomTypeID);
							fangxing.setTag(fangxingIndex);
							if (hotelRoomList.size() > fangxingIndex
									&& hotelRoomList.get(fangxingIndex).roomList != null) {
								fangjian.setText(mOrderDetailResponse.roomName);
								fangjian.setTag(findFangjianIndex(
										hotelRoomList.get(fangxingIndex).roomList,
										mOrderDetailResponse.roomID));
							} else {
								fangjian.setText("");
								fangjian.setTag(0);
							}
						} else {
							fangxing.setText("");
							// A tag of -1 on the room type makes the room click handler do nothing
							// until room types exist.
							fangxing.setTag(-1);
							fangjian.setText("");
							fangjian.setTag(-1);
						}
						if (channelList != null) {
							laiyuan.setText(mOrderDetailResponse.channelName);
							laiyuan.setTag(findLaiyuanIndex(channelList, mOrderDetailResponse.channelID));
						} else {
							laiyuan.setText("");
							laiyuan.setTag(0);
						}
						if (rpList != null) {
							cuxiao.setText(mOrderDetailResponse.rpName);
							cuxiao.setTag(findCuxiaoIndex(rpList, mOrderDetailResponse.rpTypeID));
						} else {
							cuxiao.setText("");
							cuxiao.setTag(0);
						}
						totalCost.setText(costTotal);
						// The reply's date strings are cut to their first ten characters and
						// parsed, then stored as firstDate and lastDate.
						setDate(formatStringToDate(mOrderDetailResponse.arriveDate),
								formatStringToDate(mOrderDetailResponse.leaveDate));
						initViewEnable();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (response.errorCode != 0) {
						Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				// Resets both selectors, then selects the first room type and its first room from
				// the new room list.
				case ORDERGETROOMLIST:
					OrderGetRoomListResponse orderGetRoomListResponse = (OrderGetRoomListResponse) response;
					hotelRoomList = orderGetRoomListResponse.hotelRoomList;
					fangxing.setText("");
					fangxing.setTag(-1);
					fangjian.setText("");
					fangjian.setTag(0);
					if (hotelRoomList != null)
						if (hotelRoomList.get(0) != null) {
							fangxing.setText(hotelRoomList.get(0).roomTypeName);
							fangxing.setTag(0);
							if (hotelRoomList.get(0).roomList.get(0) != null) {
								fangjian.setText(hotelRoomList.get(0).roomList.get(0).roomName);
								fangjian.setTag(0);
							}
						}
					if (response.errorCode != 0) {
						Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				// Updates only the total and per-night rates for the chosen promotion; selectors
				// and dates are left as they are.
				case ORDERGETRPDETAIL:
					OrderGetRpDetailResponse orderGetRpDetailResponse = (OrderGetRpDetailResponse) response;
					costTotal = orderGetRpDetailResponse.costTotal;
					rateList = orderGetRpDetailResponse.rateList;
					totalCost.setText(costTotal);
					if (response.errorCode != 0) {
						Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				case SAVE:
					if (response.errorCode == 0) {
						Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
						// RESULT_OK tells the calling screen the order changed before this one
						// closes.
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Applies lock rules from the latest reply in priority order. A cancelled order or a batchID
	 * above zero locks every field and hides save. Otherwise otaResID above zero locks only the
	 * source, resStatus 1 limits the date dialog to the departure date and resStatus 2 locks
	 * everything.
	 */
	private void initViewEnable() {
		if (cancelOrder) {
			findViewById(R.id.fangjian_detail_shijian).setEnabled(false);
			fangxing.setEnabled(false);
			fangjian.setEnabled(false);
			laiyuan.setEnabled(false);
			cuxiao.setEnabled(false);
			name.setEnabled(false);
			beizhu.setEnabled(false);
			findViewById(R.id.fangjian_detail_save).setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.orderDetail_unable), Toast.LENGTH_SHORT).show();
		} else if (mOrderDetailResponse.batchID > 0) {
			findViewById(R.id.fangjian_detail_shijian).setEnabled(false);
			fangxing.setEnabled(false);
			fangjian.setEnabled(false);
			laiyuan.setEnabled(false);
			cuxiao.setEnabled(false);
			name.setEnabled(false);
			beizhu.setEnabled(false);
			findViewById(R.id.fangjian_detail_save).setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.batchID_orderDetail_unable), Toast.LENGTH_SHORT).show();
		} else {
			if (mOrderDetailResponse.otaResID > 0) {
				laiyuan.setEnabled(false);
				Toast.makeText(this, getString(R.string.laiyuan_unable), Toast.LENGTH_SHORT).show();
			}
			switch (mOrderDetailResponse.resStatus) {
				case 1:
					mDateDialog.setSingleClick();
					break;
				case 2:
					findViewById(R.id.fangjian_detail_shijian).setEnabled(false);
					fangxing.setEnabled(false);
					fangjian.setEnabled(false);
					laiyuan.setEnabled(false);
					cuxiao.setEnabled(false);
					name.setEnabled(false);
					beizhu.setEnabled(false);
					findViewById(R.id.fangjian_detail_save).setVisibility(View.GONE);
					Toast.makeText(this, getString(R.string.orderDetail_unable), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fangjian_detail_back:
			case R.id.fangjian_detail_back_image:
				finish();
				break;
			case R.id.fangjian_detail_save:
				save();
				break;
			case R.id.fangjian_detail_shijian:
				showDateDialog();
				break;
			case R.id.fangjian_detail_info_fangxing:
				if (mOrderDetailResponse == null || mOrderDetailResponse.hotelRoomList == null) {
					Toast.makeText(this, getString(R.string.no_fangxing), Toast.LENGTH_SHORT).show();
					return;
				}
				int roomTypeSize = mOrderDetailResponse.hotelRoomList.size();
				String[] value = new String[roomTypeSize];
				for (int i = 0; i < roomTypeSize; i++) {
					value[i] = mOrderDetailResponse.hotelRoomList.get(i).roomTypeName;
				}
				showListDialog(value, (TextView) v, FANGXING);
				break;
			case R.id.fangjian_detail_info_fangjian:
				// The room list depends on the chosen room type, whose index is read from its tag;
				// -1 means no type is known, so the click is ignored.
				int current_fangxing = (Integer) fangxing.getTag();
				if (current_fangxing >= 0) {
					if (mOrderDetailResponse.hotelRoomList.get(current_fangxing).roomList == null) {
						Toast.makeText(this, getResources().getString(R.string.fangxing_first),
								Toast.LENGTH_SHORT).show();
						return;
					}
					int roomSize = mOrderDetailResponse.hotelRoomList.get(current_fangxing).roomList.size();
					String[] value2 = new String[roomSize];
					for (int i = 0; i < roomSize; i++) {
						value2[i] = mOrderDetailResponse.hotelRoomList.get(current_fangxing).roomList.get(i).roomName;
					}
					showListDialog(value2, (TextView) v, FANGJIAN);
				}
				break;
			case R.id.fangjian_detail_info_laiyuan:
				if (mOrderDetailResponse == null || mOrderDetailResponse.channelList == null) {
					Toast.makeText(this, getString(R.string.no_laiyuan), Toast.LENGTH_SHORT).show();
					return;
				}
				int laiyuanSize = mOrderDetailResponse.channelList.size();
				String[] value3 = new String[laiyuanSize];
				for (int i = 0; i < laiyuanSize; i++) {
					value3[i] = mOrderDetailResponse.channelList.get(i).name;
				}
				showListDialog(value3, (TextView) v, LAIYUAN);
				break;
			case R.id.fangjian_detail_info_cuxiao:
				if (mOrderDetailResponse == null || mOrderDetailResponse.rpList == null) {
					Toast.makeText(this, getString(R.string.no_cuxiao), Toast.LENGTH_SHORT).show();
					return;
				}
				int cuxiaoSize = mOrderDetailResponse.rpList.size();
				String[] value4 = new String[cuxiaoSize];
				for (int i = 0; i < cuxiaoSize; i++) {
					value4[i] = mOrderDetailResponse.rpList.get(i).rpName;
				}
				showListDialog(value4, (TextView) v, CUXIAO);
				break;
			default:
				break;
		}

	}

	/**
	 * Shows the choices, writes the picked text and index into tv, and starts a follow-up only
	 * when the index differs from the previous tag. A room pick only updates its tag, and
	 * re-picking the same entry sends nothing.
	 */
	public void showListDialog(final String[] value, final TextView tv, final int type) {
		AlertDialog.Builder listDialogBuilder = new AlertDialog.Builder(FangJianDetailActivity.this);
		listDialogBuilder.setItems(value, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int tag = (Integer) tv.getTag();
				tv.setText(value[which]);
				tv.setTag(which);
				if (which != tag) {
					switch (type) {
						case FANGXING:
							// A new room type invalidates the old room, so the first room of that
							// type is selected before asking about rates.
							fangjian.setText(mOrderDetailResponse.hotelRoomList.get(which).roomList
									.get(0).roomName);
							fangjian.setTag(0);
							isChangeRoomType = true;
							showSaveRateDialog();
							break;
						case LAIYUAN:
							book();
							break;
						case CUXIAO:
							cuxiao();
							break;
						default:
							break;
					}
				}
			}
		});
		listDialogBuilder.create().show();
	}

	/**
	 * The dialog is not cancelable, so one of the two buttons always runs and book() is always
	 * re-sent after a room type change. The choice sets isSaveLastRate for the reply.
	 */
	public void showSaveRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.isSaveRateDialogMessage));
		builder.setPositiveButton(getString(R.string.save_rate), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isSaveLastRate = true;
				book();
			}
		});
		builder.setNegativeButton(getString(R.string.unsave_rate), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isSaveLastRate = false;
				book();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	public void showDateDialog() {
		mDateDialog.show();
	}

	/**
	 * Date.getDate gives the day of the month and getMonth is zero-based, hence the +1 for the
	 * month label. getDayOfWeek returns a string resource ID, which setText resolves.
	 */
	public void setDate(Date first, Date last) {
		((TextView) findViewById(R.id.fangjian_detail_shijian_in_day)).setText(first
				.getDate() + "");
		((TextView) findViewById(R.id.fangjian_detail_shijian_in_month)).setText(getResources().getString(
				R.string.month, first.getMonth() + 1)
				+ "");
		((TextView) findViewById(R.id.fangjian_detail_shijian_in_week))
				.setText(getDayOfWeek(first));
		((TextView) findViewById(R.id.fangjian_detail_shijian_out_day)).setText(last
				.getDate() + "");
		((TextView) findViewById(R.id.fangjian_detail_shijian_out_month)).setText(getResources().getString(
				R.string.month, last.getMonth() + 1)
				+ "");
		((TextView) findViewById(R.id.fangjian_detail_shijian_out_week)).setText(getDayOfWeek(last));
		firstDate = first;
		lastDate = last;
	}

	/**
	 * Used by the departure-only calendar mode; firstDate is left unchanged.
	 */
	public void setDate(Date last) {
		((TextView) findViewById(R.id.fangjian_detail_shijian_out_day)).setText(last
				.getDate() + "");
		((TextView) findViewById(R.id.fangjian_detail_shijian_out_month)).setText(getResources().getString(
				R.string.month, last.getMonth() + 1)
				+ "");
		((TextView) findViewById(R.id.fangjian_detail_shijian_out_week)).setText(getDayOfWeek(last));
		lastDate = last;
	}

	// 将字符串转日期
	public Date formatStringToDate(String str) {
		// Only the first ten characters, the length of the yyyy-MM-dd pattern, are parsed, so any
		// time part is dropped. A parse failure is printed and null is returned.
		String s = str.substring(0, 10);
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 将日期转字符串
	public String formatDateToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	public int getDayOfWeek(Date date) {
		int res = 0;
		// Date.getDay counts from 0 for Sunday to 6 for Saturday, matching the cases below.
		switch (date.getDay()) {
			case 0:
				res = R.string.Sunday;
				break;
			case 1:
				res = R.string.Monday;
				break;
			case 2:
				res = R.string.Tuesday;
				break;
			case 3:
				res = R.string.Wednesday;
				break;
			case 4:
				res = R.string.Thursday;
				break;
			case 5:
				res = R.string.Friday;
				break;
			case 6:
				res = R.string.Saturday;
				break;
			default:
				break;
		}
		return res;
	}

	/**
	 * Full-screen calendar dialog for the stay dates. Its OK button writes the chosen dates back
	 * through setDate and then calls book() so prices follow the new stay.
	 */
	public class DateDialog extends AlertDialog {
		private CalendarPickerView calendarView;
		private Button ok;
		private Button cancel;
		private boolean isSingle = false;
		private CalendarPickerView.FluentInitializer mFluentInitializer;
		private Calendar nextMonth;
		private Calendar lastMonth;

		/**
		 * The window runs from one month before to one month after the moment the dialog is
		 * constructed.
		 */
		public DateDialog(Context context) {
			super(context, android.R.style.Theme);
			setOwnerActivity((Activity) context);
			nextMonth = Calendar.getInstance();
			nextMonth.add(Calendar.MONTH, 1);
			lastMonth = Calendar.getInstance();
			lastMonth.add(Calendar.MONTH, -1);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.print("onCreate Dialog");
			setContentView(R.layout.date_select_dialog);
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			calendarView = (CalendarPickerView) findViewById(R.id.date_select_dialog_calender);
			// Only the departure date can be picked, starting the day after arrival. firstDate
			// must be set by then, which the order reply does through setDate.
			if (isSingle) {
				// only the departure date can be picked, starting the day after arrival
				Calendar start = Calendar.getInstance();
				start.setTime(firstDate);
				start.add(Calendar.DAY_OF_MONTH, 1);
				mFluentInitializer = calendarView.init(start.getTime(), nextMonth.getTime());
				mFluentInitializer.withSelectedDate(start.getTime());
				mFluentInitializer.inMode(CalendarPickerView.SelectionMode.SINGLE);
				((TextView) findViewById(R.id.date_select_dialog_notification)).setText(getString(R.string.select_last_date));
			} else {
				// Range mode spans the full two-month window and preselects the current arrival
				// when it is known.
				mFluentInitializer = calendarView.init(lastMonth.getTime(), nextMonth.getTime());
				mFluentInitializer.inMode(CalendarPickerView.SelectionMode.RANGE);
				if (firstDate != null)
					mFluentInitializer.withSelectedDate(firstDate);
			}
			ok = (Button) findViewById(R.id.date_select_dialog_ok);
			cancel = (Button) findViewById(R.id.date_select_dialog_cancel);

			// 注册监听器
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The range mode selection holds every day from start to end, so the first and
					// last entries are the arrival and departure.
					List<Date> list = calendarView.getSelectedDates();
					int size = list.size();
					Calendar start = Calendar.getInstance();
					// One date in range mode is an unfinished range, so the dialog stays open and
					// nothing is sent. In single mode it becomes the new departure date.
					if (size == 1) {
						if (!isSingle) {
							return;
						}
						setDate(list.get(0));
						dismiss();
					} else if (size >= 2) {
						setDate(list.get(0), list.get(size - 1));
						dismiss();
					}
					// Reached with any selection other than a lone date in range mode; with no
					// selection the current dates are re-sent unchanged.
					book();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		/**
		 * Switches the calendar to departure-only mode; called from initViewEnable when resStatus
		 * is 1.
		 */
		public void setSingleClick() {
			isSingle = true;
		}

	}

	@Override
	public boolean onPreDraw() {
		// request the order data only once, on the first draw
		if (!isRequested) {
			isRequested = true;
			if (isNewOrder) {
				// A new order is quoted from the start date, room type and room passed in the
				// intent; an existing order is loaded by resID.
				ConnectFactory.orderBook(hotelId, beginDate, roomTypeID, roomID,
						FangJianDetailActivity.this);
			} else {
				ConnectFactory.orderDetail(hotelId, resID, FangJianDetailActivity.this);
			}
		}
		return true;
	}

	/**
	 * Sends a rate-plan request for the current dates, room type, source and promotion. Each ID
	 * stays 0 when its list is null or the tag is out of range, and the reply comes back through
	 * onConnectFinish.
	 */
	private void cuxiao() {
		int roomTypeID = 0;
		int channelID = 0;
		int rpTypeID = 0;
		if (hotelRoomList != null && hotelRoomList.size() > (Integer) fangxing.getTag())
			roomTypeID = hotelRoomList.get((Integer) fangxing.getTag()).roomTypeID;
		if (channelList != null && channelList.size() > (Integer) laiyuan.getTag())
			channelID = channelList.get((Integer) laiyuan.getTag()).id;
		if (rpList != null && rpList.size() > (Integer) cuxiao.getTag())
			rpTypeID = rpList.get((Integer) cuxiao.getTag()).rpTypeID;
		Log.print("rpTypeID-->" + rpTypeID);
		ConnectFactory.orderGetRpList(hotelId, formatDateToString(firstDate),
				formatDateToString(lastDate), roomTypeID, channelID, rpTypeID,
				FangJianDetailActivity.this);
	}

	/**
	 * Turns the selector tags back into IDs and requests a new quote for this order. The room ID
	 * needs both the room type's room list and the room tag to be in range, otherwise it stays 0.
	 * The reply arrives as ORDERBOOK and refreshes the screen.
	 */
	private void book() {
		int roomTypeID = 0;
		int roomID = 0;
		int channelID = 0;
		int rpTypeID = 0;
		if (hotelRoomList != null && hotelRoomList.size() > (Integer) fangxing.getTag()) {
			roomTypeID = hotelRoomList.get((Integer) fangxing.getTag()).roomTypeID;
			if (hotelRoomList.get((Integer) fangxing.getTag()).roomList != null
					&& hotelRoomList.get((Integer) fangxing.getTag()).roomList.size() > (Integer) fangjian
							.getTag())
				roomID = hotelRoomList.get((Integer) fangxing.getTag()).roomList
						.get((Integer) fangjian.getTag()).roomID;
		}
		if (channelList != null && channelList.size() > (Integer) laiyuan.getTag())
			channelID = channelList.get((Integer) laiyuan.getTag()).id;
		if (rpList != null && rpList.size() > (Integer) cuxiao.getTag())
			rpTypeID = rpList.get((Integer) cuxiao.getTag()).rpTypeID;
		ConnectFactory.orderBook(hotelId, resID, formatDateToString(firstDate),
				formatDateToString(lastDate), roomTypeID, roomID, channelID, rpTypeID,
				FangJianDetailActivity.this);
	}

	/**
	 * Save works in three steps: gather IDs from the tags, reject the save if anything is missing,
	 * then build the record. The promotion's rpID is used here, while book and cuxiao send
	 * rpTypeID.
	 */
	private void save() {
		int roomTypeID = 0;
		int roomID = 0;
		int channelID = 0;
		int rpTypeID = 0;
		if (hotelRoomList != null && hotelRoomList.size() > (Integer) fangxing.getTag()) {
			roomTypeID = hotelRoomList.get((Integer) fangxing.getTag()).roomTypeID;
			if (hotelRoomList.get((Integer) fangxing.getTag()).roomList != null
					&& hotelRoomList.get((Integer) fangxing.getTag()).roomList.size() > (Integer) fangjian
							.getTag())
				roomID = hotelRoomList.get((Integer) fangxing.getTag()).roomList
						.get((Integer) fangjian.getTag()).roomID;
		}
		if (channelList != null && channelList.size() > (Integer) laiyuan.getTag())
			channelID = channelList.get((Integer) laiyuan.getTag()).id;
		if (rpList != null && rpList.size() > (Integer) cuxiao.getTag())
			rpTypeID = rpList.get((Integer) cuxiao.getTag()).rpID;
		// Any ID left at 0, an empty guest name or a missing date stops the save with a toast.
		// This check also ensures the list lookups below find their entries.
		if (roomTypeID <= 0 || roomID <= 0 || channelID <= 0 || rpTypeID <= 0
				|| name.getText().toString().equals("") || firstDate == null
				|| lastDate == null) {
			Toast.makeText(
					FangJianDetailActivity.this,
					FangJianDetailActivity.this.getResources().getString(R.string.infomation_uncomplete),
					Toast.LENGTH_SHORT).show();
			return;
		}
		OrderSaveResDetail orderSaveResDetail = new OrderSaveResDetail();
		orderSaveResDetail.beginDate = formatDateToString(firstDate);
		orderSaveResDetail.endDate = formatDateToString(lastDate);
		orderSaveResDetail.channelID = channelList.get((Integer) laiyuan.getTag()).id;
		orderSaveResDetail.channelPID = channelList.get((Integer) laiyuan.getTag()).pid;
		orderSaveResDetail.channelName = channelList.get((Integer) laiyuan.getTag()).name;
		orderSaveResDetail.roomID = hotelRoomList.get((Integer) fangxing.getTag()).roomList
				.get((Integer) fangjian.getTag()).roomID;
		orderSaveResDetail.roomName = hotelRoomList.get((Integer) fangxing.getTag()).roomList
				.get((Integer) fangjian.getTag()).roomName;
		orderSaveResDetail.roomTypeID = hotelRoomList.get((Integer) fangxing.getTag()).roomTypeID;
		orderSaveResDetail.roomTypeName = hotelRoomList.get((Integer) fangxing.getTag()).roomTypeName;
		orderSaveResDetail.rpTypeID = rpList.get((Integer) cuxiao.getTag()).rpID;
		orderSaveResDetail.rpName = rpList.get((Integer) cuxiao.getTag()).rpName;
		orderSaveResDetail.costTotal = costTotal;
		orderSaveResDetail.guestName = name.getText().toString();
		orderSaveResDetail.user = PMSSharedPreferences.getString("user");
		orderSaveResDetail.remark = beizhu.getText().toString();
		Log.print(orderSaveResDetail.roomID);
		Log.print(orderSaveResDetail.roomName);
		// Per-night prices are joined with commas, so prices 100 and 120 become "100,120". Without
		// a rateList, the server's own rates string is sent back.
		if (rateList != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < rateList.size(); i++) {
				if (i == 0) {
					sb.append(rateList.get(i).price);
				} else {
					sb.append("," + rateList.get(i).price);
				}
			}
			orderSaveResDetail.rateList = sb.toString();
		} else {
			orderSaveResDetail.rateList = rates;
		}
		// A saveType still at -1 here means no reply had set it, so the order's current status is
		// reused.
		if (saveType == -1) {
			saveType = mOrderDetailResponse.resStatus;// 设置保存状态为当前订单状态
		}
		ConnectFactory.save(hotelId, resID, saveType, user, orderSaveResDetail,
				FangJianDetailActivity.this);
	}
}
