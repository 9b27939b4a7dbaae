/*
 * Holds a status code, a message and a list of Data records, each with an id, title, image, edit
 * time, salary, visit count, top flag and top time.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class FindJobsM {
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
		private String editTime;
		private String salary;
		private String visits;
		/**
		 * Stored as an int, so a value that was never set reads as 0, which looks the same as an
		 * explicit 0.
		 */
		private int isTop;
		private String topTime;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public String getImage() { return image; }
		public String getEditTime() { return editTime; }
		public String getSalary() { return salary; }
		public String getVisits() { return visits; }
		public int getIsTop() { return isTop; }
		public String getTopTime() { return topTime; }
	}
}
