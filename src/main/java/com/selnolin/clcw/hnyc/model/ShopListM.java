/*
 * Holds a list reply in which each Data entry describes one store: integer flags, freight text, a
 * distance string and its own nested list of products that carry only a name. Msg and message are
 * separate fields with separate getters, so reading one returns null if only the other was filled.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShopListM {
	private int status;
	private String msg;
	private String message;
	private List<Data> data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public String getMessage() { return message; }
	public List<Data> getData() { return data; }

	public static class Data {
		private int storeId;
		private String storeName;
		private String logoImage;
		private int openStatus;
		private int isAudit;
		private int isSelfSupport;
		/**
		 * Freight and distance are strings, not numbers, so any arithmetic or sorting on them
		 * needs an explicit parse by the caller.
		 */
		private String freight;
		private String freightExplain;
		private String distance;
		private List<ProductList> productList;

		public int getStoreId() { return storeId; }
		public String getStoreName() { return storeName; }
		public String getLogoImage() { return logoImage; }
		public int getOpenStatus() { return openStatus; }
		public int getIsAudit() { return isAudit; }
		public int getIsSelfSupport() { return isSelfSupport; }
		public String getFreight() { return freight; }
		public String getFreightExplain() { return freightExplain; }
		public String getDistance() { return distance; }
		public List<ProductList> getProductList() { return productList; }

		public static class ProductList {
			private String name;

			public String getName() { return name; }
		}
	}
}
