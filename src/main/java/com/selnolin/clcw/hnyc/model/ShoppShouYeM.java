/*
 * Holds a reply whose Data groups five lists: app columns plus four entry types. The four entry
 * types extend the matching nested types of ShouYeM without adding anything, so they carry exactly
 * the fields declared there. The AppColumn here has a String id and no moreUrl, unlike
 * ShouYeM.AppColumn, so the two column types are not interchangeable.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ShoppShouYeM {
	private int status;
	private String message;
	private Data data;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
	public Data getData() { return data; }

	public static class Data {
		private List<AppColumn> appColumn;
		private List<ImageList> imageList;
		private List<ShowImageList> showImageList;
		private List<StoreIconsList> storeIconsList;
		private List<ProductList> productList;

		public List<AppColumn> getAppColumn() { return appColumn; }
		public List<ImageList> getImageList() { return imageList; }
		public List<ShowImageList> getShowImageList() { return showImageList; }
		public List<StoreIconsList> getStoreIconsList() { return storeIconsList; }
		public List<ProductList> getProductList() { return productList; }
	}

	public static class AppColumn {
		private String id;
		private String name;
		private int isHide;

		public String getId() { return id; }
		public String getName() { return name; }
		public int getIsHide() { return isHide; }
	}

	/**
	 * This empty subclass takes all of ShouYeM.ImageList's fields and getters; changing that
	 * parent also changes this type.
	 */
	public static class ImageList extends ShouYeM.ImageList {
	}

	public static class ProductList extends ShouYeM.ProductList {
	}

	public static class ShowImageList extends ShouYeM.ShowImageList {
	}

	public static class StoreIconsList extends ShouYeM.StoreIconsList {
	}
}
