/*
 * Holds a reply with a single Data record. It combines display text, a money string with an int
 * isCharge flag, counter and state ints, and an orderNo string; id is a string here.
 */
package com.selnolin.clcw.hnyc.model;

public class TCHDDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String id;
		private String title;
		private String imageUrl;
		private int isCharge;
		/**
		 * Money stays a string even when isCharge is set, so amount arithmetic needs a parse.
		 * IsCharge itself is an int with no range check here.
		 */
		private String money;
		private String activeTime;
		private int signNum;
		private String content;
		private int state;
		private int isSign;
		private String orderNo;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getImageUrl() { return imageUrl; }
		public int getIsCharge() { return isCharge; }
		public String getMoney() { return money; }
		public String getActiveTime() { return activeTime; }
		public int getSignNum() { return signNum; }
		public String getContent() { return content; }
		public int getState() { return state; }
		public int getIsSign() { return isSign; }
		public String getOrderNo() { return orderNo; }
	}
}
