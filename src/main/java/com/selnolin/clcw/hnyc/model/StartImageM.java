/*
 * Holds a reply with one Data record: an int isExpire, an image string and three separately named
 * startImage strings. Each has its own getter, with no index-based access.
 */
package com.selnolin.clcw.hnyc.model;

public class StartImageM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private int isExpire;
		private String image;
		private String startImage1;
		private String startImage2;
		private String startImage3;

		public int getIsExpire() { return isExpire; }
		public String getImage() { return image; }
		public String getStartImage1() { return startImage1; }
		public String getStartImage2() { return startImage2; }
		public String getStartImage3() { return startImage3; }
	}
}
