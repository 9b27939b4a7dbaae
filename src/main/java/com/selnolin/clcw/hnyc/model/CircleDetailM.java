/*
 * Holds a parsed detail reply for one post: the author's image and nickname, content, time, a
 * favStr text, an isFavor flag, its comments and its images.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class CircleDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	/**
	 * Data, CommentList and ImageList are inner rather than static classes, so constructing one
	 * with new needs an enclosing instance.
	 */
	public class Data {
		private String memHeadImage;
		private String memNickName;
		private String content;
		private String createTime;
		private String favStr;
		private int isFavor;
		private ArrayList<CommentList> commentList;
		private ArrayList<ImageList> imageList;

		public String getMemHeadImage() { return memHeadImage; }
		public String getMemNickName() { return memNickName; }
		public String getContent() { return content; }
		public String getCreateTime() { return createTime; }
		public String getFavStr() { return favStr; }
		/**
		 * The setters on favStr and isFavor let callers update the parsed object in place without
		 * a new reply.
		 */
		public void setFavStr(String favStr) { this.favStr = favStr; }
		public int getIsFavor() { return isFavor; }
		public void setIsFavor(int isFavor) { this.isFavor = isFavor; }
		public ArrayList<CommentList> getCommentList() { return commentList; }
		public ArrayList<ImageList> getImageList() { return imageList; }

		public class CommentList {
			private String memNickName;
			private String content;

			public String getMemNickName() { return memNickName; }
			/**
			 * CommentList fields can be set as well, so a comment object can be filled by the
			 * caller and not only by parsing.
			 */
			public void setMemNickName(String memNickName) { this.memNickName = memNickName; }
			public String getContent() { return content; }
			public void setContent(String content) { this.content = content; }
		}

		public class ImageList {
			private String image;

			public String getImage() { return image; }
		}
	}
}
