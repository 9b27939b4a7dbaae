/*
 * Wraps a status, a msg and a list of entries. Each entry holds a member head image, a member
 * nickname, content text and a createTime string left unparsed; unset fields read as null.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class TCHDCommentsM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private String memHeadImage;
		private String memNickName;
		private String content;
		private String createTime;

		public String getMemHeadImage() { return memHeadImage; }
		public String getMemNickName() { return memNickName; }
		public String getContent() { return content; }
		public String getCreateTime() { return createTime; }
	}
}
