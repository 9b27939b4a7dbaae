/*
 * Wraps a status, a msg and a list of entries that share much of TCHDDetailM.Data's shape and add
 * an isNew int. They lack content, state, isSign and orderNo, and the two Data types are unrelated
 * classes.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class TCHDListM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private String id;
		private String title;
		private String imageUrl;
		private String activeTime;
		private int isNew;
		private int isCharge;
		private String money;
		private int signNum;

		public String getId() { return id; }
		public String getTitle() { return title; }
		public String getImageUrl() { return imageUrl; }
		public String getActiveTime() { return activeTime; }
		public int getIsNew() { return isNew; }
		public int getIsCharge() { return isCharge; }
		public String getMoney() { return money; }
		public int getSignNum() { return signNum; }
	}
}
