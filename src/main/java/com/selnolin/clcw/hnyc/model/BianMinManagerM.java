/*
 * Holds a parsed list reply where each entry has its own id and a separate convenientId, plus a
 * title, image, int type, creation time and contact details.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class BianMinManagerM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		/**
		 * convenientId is a field apart from id, so a caller that needs one must not pass the
		 * other.
		 */
		private int convenientId;
		private String title;
		private String image;
		private int type;
		private String createTime;
		private String contacts;
		private String phone;

		public int getId() { return id; }
		public int getConvenientId() { return convenientId; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public int getType() { return type; }
		public String getCreateTime() { return createTime; }
		public String getContacts() { return contacts; }
		public String getPhone() { return phone; }
	}
}
