/*
 * Holds a status code, a message and a List of Data records, each with an id, name, mainProducts,
 * logo image and three int flags: openStatus, isSelfSupport and isAudit.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class QShopsM {
	private int status;
	private String msg;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int id;
		private String name;
		private String mainProducts;
		private String logoImage;
		/**
		 * The flags are ints, so one that was never set reads as 0.
		 */
		private int openStatus;
		private int isSelfSupport;
		private int isAudit;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getMainProducts() { return mainProducts; }
		public String getLogoImage() { return logoImage; }
		public int getOpenStatus() { return openStatus; }
		public int getIsSelfSupport() { return isSelfSupport; }
		public int getIsAudit() { return isAudit; }
	}
}
