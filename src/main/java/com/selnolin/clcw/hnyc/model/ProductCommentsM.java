/*
 * Holds a status code, a message and a List of Data records. Each record is a comment with the
 * poster's head image, nickname and username, a time, an int star rating, content, a reply with
 * its time, and up to three images.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ProductCommentsM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private String memHeadImage;
		private String memNickName;
		private String memUsername;
		private String createTime;
		/**
		 * An int, so a fractional rating can't be held, and a rating that was never set reads as
		 * 0.
		 */
		private int averageStar;
		private String content;
		private String replyContent;
		private String replyTime;
		private String image1;
		private String image2;
		private String image3;

		public String getMemHeadImage() { return memHeadImage; }
		public String getMemNickName() { return memNickName; }
		public String getMemUsername() { return memUsername; }
		public String getCreateTime() { return createTime; }
		public int getAverageStar() { return averageStar; }
		public String getContent() { return content; }
		public String getReplyContent() { return replyContent; }
		public String getReplyTime() { return replyTime; }
		public String getImage1() { return image1; }
		public String getImage2() { return image2; }
		public String getImage3() { return image3; }
	}
}
