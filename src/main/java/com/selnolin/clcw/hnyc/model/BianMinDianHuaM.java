/*
 * Holds a parsed reply listing phone entries, each with an id, name, phone, callNum text and an
 * isVIP flag.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class BianMinDianHuaM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private String id;
		private String name;
		private String phone;
		private String callNum;
		/**
		 * An int flag, so a reply that omits it leaves 0.
		 */
		private int isVIP;

		public String getId() { return id; }
		public String getName() { return name; }
		public String getPhone() { return phone; }
		public String getCallNum() { return callNum; }
		public int getIsVIP() { return isVIP; }
	}
}
