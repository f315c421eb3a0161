/*
 * Shows a hotel's room status in two tabs: a pull-down list of rows fetched thirty at a time and
 * filtered by roomState, and a grid of rooms for one day that steps between days using preDate and
 * nextDate. Every request goes through ConnectFactory with this activity passed as callback, and
 * replies are handled in onConnectFinish, which dispatches on the command type. The first list
 * load waits for the first pre-draw; later loads come from a hotel change in onStart, the state
 * selector popup, or a pull-down. Tapping a list row switches to the grid for that row's date.
 * Tapping a grid cell opens a popup whose buttons, chosen by the cell's roomStatus, either post a
 * status change or open FangJianDetailActivity with request code 10000; an OK result from that
 * screen reloads the grid.
 */
package com.velralio.pms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.CountlyEventManager;
import com.velralio.pms.Log;
import com.velralio.pms.R;
import com.velralio.pms.adapter.FangJianBiaoListAdapter;
import com.velralio.pms.adapter.ListItemRefreshCallBack;
import com.velralio.pms.adapter.QiTianFangTaiListAdapter;
import com.velralio.pms.bin.FangJianBiaoResponse;
import com.velralio.pms.bin.FangLiangResponse;
import com.velralio.pms.bin.Response;
import com.velralio.pms.bin.Room;
import com.velralio.pms.bin.RoomStateList;
import com.velralio.pms.bin.RoomStateValues;
import com.velralio.pms.connect.CommandType;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;
import com.solo.pulldown.PullDownView;

import java.util.ArrayList;

/**
 * 房态页面
 */
