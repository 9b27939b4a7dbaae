/*
 * Holds a status code, a message and one Data record for a product. It has a store id, name, price
 * and value strings, service text, phone, explanation, content, four image slots and six int
 * flags, all exposed only through getters.
 */
package com.selnolin.clcw.hnyc.model;

public class ProductDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private int storeId;
		private String name;
		private String price;
		private String productValue;
		private String saleService;
		private String phone;
		private String explanation;
		private String content;
		/**
		 * Four fixed image slots rather than a list. Any slot can be null if it was never set, so
		 * check each one before use.
		 */
		private String images1;
		private String images2;
		private String images3;
		private String images4;
		/**
		 * Six int flags; a flag that was never set reads as 0, which looks the same as an explicit
		 * 0.
		 */
		private int openStatus;
		private int isSoldOut;
		private int isSelfSupport;
		private int isAudit;
		private int isDoor;
		private int onLinePayStatus;

		public int getStoreId() { return storeId; }
		public String getName() { return name; }
		public String getPrice() { return price; }
		public String getProductValue() { return productValue; }
		public String getSaleService() { return saleService; }
		public String getPhone() { return phone; }
		public String getExplanation() { return explanation; }
		public String getContent() { return content; }
		public String getImages1() { return images1; }
		public String getImages2() { return images2; }
		public String getImages3() { return images3; }
		public String getImages4() { return images4; }
		public int getOpenStatus() { return openStatus; }
		public int getIsSoldOut() { return isSoldOut; }
		public int getIsSelfSupport() { return isSelfSupport; }
		public int getIsAudit() { return isAudit; }
		public int getIsDoor() { return isDoor; }
		public int getOnLinePayStatus() { return onLinePayStatus; }
	}
}
