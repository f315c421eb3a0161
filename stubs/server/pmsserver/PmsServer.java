/*
 * Stand-in for the PMS server and its crash service, which can't be had here. It keeps hotels,
 * users, room types, rooms, channels, rate plans and orders in memory, seeded from seed.json beside
 * this file (order dates are offsets from today), and computes every reply from that data.
 * Form posts at <root>/<CommandType path> answer {"errorCode", "errorMessage", "data"}; every path
 * but user/login needs a token that login issued, else errorCode 99. The crash service
 * (<root>/JsonService/OtherService.aspx/, fields req and action=SaveCrash) keeps each report.
 * Run alone: java ... pmsserver.PmsServer [port]  (default 8080, the app's default URL_ROOT).
 */
package pmsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PmsServer {

	public static final String CRASH_PATH = "JsonService/OtherService.aspx/";
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter CN = DateTimeFormatter.ofPattern("yyyy年M月d日");
	private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-M-d");
	private static final String[] EN = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
	/** Days before and after today that the data covers. */
	private static final int PAST = 90, FUTURE = 60, PERIOD = 30;

	private final HttpServer http;
	private final JSONObject seed;
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final Map<String, LocalDate> earliestSent = new HashMap<String, LocalDate>();
	/** Crash reports received, newest last. */
	public final List<JSONObject> crashes = new ArrayList<JSONObject>();
	private final LocalDate today = LocalDate.now();
	private long clock = System.currentTimeMillis();

	public static void main(String[] args) throws IOException {
		PmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("PMS server stand-in at " + server.url());
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static PmsServer start(int port) throws IOException {
		return new PmsServer(port);
	}

	private PmsServer(int port) throws IOException {
		String path = System.getProperty("pms.seed", "stubs/server/seed.json");
		seed = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		for (Object o : seed.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			LocalDate arrive = today.plusDays(order.getIntValue("arrive"));
			order.put("arriveDate", arrive.format(ISO));
			order.put("leaveDate", arrive.plusDays(order.getIntValue("nights")).format(ISO));
			order.put("changed", clock - 3600000L * (50 - orders.size()));
			orders.add(order);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath().substring(1);
		JSONObject reply;
		synchronized (this) {
			try {
				reply = route(path, p);
			} catch (RuntimeException e) {
				reply = result(2, "请求有误: " + e.getMessage(), null);
			}
		}
		byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject route(String path, Map<String, String> p) {
		if (path.equals(CRASH_PATH)) {
			JSONObject report = JSONObject.parseObject(p.get("req"));
			report.put("action", p.get("action"));
			crashes.add(report);
			System.out.println("crash report: " + report);
			JSONObject ok = new JSONObject();
			ok.put("IsError", false);
			return ok;
		}
		if (path.equals("user/login")) {
			return login(p.get("userName"), p.get("password"));
		}
		JSONObject user = tokens.get(p.get("token"));
		if (user == null) {
			return result(99, "登录已过期，请重新登录", null);
		}
		int hotelID = Integer.parseInt(p.get("hotelID"));
		switch (path) {
		case "hotel/roomCount":
			return roomCount(p.get("token"), hotelID, Integer.parseInt(p.get("roomStatus")),
					Integer.parseInt(p.get("roomRange")), Integer.parseInt(p.get("pageSize")));
		case "hotel/roomStatus":
			return roomStatus(hotelID, p.containsKey("roomDate") ? parse(p.get("roomDate")) : today);
		case "order/detail":
			return detail(find(Integer.parseInt(p.get("resID"))));
		case "order/book":
			return book(hotelID, p);
		case "order/getRoomList":
			return roomList(hotelID, p);
		case "order/getRpDetail":
			return rpDetail(p);
		case "order/save":
			return save(hotelID, p);
		case "report/summary":
			return report(hotelID, p, false);
		case "report/commission":
			return report(hotelID, p, true);
		case "order/search":
			return search(hotelID, p);
		default:
			return result(404, "未知请求 " + path, null);
		}
	}

	private static JSONObject result(int code, String message, Object data) {
		JSONObject r = new JSONObject();
		r.put("errorCode", code);
		r.put("errorMessage", message);
		if (data != null) {
			r.put("data", data);
		}
		return r;
	}

	private JSONObject login(String userName, String password) {
		for (JSONObject user : list("users")) {
			if (user.getString("userName").equals(userName) && user.getString("password").equals(password)) {
				String token = UUID.randomUUID().toString();
				tokens.put(token, user);
				JSONArray hotels = new JSONArray();
				for (Object id : user.getJSONArray("hotels")) {
					hotels.add(byId("hotels", "hotelID", (Integer) id));
				}
				JSONObject data = new JSONObject();
				data.put("token", token);
				data.put("hotelID", hotels.getJSONObject(0).getIntValue("hotelID"));
				data.put("hotelName", hotels.getJSONObject(0).getString("hotelName"));
				data.put("hotelList", hotels);
				return result(0, "", data);
			}
		}
		return result(1, "用户名或密码错误", null);
	}

	// ---------------------------------------------------------------- rooms

	private List<JSONObject> rooms(int hotelID) {
		List<JSONObject> rooms = new ArrayList<JSONObject>();
		for (JSONObject room : list("rooms")) {
			if (byId("roomTypes", "roomTypeID", room.getIntValue("roomTypeID")).getIntValue("hotelID") == hotelID) {
				rooms.add(room);
			}
		}
		return rooms;
	}

	/** 0 booked, 1 checked in, 2 checked out, 3 cancelled, 4 a booking whose arrival day has passed. */
	private int status(JSONObject order) {
		int status = order.getIntValue("status");
		return status == 0 && parse(order.getString("arriveDate")).isBefore(today) ? 4 : status;
	}

	/** The order that holds the room on the night of day, or null. */
	private JSONObject orderOn(int roomID, LocalDate day) {
		for (JSONObject order : orders) {
			if (order.getIntValue("roomID") == roomID && order.getIntValue("status") != 3
					&& !day.isBefore(parse(order.getString("arriveDate")))
					&& day.isBefore(parse(order.getString("leaveDate")))) {
				return order;
			}
		}
		return null;
	}

	/** -1 free, 3 under repair, else the status of the order on that night. */
	private int roomState(JSONObject room, LocalDate day) {
		if (room.getBooleanValue("repair")) {
			return 3;
		}
		JSONObject order = orderOn(room.getIntValue("roomID"), day);
		return order == null ? -1 : status(order);
	}

	private int isToday(LocalDate day) {
		return day.isBefore(today) ? -1 : day.isEqual(today) ? 0 : 1;
	}

	private static LocalDate parse(String date) {
		String d = date.trim().replace('年', '-').replace('月', '-').replace("日", "");
		return LocalDate.parse(d.length() > 10 ? d.substring(0, 10) : d, PLAIN);
	}

	private JSONObject roomCount(String token, int hotelID, int roomStatus, int roomRange, int pageSize) {
		LocalDate first = roomRange == 1 ? today : earliestSent.getOrDefault(token, today).minusDays(pageSize);
		LocalDate end = roomRange == 1 ? today.plusDays(pageSize) : earliestSent.getOrDefault(token, today);
		if (first.isBefore(today.minusDays(PAST))) {
			first = today.minusDays(PAST);
		}
		earliestSent.put(token, first);
		List<JSONObject> rooms = rooms(hotelID);
		JSONArray days = new JSONArray();
		for (LocalDate day = first; day.isBefore(end); day = day.plusDays(1)) {
			int count = 0;
			for (JSONObject room : rooms) {
				if (roomState(room, day) == roomStatus) {
					count++;
				}
			}
			JSONObject d = new JSONObject();
			d.put("en", EN[day.getDayOfWeek().getValue() - 1]);
			d.put("month", day.getYear() + "年" + day.getMonthValue() + "月");
			d.put("day", String.valueOf(day.getDayOfMonth()));
			d.put("date", day.format(ISO));
			d.put("isToday", isToday(day));
			d.put("roomCount", count);
			d.put("totalCount", rooms.size());
			days.add(d);
		}
		JSONObject data = new JSONObject();
		data.put("date", first.getYear() + "年" + first.getMonthValue() + "月");
		data.put("roomStatus", roomStatus);
		data.put("roomList", days);
		return result(0, "", data);
	}

	private JSONObject roomStatus(int hotelID, LocalDate day) {
		JSONArray cells = new JSONArray();
		for (JSONObject room : rooms(hotelID)) {
			JSONObject order = orderOn(room.getIntValue("roomID"), day);
			JSONObject cell = new JSONObject();
			cell.put("roomName", room.getString("roomName"));
			cell.put("roomID", room.getIntValue("roomID"));
			cell.put("roomTypeID", room.getIntValue("roomTypeID"));
			cell.put("sort", room.getIntValue("roomID"));
			cell.put("roomStatus", roomState(room, day));
			cell.put("resID", order == null ? 0 : order.getIntValue("resID"));
			cells.add(cell);
		}
		JSONObject table = new JSONObject();
		table.put("date", day.format(CN));
		table.put("isToday", isToday(day));
		table.put("preDate", day.minusDays(1).isBefore(today.minusDays(PAST)) ? "" : day.minusDays(1).format(ISO));
		table.put("nextDate", day.plusDays(1).isAfter(today.plusDays(FUTURE)) ? "" : day.plusDays(1).format(ISO));
		table.put("value", cells);
		JSONArray list = new JSONArray();
		list.add(table);
		JSONObject data = new JSONObject();
		data.put("roomList", list);
		return result(0, "", data);
	}

	// ---------------------------------------------------------------- orders

	private JSONObject find(int resID) {
		for (JSONObject order : orders) {
			if (order.getIntValue("resID") == resID) {
				return order;
			}
		}
		throw new IllegalArgumentException("没有订单 " + resID);
	}

	private JSONObject plan(int roomTypeID, int rpTypeID) {
		JSONObject first = null;
		for (JSONObject plan : list("ratePlans")) {
			if (plan.getIntValue("roomTypeID") == roomTypeID) {
				if (plan.getIntValue("rpTypeID") == rpTypeID) {
					return plan;
				}
				first = first == null ? plan : first;
			}
		}
		return first;
	}

	private static double nightly(JSONObject plan, LocalDate day) {
		int dow = day.getDayOfWeek().getValue();
		return plan.getDoubleValue(dow == 5 || dow == 6 ? "weekend" : "price");
	}

	private static String money(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
	}

	/** Nightly prices from arrive to leave, and their total. */
	private static JSONObject quote(JSONObject plan, LocalDate arrive, LocalDate leave) {
		JSONArray rates = new JSONArray();
		double total = 0;
		for (LocalDate day = arrive; day.isBefore(leave); day = day.plusDays(1)) {
			JSONObject rate = new JSONObject();
			rate.put("date", day.format(ISO));
			rate.put("price", money(nightly(plan, day)));
			rates.add(rate);
			total += nightly(plan, day);
		}
		JSONObject q = new JSONObject();
		q.put("rateList", rates);
		q.put("costTotal", money(total));
		return q;
	}

	/**
	 * The hotel's room types with their rooms not under repair and, when begin is given, not held from begin
	 * to end by an order other than resID.
	 */
	private JSONArray roomTypes(int hotelID, LocalDate begin, LocalDate end, int resID) {
		JSONArray types = new JSONArray();
		for (JSONObject type : list("roomTypes")) {
			if (type.getIntValue("hotelID") == hotelID) {
				JSONArray rooms = new JSONArray();
				for (JSONObject room : list("rooms")) {
					if (room.getIntValue("roomTypeID") == type.getIntValue("roomTypeID") && !room.getBooleanValue("repair")
							&& (begin == null || !held(room.getIntValue("roomID"), begin, end, resID))) {
						JSONObject r = new JSONObject();
						r.put("roomID", room.getIntValue("roomID"));
						r.put("roomName", room.getString("roomName"));
						r.put("sort", room.getIntValue("roomID"));
						rooms.add(r);
					}
				}
				JSONObject t = new JSONObject();
				t.put("roomTypeID", type.getIntValue("roomTypeID"));
				t.put("roomTypeName", type.getString("roomTypeName"));
				t.put("roomList", rooms);
				types.add(t);
			}
		}
		return types;
	}

	/** Whether a booked or checked-in order other than resID holds the room on a night from begin to end. */
	private boolean held(int roomID, LocalDate begin, LocalDate end, int resID) {
		for (JSONObject order : orders) {
			if (order.getIntValue("roomID") == roomID && order.getIntValue("status") < 2 && order.getIntValue("resID") != resID
					&& parse(order.getString("arriveDate")).isBefore(end) && begin.isBefore(parse(order.getString("leaveDate")))) {
				return true;
			}
		}
		return false;
	}

	/** The room types with the rooms free for a stay (order/getRoomList). */
	private JSONObject roomList(int hotelID, Map<String, String> p) {
		LocalDate begin = parse(p.get("beginDate")), end = parse(p.get("endDate"));
		JSONObject data = new JSONObject();
		data.put("hotelRoomList", roomTypes(hotelID, begin, end.isAfter(begin) ? end : begin.plusDays(1), number(p, "resID")));
		return result(0, "", data);
	}

	/** The choices an order form offers: room types with their rooms, channels and the room type's plans. */
	private void choices(JSONObject data, int hotelID, int roomTypeID) {
		JSONArray channels = new JSONArray();
		for (JSONObject c : list("channels")) {
			JSONObject channel = new JSONObject();
			channel.put("id", c.getIntValue("id"));
			channel.put("pid", c.getIntValue("pid"));
			channel.put("name", c.getString("name"));
			channels.add(channel);
		}
		JSONArray plans = new JSONArray();
		for (JSONObject plan : list("ratePlans")) {
			if (plan.getIntValue("roomTypeID") == roomTypeID) {
				JSONObject rp = (JSONObject) plan.clone();
				rp.remove("price");
				rp.remove("weekend");
				plans.add(rp);
			}
		}
		data.put("hotelRoomList", roomTypes(hotelID, null, null, 0));
		data.put("channelList", channels);
		data.put("rpList", plans);
	}

	/** The fields of an order form for the given choices. */
	private JSONObject form(int hotelID, LocalDate arrive, LocalDate leave, int roomID, int channelID, int rpTypeID) {
		JSONObject room = byId("rooms", "roomID", roomID);
		JSONObject type = byId("roomTypes", "roomTypeID", room.getIntValue("roomTypeID"));
		JSONObject plan = plan(type.getIntValue("roomTypeID"), rpTypeID);
		JSONObject data = quote(plan, arrive, leave);
		data.put("arriveDate", arrive.format(ISO));
		data.put("leaveDate", leave.format(ISO));
		data.put("roomTypeID", type.getIntValue("roomTypeID"));
		data.put("roomTypeName", type.getString("roomTypeName"));
		data.put("roomID", roomID);
		data.put("roomName", room.getString("roomName"));
		data.put("channelID", channelID);
		data.put("channelName", byId("channels", "id", channelID).getString("name"));
		data.put("rpTypeID", plan.getIntValue("rpTypeID"));
		data.put("rpName", plan.getString("rpName"));
		choices(data, hotelID, type.getIntValue("roomTypeID"));
		return data;
	}

	private JSONObject detail(JSONObject order) {
		LocalDate arrive = parse(order.getString("arriveDate")), leave = parse(order.getString("leaveDate"));
		JSONObject data = form(order.getIntValue("hotelID"), arrive, leave, order.getIntValue("roomID"),
				order.getIntValue("channelID"), order.getIntValue("rpTypeID"));
		data.put("resID", order.getIntValue("resID"));
		data.put("otaResID", order.getIntValue("otaResID"));
		data.put("batchID", order.getIntValue("batchID"));
		data.put("resStatus", status(order));
		data.put("guestName", order.getString("guestName"));
		data.put("remark", order.getString("remark"));
		if (order.containsKey("rates")) {
			data.put("costTotal", order.getString("costTotal"));
			data.put("rateList", order.getString("rates"));
		} else {
			StringBuilder rates = new StringBuilder();
			for (Object rate : data.getJSONArray("rateList")) {
				rates.append(rates.length() == 0 ? "" : ",").append(((JSONObject) rate).getString("price"));
			}
			data.put("rateList", rates.toString());
		}
		return result(0, "", data);
	}

	private int number(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	/** A quote for a new order, or again for an order being edited (resID), from the choices sent. */
	private JSONObject book(int hotelID, Map<String, String> p) {
		String begin = p.get("beginDate");
		LocalDate arrive = begin == null || begin.isEmpty() ? today : parse(begin);
		String end = p.get("endDate");
		LocalDate leave = end == null || end.isEmpty() || !parse(end).isAfter(arrive) ? arrive.plusDays(1) : parse(end);
		int roomTypeID = number(p, "roomTypeID"), roomID = number(p, "roomID");
		if (roomID == 0 || byId("rooms", "roomID", roomID).getIntValue("roomTypeID") != roomTypeID && roomTypeID != 0) {
			roomID = 0;
			for (JSONObject room : rooms(hotelID)) {
				if (roomID == 0 && !room.getBooleanValue("repair")
						&& (roomTypeID == 0 || room.getIntValue("roomTypeID") == roomTypeID)) {
					roomID = room.getIntValue("roomID");
				}
			}
		}
		int channelID = number(p, "channelID");
		JSONObject data = form(hotelID, arrive, leave, roomID, channelID == 0 ? 1 : channelID, number(p, "rpTypeID"));
		int resID = number(p, "resID");
		data.put("guestName", resID > 0 ? find(resID).getString("guestName") : "");
		data.put("remark", resID > 0 ? find(resID).getString("remark") : "");
		return result(0, "", data);
	}

	private JSONObject rpDetail(Map<String, String> p) {
		JSONObject plan = plan(number(p, "roomTypeID"), number(p, "rpTypeID"));
		return result(0, "", quote(plan, parse(p.get("beginDate")), parse(p.get("endDate"))));
	}

	private JSONObject save(int hotelID, Map<String, String> p) {
		int resID = number(p, "resID");
		JSONObject order = resID > 0 ? find(resID) : null;
		if (p.containsKey("resDetail")) {
			JSONObject d = JSONObject.parseObject(p.get("resDetail"));
			LocalDate arrive = parse(d.getString("beginDate")), leave = parse(d.getString("endDate"));
			for (LocalDate day = arrive; day.isBefore(leave); day = day.plusDays(1)) {
				JSONObject other = orderOn(d.getIntValue("roomID"), day);
				if (other != null && other != order && other.getIntValue("status") < 2) {
					return result(3, "房间 " + d.getString("roomName") + " 在 " + day.format(ISO) + " 已被占用", null);
				}
			}
			if (order == null) {
				order = new JSONObject();
				order.put("resID", orders.isEmpty() ? 1001 : orders.get(orders.size() - 1).getIntValue("resID") + 1);
				order.put("hotelID", hotelID);
				orders.add(order);
			}
			order.put("arriveDate", arrive.format(ISO));
			order.put("leaveDate", leave.format(ISO));
			order.put("roomID", d.getIntValue("roomID"));
			order.put("channelID", d.getIntValue("channelID"));
			// the screen sends the chosen plan's rpID under rpTypeID
			order.put("rpTypeID", byId("ratePlans", "rpID", d.getIntValue("rpTypeID")).getIntValue("rpTypeID"));
			order.put("guestName", d.getString("guestName"));
			order.put("remark", d.getString("remark") == null ? "" : d.getString("remark"));
			order.put("costTotal", d.getString("costTotal"));
			order.put("rates", d.getString("rateList"));
		} else if (order == null) {
			return result(2, "缺少订单号", null);
		}
		order.put("status", Integer.parseInt(p.get("resStatus")));
		clock = Math.max(clock + 1, System.currentTimeMillis());
		order.put("changed", clock);
		JSONObject data = new JSONObject();
		data.put("resID", order.getIntValue("resID"));
		return result(0, "", data);
	}

	// ---------------------------------------------------------------- reports and search

	private double price(JSONObject order, LocalDate day) {
		if (order.containsKey("rates")) {
			String[] rates = order.getString("rates").split(",");
			int i = (int) (day.toEpochDay() - parse(order.getString("arriveDate")).toEpochDay());
			return i < rates.length ? Double.parseDouble(rates[i]) : 0;
		}
		JSONObject room = byId("rooms", "roomID", order.getIntValue("roomID"));
		return nightly(plan(room.getIntValue("roomTypeID"), order.getIntValue("rpTypeID")), day);
	}

	private JSONObject report(int hotelID, Map<String, String> p, boolean commission) {
		LocalDate begin = "1".equals(p.get("dateRange")) ? parse(p.get("beginDate")) : today.minusDays(PERIOD - 1);
		LocalDate end = begin.plusDays(PERIOD);
		int roomTotal = rooms(hotelID).size();
		JSONArray stats = new JSONArray();
		Map<Integer, double[]> byChannel = new HashMap<Integer, double[]>();
		double[] total = new double[3];
		for (LocalDate day = begin; day.isBefore(end); day = day.plusDays(1)) {
			double[] sum = new double[3];
			for (JSONObject order : orders) {
				int status = status(order);
				if (order.getIntValue("hotelID") == hotelID && status <= 2 && !day.isBefore(parse(order.getString("arriveDate")))
						&& day.isBefore(parse(order.getString("leaveDate")))) {
					double price = price(order, day);
					double rate = byId("channels", "id", order.getIntValue("channelID")).getDoubleValue("commission");
					double[] c = byChannel.computeIfAbsent(order.getIntValue("channelID"), k -> new double[2]);
					c[0]++;
					c[1] += price * rate;
					sum[0]++;
					sum[1] += price;
					sum[2] += price * rate;
				}
			}
			for (int i = 0; i < 3; i++) {
				total[i] += sum[i];
			}
			stats.add(stats(sum, roomTotal, day.getMonthValue() + "-" + day.getDayOfMonth()));
		}
		JSONObject data = new JSONObject();
		data.put("date", begin.format(CN) + "-" + end.minusDays(1).format(CN));
		data.put("preDate", begin.minusDays(PERIOD).isBefore(today.minusDays(PAST)) ? "" : begin.minusDays(PERIOD).format(ISO));
		data.put("nextDate", begin.plusDays(PERIOD).isAfter(today) ? "" : begin.plusDays(PERIOD).format(ISO));
		if (commission) {
			JSONArray list = new JSONArray();
			for (JSONObject c : list("channels")) {
				double[] v = byChannel.get(c.getIntValue("id"));
				if (v != null) {
					JSONObject row = new JSONObject();
					row.put("channelName", c.getString("name"));
					row.put("roomNights", (int) v[0]);
					row.put("commission", Math.round(v[1] * 100) / 100.0);
					list.add(row);
				}
			}
			list.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("commission"),
					((JSONObject) a).getDoubleValue("commission")));
			data.put("commissionList", list);
		} else {
			JSONObject t = stats(total, roomTotal * PERIOD, "");
			for (String key : new String[] { "income", "occupancyRates", "roomNights", "avgPrice", "price", "commission" }) {
				data.put("total" + Character.toUpperCase(key.charAt(0)) + key.substring(1), t.getString(key));
			}
			data.put("statsList", stats);
		}
		return result(0, "", data);
	}

	/** nights, sales and commission of a day (or a period) as the report's figures. */
	private static JSONObject stats(double[] sum, int roomNightsAvailable, String date) {
		JSONObject s = new JSONObject();
		s.put("date", date);
		s.put("roomNights", money(sum[0]));
		s.put("price", money(sum[1]));
		s.put("commission", money(sum[2]));
		s.put("income", money(sum[1] - sum[2]));
		s.put("occupancyRates", String.format("%.1f", roomNightsAvailable == 0 ? 0 : sum[0] * 100 / roomNightsAvailable));
		s.put("avgPrice", money(sum[0] == 0 ? 0 : Math.round(sum[1] / sum[0] * 100) / 100.0));
		return s;
	}

	private JSONObject search(int hotelID, Map<String, String> p) {
		long stamp = p.get("reqStamp") == null || p.get("reqStamp").isEmpty() ? 0 : Long.parseLong(p.get("reqStamp"));
		String name = p.get("guestName");
		JSONArray list = new JSONArray();
		int count = 0;
		for (JSONObject order : orders) {
			if (order.getIntValue("hotelID") != hotelID) {
				continue;
			}
			if (order.getLongValue("changed") > stamp) {
				count++;
			}
			if (name == null || order.getString("guestName").contains(name)) {
				JSONObject info = new JSONObject();
				info.put("resID", order.getIntValue("resID"));
				info.put("arriveDate", order.getString("arriveDate"));
				info.put("leaveDate", order.getString("leaveDate"));
				info.put("guestName", order.getString("guestName"));
				double cost = 0;
				for (LocalDate day = parse(order.getString("arriveDate")); day.isBefore(parse(order.getString("leaveDate"))); day = day.plusDays(1)) {
					cost += price(order, day);
				}
				info.put("costTotal", cost);
				info.put("resType", order.getIntValue("status") == 3 ? 2 : order.getIntValue("otaResID") > 0 ? 1 : 0);
				info.put("timeline", new SimpleDateFormat("MM-dd HH:mm").format(new Date(order.getLongValue("changed"))));
				info.put("changed", order.getLongValue("changed"));
				list.add(info);
			}
		}
		list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("changed"), ((JSONObject) a).getLongValue("changed")));
		JSONObject data = new JSONObject();
		data.put("timeStamp", String.valueOf(Math.max(clock, System.currentTimeMillis())));
		data.put("pageIndex", p.get("pageIndex"));
		data.put("resCount", "1".equals(p.get("reqType")) ? count : list.size());
		if (p.get("pageSize") != null) {
			int size = Integer.parseInt(p.get("pageSize")), from = Math.min(list.size(), (Integer.parseInt(p.get("pageIndex")) - 1) * size);
			list = new JSONArray(list.subList(from, Math.min(list.size(), from + size)));
		}
		data.put("resList", "1".equals(p.get("reqType")) ? new JSONArray() : list);
		return result(0, "", data);
	}

	// ---------------------------------------------------------------- seed data

	private List<JSONObject> list(String name) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : seed.getJSONArray(name)) {
			list.add((JSONObject) o);
		}
		return list;
	}

	private JSONObject byId(String name, String key, int id) {
		for (JSONObject o : list(name)) {
			if (o.getIntValue(key) == id) {
				return o;
			}
		}
		throw new IllegalArgumentException(name + " 中没有 " + id);
	}
}
