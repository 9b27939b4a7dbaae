/*
 * Holds a parsed reply listing title and content pairs, along with status and msg.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class BroadcastM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private String title;
		private String content;

		public String getTitle() { return title; }
		public String getContent() { return content; }
	}
}
