/*
 * Holds a status code, a message and a list of Data records, each with a string id, title, image
 * URL, active time, order number, an int charge flag and a money string.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class MyTCHDListM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		/**
		 * The id is a String here, so compare it with equals rather than ==.
		 */
		private String id;
		private String title;
		private String imageUrl;
		private String activeTime;
		private String orderNo;
		private int isCharge;
		private String money;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getImageUrl() { return imageUrl; }
		public String getActiveTime() { return activeTime; }
		public String getOrderNo() { return orderNo; }
		public int getIsCharge() { return isCharge; }
		public String getMoney() { return money; }
	}
}
