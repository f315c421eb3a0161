package com.velralio.pms;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service (no analytics service is rebuilt here): each call only
 * records its event name, in order, in {@link #events}.
 */
public class CountlyEventManager {

	public static final List<String> events = new ArrayList<String>();

	private static void record(String name) {
		events.add(name);
		Log.print("event " + name);
	}

	public static void room_status() {
		record("room_status");
	}

	public static void room_list() {
		record("room_list");
	}

	public static void room_add() {
		record("room_add");
	}

	public static void data_business() {
		record("data_business");
	}

	public static void data_billing() {
		record("data_billing");
	}
}
