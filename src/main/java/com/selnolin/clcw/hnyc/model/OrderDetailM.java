/*
 * Holds a status code, a message and one Data record for a single order. It carries store details,
 * order number, receiver name, phone, address, creation time, state text, totals, coupon and
 * freight, plus a nested list of OrderDetailList lines.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.ArrayList;

public class OrderDetailM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private int storeId;
		private String storeName;
		private String logoImage;
		private String orderNo;
		private String receiveName;
		private String phone;
		private String address;
		private String createTime;
		private String stateStr;
		private int totalNum;
		/**
		 * totalPrice and couponMoney are strings while each line's price is a double, so checking
		 * a total against its lines needs a parse first. For lines of 2 × 3.5 and 1 × 3.0 the sum
		 * is 10.0, which must be compared with the parsed string.
		 */
		private String totalPrice;
		private String couponMoney;
		private String productFreight;
		/**
		 * Not assigned in this class, so it can be null; check it before iterating.
		 */
		private ArrayList<OrderDetailList> orderDetailList;

		public int getStoreId() { return storeId; }
		public String getStoreName() { return storeName; }
		public String getLogoImage() { return logoImage; }
		public String getOrderNo() { return orderNo; }
		public String getReceiveName() { return receiveName; }
		public String getPhone() { return phone; }
		public String getAddress() { return address; }
		public String getCreateTime() { return createTime; }
		public String getStateStr() { return stateStr; }
		public int getTotalNum() { return totalNum; }
		public String getTotalPrice() { return totalPrice; }
		public String getCouponMoney() { return couponMoney; }
		public String getProductFreight() { return productFreight; }
		public ArrayList<OrderDetailList> getOrderDetailList() { return orderDetailList; }

		public static class OrderDetailList {
			private int storeProductId;
			private String name;
			private String images1;
			private String explain;
			private double price;
			private int quantity;

			public int getStoreProductId() { return storeProductId; }
			public String getName() { return name; }
			public String getImages1() { return images1; }
			public String getExplain() { return explain; }
			public double getPrice() { return price; }
			public int getQuantity() { return quantity; }
		}
	}
}
