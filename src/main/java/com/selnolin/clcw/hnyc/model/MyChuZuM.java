/*
 * Holds a status code, a message and a list of Data records, each with an id, title, image,
 * contacts, address, edit time, price and total money.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class MyChuZuM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String title;
		private String image;
		private String contacts;
		private String address;
		private String editTime;
		/**
		 * Both price and totalMoney are strings, so parse them before comparing or adding. String
		 * order differs from numeric order: "9" sorts after "10".
		 */
		private String price;
		private String totalMoney;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public String getContacts() { return contacts; }
		public String getAddress() { return address; }
		public String getEditTime() { return editTime; }
		public String getPrice() { return price; }
		public String getTotalMoney() { return totalMoney; }
	}
}
