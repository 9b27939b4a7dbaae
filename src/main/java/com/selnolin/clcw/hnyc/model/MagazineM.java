/*
 * Holds a status code, a message and a list of Data records, each with an int id, a title, an
 * image URL, a source and an edit time.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class MagazineM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		/**
		 * An int, so a record whose id was never set reads as 0.
		 */
		private int id;
		private String title;
		private String imageUrl;
		private String source;
		private String editTime;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public String getImageUrl() { return imageUrl; }
		public String getSource() { return source; }
		public String getEditTime() { return editTime; }
	}
}
