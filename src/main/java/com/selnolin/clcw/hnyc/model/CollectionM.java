/*
 * Holds a parsed list reply where each entry has an id, favId, an infotype code, image, title,
 * contacts, edit time and price.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class CollectionM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int id;
		/**
		 * favId is a separate field from id, so code acting on an entry must pick the one it
		 * needs.
		 */
		private int favId;
		private int infotype;
		private String image;
		private String title;
		private String contacts;
		private String editTime;
		/**
		 * price is text, not a number.
		 */
		private String price;

		public int getId() { return id; }
		public int getFavId() { return favId; }
		public int getInfotype() { return infotype; }
		public String getImage() { return image; }
		public String getTitle() { return title; }
		public String getContacts() { return contacts; }
		public String getEditTime() { return editTime; }
		public String getPrice() { return price; }
	}
}
