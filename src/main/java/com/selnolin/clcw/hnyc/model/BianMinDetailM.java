/*
 * Holds a parsed detail reply for one posted item, with a single Data object rather than a list.
 */
package com.selnolin.clcw.hnyc.model;

public class BianMinDetailM {
	private int status;
	private String msg;
	/**
	 * Kept apart from msg. A mapper such as Gson fills each field only from the JSON key of the
	 * same name, so one of the two may stay null.
	 */
	private String message;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public String getMessage() { return message; }
	public Data getData() { return data; }

	public static class Data {
		private int id;
		private String title;
		private int type;
		private String contacts;
		private String phone;
		private String description;
		private String createTime;
		private String visits;
		private String memNickName;
		/**
		 * Up to four images are separate fields rather than a list, and any that are not sent stay
		 * null.
		 */
		private String image1;
		private String image2;
		private String image3;
		private String image4;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public int getType() { return type; }
		public String getContacts() { return contacts; }
		public String getPhone() { return phone; }
		public String getDescription() { return description; }
		public String getCreateTime() { return createTime; }
		public String getVisits() { return visits; }
		public String getMemNickName() { return memNickName; }
		public String getImage1() { return image1; }
		public String getImage2() { return image2; }
		public String getImage3() { return image3; }
		public String getImage4() { return image4; }
	}
}
