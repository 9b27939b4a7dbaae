/*
 * Holds a parsed reply listing comments with status and msg. Each entry carries one member through
 * membersId and the mem fields, a second member through toMembersId and the toMem fields, and the
 * text and creation time. With only getters, values enter solely through the private fields, as a
 * reflective JSON mapper such as Gson fills them.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class AllCommentsM {
	private int status;
	private String msg;
	private ArrayList<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public ArrayList<Data> getData() { return data; }

	public static class Data {
		private int membersId;
		private String memHeadImage;
		private String memNickName;
		private String memUsername;
		private int toMembersId;
		private String toMemNickName;
		private String toMemUsername;
		private String content;
		private String createTime;

		public int getMembersId() { return membersId; }
		public String getMemHeadImage() { return memHeadImage; }
		public String getMemNickName() { return memNickName; }
		public String getMemUsername() { return memUsername; }
		public int getToMembersId() { return toMembersId; }
		public String getToMemNickName() { return toMemNickName; }
		public String getToMemUsername() { return toMemUsername; }
		public String getContent() { return content; }
		public String getCreateTime() { return createTime; }
	}
}
