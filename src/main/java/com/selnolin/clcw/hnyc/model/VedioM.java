/*
 * Wraps a status, a msg and a list of entries, each with an int id, a title, an image URL and an
 * editTime string that is not parsed into a date here.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class VedioM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String title;
		private String imageUrl;
		private String editTime;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public String getImageUrl() { return imageUrl; }
		public String getEditTime() { return editTime; }
	}
}
