/*
 * Static entry points that turn typed arguments into the string parameters of each request class
 * and start the request. Each call creates a new connect object, so no request state is shared
 * between calls, and the UICallback passed in receives the result. Ints are converted with
 * String.valueOf. Optional IDs of zero or less are passed as null instead of a number. Both
 * order-search calls mark their request with HttpPriority.ServicePriority before sending it.
 */
package com.velralio.pms.connect;

import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.UICallback;
import com.velralio.pms.bin.OrderSaveResDetail;

public class ConnectFactory {
	
	/**登录*/
	public static void login(String userName, String password, UICallback mUICallBack){
		LoginConnect loginConnect = new LoginConnect();
		loginConnect.login(userName,password,mUICallBack);
	}
	
	/**房量统计*/
	public static void fangLiang(int hotelID, int roomStatus,
			int roomRange, int pageSize, UICallback mUICallBack) {
		FangLiangConnect fangLiangConnect = new FangLiangConnect();
		fangLiangConnect.fangLiang(String.valueOf(hotelID), String.valueOf(roomStatus), String.valueOf(roomRange),String.valueOf(pageSize),mUICallBack);
		
	}
	
	/**房态表*/
	public static void fangJianBiao(int hotelID, String roomDate,
			UICallback mUICallBack) {
		FangJianBiaoConnect fangJianBiaoConnect = new FangJianBiaoConnect();
		// roomDate goes through unchanged; FangJianBiaoConnect leaves it out when it is null or
		// empty.
		fangJianBiaoConnect.fangjianbiao(String.valueOf(hotelID), roomDate,mUICallBack);
	}
	
	/**保存/修改订单，resID 不大于 0 时不传订单号*/
	public static void save(int hotelID, int resID, int resStatus, String user, OrderSaveResDetail orderSaveResDetail,
			UICallback mUICallBack) {
		OrderSaveConnect orderSaveConnect = new OrderSaveConnect();
		String resId=null;
		if(resID>0){
			resId = resID+"";
		}
		// resStatus is always sent; user and the detail object pass through unchanged.
		orderSaveConnect.save(String.valueOf(hotelID), resId, String.valueOf(resStatus),user, orderSaveResDetail,mUICallBack);
	}
	
	/**订单详情*/
	public static void orderDetail(int hotelID, int resID,
			UICallback mUICallBack) {
		OrderDetailConnect orderDetailConnect = new OrderDetailConnect();
		orderDetailConnect.orderDetail(String.valueOf(hotelID), String.valueOf(resID), mUICallBack);
	}

	
	/**新调单查询　*/
	public static void orderBook(int hotelID, String beginDate, int roomTypeID, int roomID, UICallback mUICallBack) {
		OrderBookConnect orderBookConnect = new OrderBookConnect();
		String rID=null;
		String rTypeID=null;
		// Example: roomID 12 becomes "12", while roomID 0 or -1 stays null; roomTypeID follows the
		// same rule.
		if(roomID>0){
			rID =roomID+"";
		}
		
		if(roomTypeID>0){
			rTypeID =roomTypeID+"";
		}
		
		orderBookConnect.orderBook(String.valueOf(hotelID), beginDate,rTypeID,rID, mUICallBack);
	}
	
	/**修改　新调单查询价格　*/
	public static void orderBook(int hotelID, int resID, String beginDate, String endDate, int roomTypeID, int roomID, int channelID, int rpTypeID, UICallback mUICallBack) {
		// This overload adds resID, the end date, the channel and the rate-plan type to the first
		// one's date, room type and room, and applies the same greater-than-zero rule to each of
		// these IDs.
		OrderBookConnect orderBookConnect = new OrderBookConnect();
		String rID=null;
		String rTypeID=null;String cID=null;String rptypeID=null;
		String resId=null;
		if(resID>0){
		 resId =resID+"";
		}
		if(roomID>0){
			rID =roomID+"";
		}
		
		if(roomTypeID>0){
			rTypeID =roomTypeID+"";
		}
		if(channelID>0){
			cID =channelID+"";
		}
		if(rpTypeID>0){
			rptypeID =rpTypeID+"";
		}
		orderBookConnect.orderBook(String.valueOf(hotelID), resId,beginDate,endDate,rTypeID,rID,cID,rptypeID, mUICallBack);
	}
	
	/**查询价格 */
	public static void orderGetRpList(int hotelID, String beginDate, String endDate, int roomTypeID, int channelID, int rpTypeID, UICallback mUICallBack) {
		// Same null rule as orderBook, but with no room ID; both dates are passed as given,
		// including null.
		OrderGetRpDetail orderGetRpDetail = new OrderGetRpDetail();
		String rTypeID=null;String cID=null;String rptypeID=null;
		if(roomTypeID>0){
			rTypeID =roomTypeID+"";
		}
		if(channelID>0){
			cID =channelID+"";
		}
		if(rpTypeID>0){
			rptypeID =rpTypeID+"";
		}
		orderGetRpDetail.orderGetRpDetail(String.valueOf(hotelID), beginDate,endDate,rTypeID,cID,rptypeID, mUICallBack);
	}
	
	/**佣金*/
	public static void reportCommission(int hotelID, String beginDate, int dateRange, UICallback mUICallBack) {
		ReportCommissionConnect reportCommissionConnect = new ReportCommissionConnect();
		// dateRange is sent as decimal text; for example, 7 becomes "7".
		reportCommissionConnect.commission(String.valueOf(hotelID), beginDate,String.valueOf(dateRange), mUICallBack);
	}

	
	/**营收统计*/
	public static void reportSummary(int hotelID, String beginDate, int dateRange, UICallback mUICallBack) {
		ReportSummaryConnect reportSummaryConnect = new ReportSummaryConnect();
		reportSummaryConnect.reportSummary(String.valueOf(hotelID), beginDate,String.valueOf(dateRange), mUICallBack);
	}
	
	/**订单查询 */
	public static void orderSearch(int hotelID, String reqStamp, String guestName, int pageIndex, int pageSize, UICallback mUICallBack) {
		OrderSearchConnect orderSearchConnect = new OrderSearchConnect();
		// pageIndex and pageSize go as text, so page 1 of 20 becomes "1" and "20"; guestName is
		// passed unchanged.
		orderSearchConnect.setHttpPriority(HttpPriority.ServicePriority);
		orderSearchConnect.search(String.valueOf(hotelID), reqStamp, guestName, String.valueOf(pageIndex), String.valueOf(pageSize), mUICallBack);
	}
	
	/**订单查询 */
	public static void orderSearch(int hotelID, String reqStamp, UICallback mUICallBack) {
		// Same priority, without a guest name or paging; BackgroundNotificationService makes this
		// call from its timer thread on each poll.
		OrderSearchConnect orderSearchConnect = new OrderSearchConnect();
		orderSearchConnect.setHttpPriority(HttpPriority.ServicePriority);
		orderSearchConnect.search(String.valueOf(hotelID), reqStamp, mUICallBack);
	}
	
}