public class FangTaiActivity extends PMSBaseTabActivity implements CompoundButton.OnCheckedChangeListener, 
 ViewTreeObserver.OnPreDrawListener, ListItemRefreshCallBack, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

    /**
     * Full-screen state selector opened from fangtai_qitian_state; each of its state buttons sets
     * roomState and reloads the list from page one.
     */
    private PopupWindow qitianPopupWindow;
    /**
     * Full-screen action menu for a tapped grid cell; which of its buttons are visible is
     * recomputed from the cell's roomStatus each time it opens.
     */
    private PopupWindow fangjianbiaoPopupWindow;
    private Button fangtai_qitian_state;
    private TextView fangtai_qitian_date;
    private Button fangjianbiao_previous;
    private Button fangjianbiao_next;
    /**
     * Filter sent with every list request. The default -1 matches the kongfang label set in
     * initView, and the selector buttons set -1, 0, 1, 2 or 4.
     */
    private int roomState = -1;
    /**
     * Day requested for the grid. It is set from a tapped list row or from preDate/nextDate of the
     * current grid reply, and stays null until one of those happens.
     */
    private String date;
    private FangJianBiaoResponse mFangJianBiaoResponse;
    /**
     * Rows behind the list, grown at the front by each pull-down reply. List positions are one
     * higher than indexes here because the pull-down header takes position 0.
     */
    private ArrayList<Room> rooms;
    private FangLiangResponse mFangLiangResponse;
    /**
     * First day of the last successful grid reply; its date, isToday and value drive the popup
     * buttons and the detail intents.
     */
    private RoomStateList mRoomStateList;
    /**
     * Guards onPreDraw so the initial list load is sent once, although the listener stays
     * registered for every frame.
     */
    private boolean isRequested = false;
    /**
     * Null means the next list reply builds a fresh adapter instead of prepending rows; it is
     * cleared on a filter change or a hotel change.
     */
    private QiTianFangTaiListAdapter qiTianFangTaiListAdapter;
    private FangJianBiaoListAdapter fangJianBiaoListAdapter;
    /**
     * Grid cell last tapped; the popup actions read its resID, roomID and roomTypeID.
     */
    private RoomStateValues currentRoomStateValues;
    /**
     * 房间表状态下，订单详情操作按钮
     */
    private View operateState_chakan;
    private View operateState_ruzhu;
    private View operateState_quxiao;
    private View operateState_lidian;
    private View operateState_chexiaoruzhu;
    private View operateState_huifuruzhu;
    private View operateState_banliruzhu;
    private View operateState_yuding;
    private View operateState_wanchengweixiu;
    private TextView operateState_roomName;
    private PullDownView mPullDownView;
    /**
     * Hotel and user read from PMSSharedPreferences; onStart compares the stored hotel with this
     * value to detect a switch of hotel.
     */
    private int hotelId;
    private ListView qitianFangtaiList;
    private GridView fangJianBiaoList;
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pre-draw listener only fires once drawing starts, after the popups and views below
        // exist. initData stores hotelId here so the first onStart finds no change and sends no
        // second request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangtai);
        setRelativeLayout((RelativeLayout)findViewById(R.id.fangtai_layout));
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(this);
        
        initPopupWindow();
        initView();
     	initData();
    }

    @Override
    public void onStart() {
        // Runs after onCreate and on each return to the activity. When the stored hotel differs
        // from hotelId, the cached replies and the list adapter are dropped so the next list reply
        // builds a fresh adapter, page one is requested, and the list tab is selected.
        super.onStart();
        int id = PMSSharedPreferences.getInt("hotelID");
        user = PMSSharedPreferences.getString("user");
		if (hotelId != id) {
			hotelId = id;
			qiTianFangTaiListAdapter = null;
			mFangLiangResponse = null;
			mFangJianBiaoResponse = null;
			mRoomStateList = null;
			getFangLiangList(1);
			((RadioButton)findViewById(R.id.fangtai_radio_qitianfangtai)).setChecked(true);
		}
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
		// Same keys that onStart reads, so an unchanged hotel is not reloaded on the first start.
		hotelId = PMSSharedPreferences.getInt("hotelID");
		user = PMSSharedPreferences.getString("user");
	}

	/**
	 * 初始化弹出窗口
	 */
	private void initPopupWindow() {
        // Both popups are built once and reused. Every button inside them routes to onClick, which
        // tells them apart by view id.
        View resultView = getLayoutInflater().inflate(R.layout.fangtai_selecter, null);
        qitianPopupWindow = new PopupWindow(resultView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        qitianPopupWindow.setTouchable(true);
        qitianPopupWindow.setOutsideTouchable(true);
        qitianPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        resultView.findViewById(R.id.fangtai_selecter_kongfang).setOnClickListener(this);
        resultView.findViewById(R.id.fangtai_selecter_yuding).setOnClickListener(this);
        resultView.findViewById(R.id.fangtai_selecter_yiruzhu).setOnClickListener(this);
        resultView.findViewById(R.id.fangtai_selecter_yilidian).setOnClickListener(this);
        resultView.findViewById(R.id.fangtai_selecter_meidao).setOnClickListener(this);
        resultView.findViewById(R.id.fangtai_selecter_dismiss).setOnClickListener(this);
        
        // The nine operation views are kept in fields so popFangjianbiaoPopupWindow can hide and
        // show them per tapped cell.
        View result = getLayoutInflater().inflate(R.layout.fangjianbiao_item_onclick, null);
        fangjianbiaoPopupWindow = new PopupWindow(result, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        fangjianbiaoPopupWindow.setTouchable(true);
        fangjianbiaoPopupWindow.setOutsideTouchable(true);
        fangjianbiaoPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        result.findViewById(R.id.fangjianbiao_item_onclick_dismiss).setOnClickListener(this);
        operateState_chakan = result.findViewById(R.id.fangjianbiao_item_onclick_chakan);
        operateState_ruzhu = result.findViewById(R.id.fangjianbiao_item_onclick_ruzhu);
        operateState_quxiao = result.findViewById(R.id.fangjianbiao_item_onclick_quxiao);
        operateState_lidian = result.findViewById(R.id.fangjianbiao_item_onclick_lidian);
        operateState_chexiaoruzhu = result.findViewById(R.id.fangjianbiao_item_onclick_chexiaoruzhu);
        operateState_huifuruzhu = result.findViewById(R.id.fangjianbiao_item_onclick_huifuruzhu);
        operateState_banliruzhu = result.findViewById(R.id.fangjianbiao_item_onclick_banliruzhu);
        operateState_yuding = result.findViewById(R.id.fangjianbiao_item_onclick_yuding);
        operateState_wanchengweixiu = result.findViewById(R.id.fangjianbiao_item_onclick_wanchengweixiu);
        operateState_roomName = (TextView) result.findViewById(R.id.fangjianbiao_item_onclick_name);
        operateState_chakan.setOnClickListener(this);
        operateState_ruzhu.setOnClickListener(this);
        operateState_quxiao.setOnClickListener(this);
        operateState_lidian.setOnClickListener(this);
        operateState_chexiaoruzhu.setOnClickListener(this);
        operateState_huifuruzhu.setOnClickListener(this);
        operateState_banliruzhu.setOnClickListener(this);
        operateState_yuding.setOnClickListener(this);
        operateState_wanchengweixiu.setOnClickListener(this);
    }

    private void initView() {
        // Both tabs report to onCheckedChanged, the list and the grid report taps to onItemClick,
        // and every button reports to onClick.
        RadioButton radioButton = (RadioButton) findViewById(R.id.fangtai_radio_qitianfangtai);
        radioButton.setOnCheckedChangeListener(this);
        radioButton = (RadioButton) findViewById(R.id.fangtai_radio_fangjianbiao);
        radioButton.setOnCheckedChangeListener(this);
            
        fangtai_qitian_state = (Button) findViewById(R.id.fangtai_qitian_state);
        // The selector label and colour start as kongfang to match the default roomState of -1.
        fangtai_qitian_state.setText(getResources().getText(R.string.kongfang));
        fangtai_qitian_state.setBackgroundColor(getResources().getColor(R.color.kongfang));
        fangtai_qitian_state.setOnClickListener(this);
        fangtai_qitian_date = (TextView) findViewById(R.id.fangtai_qitian_date);
        
        mPullDownView = (PullDownView)findViewById(R.id.fangtai_qitian_list);
        qitianFangtaiList = mPullDownView.getListView();
        // Automatic fetch-more is off and the footer hidden, so onMore only logs; new rows come
        // only from a pull-down at the top.
        mPullDownView.enableAutoFetchMore(false, 1);
        mPullDownView.setHideFooter();// 底部用不到 隐藏掉
        mPullDownView.setShowHeader();
        mPullDownView.setOnPullDownListener(this);
        qitianFangtaiList.setFadingEdgeLength(0);
        qitianFangtaiList.setDividerHeight(0);
        qitianFangtaiList.setDivider(null);
        qitianFangtaiList.setOnItemClickListener(this);
            
        findViewById(R.id.fangtai_add).setOnClickListener(this);
         
        fangjianbiao_previous = (Button) findViewById(R.id.fangtai_fangjianbiao_previous);
        fangjianbiao_next = (Button) findViewById(R.id.fangtai_fangjianbiao_next);
        
        fangJianBiaoList = (GridView) findViewById(R.id.fangtai_fangjianbiao_list);
        fangJianBiaoList.setOnItemClickListener(this);
        
        fangjianbiao_next.setOnClickListener(this);
        fangjianbiao_previous.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on the tab being checked, so the matching uncheck of the other tab is ignored.
        // Selecting the grid tab always requests the grid for the current date; the list tab only
        // swaps layouts and keeps the rows already loaded.
        if(isChecked){
            switch (buttonView.getId()) {
            case R.id.fangtai_radio_qitianfangtai:
            	CountlyEventManager.room_status();
                findViewById(R.id.fangtai_qitian_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.fangtai_fangjianbiao_layout).setVisibility(View.GONE);
                break;
            case R.id.fangtai_radio_fangjianbiao:
            	CountlyEventManager.room_list();
                findViewById(R.id.fangtai_fangjianbiao_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.fangtai_qitian_layout).setVisibility(View.GONE);
                getFangJianBiaoList();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the main screen, both popups and their buttons. The grid actions
        // read currentRoomStateValues and mRoomStateList, which onItemClick sets before the action
        // popup can be shown.
        System.gc();
        switch (v.getId()) {
        case R.id.fangjianbiao_item_onclick_dismiss://关闭房间表中点击弹出的页面
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_chakan://房间表 查看
            chakan();
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_ruzhu://房间表 已预订 登记入住
            ruzhu(false);
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_quxiao://房间表 已预订 ，未入住都有 取消
            quxiao();
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_lidian://房间表 已入住 状态下 离店
            lidian();
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_chexiaoruzhu://房间表 已入住 状态下 撤销入住
            chexiaoruzhu();
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_huifuruzhu://房间表 恢复入住
            huifuruzhu();
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_banliruzhu://房间表 未预订 状态下 办理入住
            ruzhu(true);
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangjianbiao_item_onclick_yuding://房间表 未预订 状态下 预订
            // The grid day is converted by formatDate before being passed as beginDate, and the
            // tapped cell's room is preset because isAutoSetDevise is true.
            yuding(formatDate(mRoomStateList.date), true);
            fangjianbiaoPopupWindow.dismiss();
            break;
        case R.id.fangtai_add://新增预订
        	CountlyEventManager.room_add();
            // A booking started from the add button has an empty begin date and no preset room.
            yuding("", false);
            break;
        case R.id.fangtai_qitian_state:
            qitianPopupWindow.showAsDropDown(v);
            break;
        case R.id.fangtai_fangjianbiao_previous:
            // Guards against a missing grid reply or a day without a neighbour; onConnectFinish
            // disables the button in the same cases.
            if(mRoomStateList != null && mRoomStateList.preDate != null && !mRoomStateList.preDate.equals("")){
                date = mRoomStateList.preDate;
                getFangJianBiaoList();
            }
            break;
        case R.id.fangtai_fangjianbiao_next:
            if(mRoomStateList != null && mRoomStateList.nextDate != null && !mRoomStateList.nextDate.equals("")){
                date = mRoomStateList.nextDate;
                getFangJianBiaoList();
            }
            break;
        // Each state button sets the filter, copies its own text to the selector, recolours it,
        // drops the adapter so the reply replaces the list instead of being prepended, and reloads
        // page one.
        case R.id.fangtai_selecter_kongfang:
            roomState = -1;
            fangtai_qitian_state.setText(((Button)v).getText());
            fangtai_qitian_state.setBackgroundColor(getResources().getColor(R.color.kongfang));
            qitianPopupWindow.dismiss();
            qiTianFangTaiListAdapter = null;
            getFangLiangList(1);
            break;
        case R.id.fangtai_selecter_yuding:
            roomState = 0;
            fangtai_qitian_state.setText(((Button)v).getText());
            fangtai_qitian_state.setBackgroundColor(getResources().getColor(R.color.yuding));
            qitianPopupWindow.dismiss();
            qiTianFangTaiListAdapter = null;
            getFangLiangList(1);
            break;
        case R.id.fangtai_selecter_yiruzhu:
            roomState = 1;
            fangtai_qitian_state.setText(((Button)v).getText());
            fangtai_qitian_state.setBackgroundColor(getResources().getColor(R.color.yiruzhu));
            qitianPopupWindow.dismiss();
            qiTianFangTaiListAdapter = null;
            getFangLiangList(1);
            break;
        case R.id.fangtai_selecter_yilidian:
            roomState = 2;
            fangtai_qitian_state.setText(((Button)v).getText());
            fangtai_qitian_state.setBackgroundColor(getResources().getColor(R.color.yilidian));
            qitianPopupWindow.dismiss();
            qiTianFangTaiListAdapter = null;
            getFangLiangList(1);
            break;
        case R.id.fangtai_selecter_meidao:
            roomState = 4;
            fangtai_qitian_state.setText(((Button)v).getText());
            fangtai_qitian_state.setBackgroundColor(getResources().getColor(R.color.meidao));
            qitianPopupWindow.dismiss();
            qiTianFangTaiListAdapter = null;
            getFangLiangList(1);
            break;
        case R.id.fangtai_selecter_dismiss:
            qitianPopupWindow.dismiss();
            break;
        default:
            break;
        }
    }

    
	@Override
	public void onConnectFinish(UIData uiData) {
		// errorCode 99 from any command sends the user to login before the command type is looked
		// at; otherwise 0 means success and any other code shows errorMessage.
		System.gc();
		CommandType type = (CommandType) uiData.getRequestTypeInterface();
		Response response = (Response) uiData.getResponseObj();
		if (response.errorCode == 99) {
			turnToLogin();
			return;
		}
		switch (type) {
		// ROOMCOUNT serves both the first page (expectAmount 1) and a pull-down (expectAmount -1).
		// Which path runs depends on whether the adapter exists, not on which request was sent.
		case ROOMCOUNT:
			// Ends the pull-down refresh when getHeaderState reports false.
			if(!mPullDownView.getHeaderState()){
			    mPullDownView.RefreshComplete();
			}
			mFangLiangResponse = (FangLiangResponse) response;
			if(response.errorCode == 0){
				try {
				    // Fresh adapter path: the date label takes the reply's date and rooms becomes
				    // the reply's own list.
				    if(qiTianFangTaiListAdapter == null){
			            mPullDownView.setShowHeader();
			            fangtai_qitian_date.setText(mFangLiangResponse.date);
				        qiTianFangTaiListAdapter = new QiTianFangTaiListAdapter(this, mFangLiangResponse.roomList, mFangLiangResponse.roomStatus);
				        qiTianFangTaiListAdapter.setListItemRefreshCallBack(this);
				        qitianFangtaiList.setAdapter(qiTianFangTaiListAdapter);
				        rooms = mFangLiangResponse.roomList;
				    }else{
				        // A pull-down refresh (expectAmount -1) puts the earlier rows in front of
				        // the loaded ones. rooms is the same list the first response handed to the
				        // adapter, so this changes the adapter's data in place. The header row sits at
				        // position 0, so with 30 new rows position 31 is the row that was first
				        // before, and selecting it keeps it on top.
				        rooms.addAll(0, mFangLiangResponse.roomList);
				        qiTianFangTaiListAdapter.setRooms(rooms);
				        qiTianFangTaiListAdapter.notifyDataSetChanged();
				        qitianFangtaiList.setSelection(mFangLiangResponse.roomList.size() + 1);
				    }
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
				}
			}else{
			    // The header was hidden by onRefreshHeaderData, so it is shown again to allow
			    // another pull.
			    mPullDownView.setShowHeader();
                Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
            }
			break;
		case ROOMSTATUS:
		    // Both navigation buttons and the room table's date label are cleared first. On an error
		    // response the buttons stay disabled. mRoomStateList keeps the previous day, because
		    // it is only replaced on success.
		    fangjianbiao_previous.setEnabled(false);
            fangjianbiao_next.setEnabled(false);
            ((TextView) findViewById(R.id.fangtai_fangjianbiao_date)).setText("");
			if(response.errorCode == 0){
				mFangJianBiaoResponse = (FangJianBiaoResponse) response;
				try {
				    // Only the first day in roomList is used. An empty list throws here and ends
				    // in the generic error toast, with both buttons still disabled and the date
				    // label empty.
				    mRoomStateList = mFangJianBiaoResponse.roomList.get(0);
                    ((TextView) findViewById(R.id.fangtai_fangjianbiao_date)).setText(mRoomStateList.date);
                    // A day with no preDate or no nextDate leaves that direction's button
                    // disabled.
                    if(mRoomStateList.preDate != null && !mRoomStateList.preDate.equals("")){
                        fangjianbiao_previous.setEnabled(true);
                    } else {
                        fangjianbiao_previous.setEnabled(false);
                    }
                    if(mRoomStateList.nextDate != null && !mRoomStateList.nextDate.equals("")){
                        fangjianbiao_next.setEnabled(true);
                    } else {
                        fangjianbiao_next.setEnabled(false);
                    }
				    // The grid adapter is created once and afterwards refilled in place.
				    if(fangJianBiaoListAdapter == null){
	                    fangJianBiaoListAdapter = new FangJianBiaoListAdapter(this, mRoomStateList.value);
	                    fangJianBiaoList.setAdapter(fangJianBiaoListAdapter);
				    }else{
				        fangJianBiaoListAdapter.setList(mRoomStateList.value);
				        fangJianBiaoListAdapter.notifyDataSetChanged();
				    }
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
				}
			}else{
				// On error the grid is emptied rather than left showing the previous day's cells,
				// while mRoomStateList still refers to that day.
				if(fangJianBiaoListAdapter != null){
					fangJianBiaoListAdapter.getList().clear();
					fangJianBiaoListAdapter.notifyDataSetChanged();
				}
		        Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
			}
		    break;
		case SAVE:
			// SAVE answers the status changes posted by chexiaoruzhu, quxiao and huifuruzhu;
			// success reloads the grid for the current day.
			if(response.errorCode == 0){
			    Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
			    getFangJianBiaoList();
			}else{
				Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
			}
		    break;
		default:
			break;
		}
	}


    @Override
    public boolean onPreDraw() {
        // Sends the initial list request on the first frame. Returning true lets that frame draw,
        // and the flag keeps later frames from sending it again.
        if(!isRequested){
            isRequested = true;
            getFangLiangList(1);
         }
        return true;
    }

    @Override
    public void onRefreshHeaderData() {
        // Asks for the rows before the loaded ones and hides the header until the reply arrives.
        // ROOMCOUNT prepends them because the adapter already exists at that point.
        Log.print("onRefresh");
        getFangLiangList(-1);
        mPullDownView.setHideHeader();
    }

    @Override
    public void onMore() {
        // Not reached while automatic fetch-more is off and the footer is hidden; it only logs.
        Log.print("onMore");
    }

    @Override
    public void itemRefresh(int position) {
        // Callback from the list adapter; the date label shows the month of the entry in rooms at
        // the given position.
        fangtai_qitian_date.setText(rooms.get(position).month);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list tap takes that row's date and checks the grid tab, whose onCheckedChanged then
        // loads the grid for that date.
        if(parent == qitianFangtaiList){
            // 列表首项为下拉头部，位置需减一
            date = rooms.get(position-1).date;
            ((RadioButton)findViewById(R.id.fangtai_radio_fangjianbiao)).setChecked(true);
        } else if(parent == fangJianBiaoList){
            // Grid positions index mRoomStateList.value directly, since the grid has no header
            // row.
            currentRoomStateValues = mRoomStateList.value.get(position);
            popFangjianbiaoPopupWindow(position, view);
        }
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
         // Request code 10000 is used by every FangJianDetailActivity launch in this class. Only
         // an OK result reloads the grid, so backing out leaves it unchanged.
         if (requestCode == 10000) {  
                 if (resultCode == RESULT_OK) {
                     getFangJianBiaoList();
                 }  
         }  
    }

    /**
     * 房间表中订单状态符合相应的状态时显示弹出菜单
     * @param item
     * @param view
     */
    private void popFangjianbiaoPopupWindow(int item, View view) {
        // All nine buttons are hidden first so nothing from the previous cell remains. roomStatus
        // then picks the buttons: 0 gives chakan and quxiao, plus ruzhu unless isToday is 1; 1
        // gives chakan and chexiaoruzhu, plus lidian when isToday is 0 or less; 2 gives chakan and
        // huifuruzhu; 4 gives chakan, quxiao and ruzhu; any other value gives yuding, plus
        // banliruzhu unless isToday is 1.
        operateState_chakan.setVisibility(View.GONE);
        operateState_ruzhu.setVisibility(View.GONE);
        operateState_quxiao.setVisibility(View.GONE);
        operateState_lidian.setVisibility(View.GONE);
        operateState_chexiaoruzhu.setVisibility(View.GONE);
        operateState_huifuruzhu.setVisibility(View.GONE);
        operateState_banliruzhu.setVisibility(View.GONE);
        operateState_yuding.setVisibility(View.GONE);
        operateState_wanchengweixiu.setVisibility(View.GONE);
        
        RoomStateValues rsv = currentRoomStateValues;
        operateState_roomName.setText(rsv.roomName);
        
        switch (rsv.roomStatus) {
        case 0:
            operateState_chakan.setVisibility(View.VISIBLE);
            operateState_quxiao.setVisibility(View.VISIBLE);
            if(mRoomStateList.isToday == 1){
                
            } else {
                operateState_ruzhu.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            operateState_chakan.setVisibility(View.VISIBLE);
            if(mRoomStateList.isToday <= 0){
                operateState_lidian.setVisibility(View.VISIBLE);
            }
            operateState_chexiaoruzhu.setVisibility(View.VISIBLE);
            break;
        case 2:
            operateState_chakan.setVisibility(View.VISIBLE);
            operateState_huifuruzhu.setVisibility(View.VISIBLE);
            break;
        case 3:
            operateState_wanchengweixiu.setVisibility(View.VISIBLE);
            break;
        case 4:
            operateState_chakan.setVisibility(View.VISIBLE);
            operateState_quxiao.setVisibility(View.VISIBLE);
            operateState_ruzhu.setVisibility(View.VISIBLE);
            break;
        default:
            operateState_yuding.setVisibility(View.VISIBLE);
            if(mRoomStateList.isToday == 1){
                
            } else {
                operateState_banliruzhu.setVisibility(View.VISIBLE);
            }
            break;
        }

        // For roomStatus 3 the popup is not shown. Otherwise it opens at the cell's screen x, with
        // y set to the cell's screen top minus the popup's getHeight().
        if(3 != rsv.roomStatus){
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            fangjianbiaoPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 
                    locations[0], locations[1]-fangjianbiaoPopupWindow.getHeight());
        }
    }
    
    /**
     * 撤销入住
     */
	private void chexiaoruzhu(){
		// Posts status code 0 for the booking in the tapped cell, with no further data; the reply
		// is handled under SAVE.
		ConnectFactory.save(hotelId, currentRoomStateValues.resID, 0, user, null, this);
	}
	
    /**
     * 取消订单
     */
	private void quxiao(){
		// Same request as chexiaoruzhu but with status code 3.
		ConnectFactory.save(hotelId, currentRoomStateValues.resID, 3, user, null, this);
	}

	/**
	 * 恢复入住
	 */
	private void huifuruzhu(){
		// Same request as chexiaoruzhu but with status code 1.
		ConnectFactory.save(hotelId, currentRoomStateValues.resID, 1, user, null, this);
	}
	
	private void chakan() {
		// Opens the detail screen for the cell's existing booking with saveType -1 and isNewOrder
		// false.
		Intent intent  = new Intent(this, FangJianDetailActivity.class);
		intent.putExtra("saveType", -1);
		intent.putExtra("resID", currentRoomStateValues.resID);
		intent.putExtra("isNewOrder", false);
		startActivityForResult(intent, 10000);
	}
	
	private void yuding(String beginDate, boolean isAutoSetDevise) {
		// Uses saveType 0 with isNewOrder true. The room is preset only when isAutoSetDevise is
		// true, which needs currentRoomStateValues to have been set by a grid tap.
		Intent intent  = new Intent(this, FangJianDetailActivity.class);
		intent.putExtra("saveType", 0);
		intent.putExtra("beginDate", beginDate);
		intent.putExtra("isNewOrder", true);
		if(isAutoSetDevise){
			intent.putExtra("roomId", currentRoomStateValues.roomID);
			intent.putExtra("roomTypeId", currentRoomStateValues.roomTypeID);
		}
		startActivityForResult(intent, 10000);
	}
	
	private void ruzhu(boolean isAutoSetDevise) {
		// Uses saveType 1, the grid day as beginDate and the cell's room preset. With
		// isAutoSetDevise false the cell's resID is passed and isNewOrder is false; with true no
		// resID is passed and isNewOrder is true.
		Intent intent  = new Intent(this, FangJianDetailActivity.class);
		intent.putExtra("saveType", 1);
		intent.putExtra("beginDate", formatDate(mRoomStateList.date));
		if(!isAutoSetDevise){
			intent.putExtra("resID", currentRoomStateValues.resID);
		}
		intent.putExtra("isNewOrder", isAutoSetDevise);
		intent.putExtra("roomId", currentRoomStateValues.roomID);
		intent.putExtra("roomTypeId", currentRoomStateValues.roomTypeID);
		startActivityForResult(intent, 10000);
	}
	
	private void lidian() {
		// Uses saveType 2 for the cell's booking, with isNewOrder false.
		Intent intent  = new Intent(this, FangJianDetailActivity.class);
		intent.putExtra("saveType", 2);
		intent.putExtra("resID", currentRoomStateValues.resID);
		intent.putExtra("isNewOrder", false);
		startActivityForResult(intent, 10000);
	}
    /**
     * 获取各种房态分组数量列表
     * @param expectAmount 1 加载列表，-1 下拉刷新
     */
    private void getFangLiangList(int expectAmount) {
        // Requests pages of 30 rows filtered by roomState; expectAmount 1 loads the first page and
        // -1 the rows before those already loaded.
        ConnectFactory.fangLiang(hotelId, roomState, expectAmount, 30, this);
    }
    
    /**
     * 获取房间状态
     */
    private void getFangJianBiaoList() {
        // Requests the grid for the current date; the reply is handled under ROOMSTATUS.
        ConnectFactory.fangJianBiao(hotelId, date, this);
    }

    private String formatDate(String date){
        // Turns a date of the form Y年M月D日 into Y-M-D by replacing 年 and 月 with hyphens and
        // dropping 日. Other text passes through unchanged, and a null date throws because replace
        // is called on it.
        String result = date;
        result = result.replace("年", "-");
        result = result.replace("月", "-");
        result = result.replace("日", "");
        return result;
    }

}
