/*
 * Holds a reply with one Data record: a name, phone, company name and head image, plus four lists
 * of listing entries, each typed by its own nested class. The four classes share id, idtype,
 * title, editTime, isTop, topTime, memNickName and visits but differ in the rest. They have no
 * common supertype, so code that handles all four must treat each type separately. Only getters
 * exist, so absent fields and lists read as 0 or null.
 */
package com.selnolin.clcw.hnyc.model;

import java.util.List;

public class ZhongJieM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private String realName;
		private String phone;
		private String companyName;
		private String headImage;
		private List<NeedListInfo> needList;
		private List<RentListInfo> rentList;
		private List<SaleListInfo> saleList;
		private List<BuyListInfo> buyList;

		public String getRealName() { return realName; }
		public String getPhone() { return phone; }
		public String getCompanyName() { return companyName; }
		public String getHeadImage() { return headImage; }
		public List<NeedListInfo> getNeedList() { return needList; }
		public List<RentListInfo> getRentList() { return rentList; }
		public List<SaleListInfo> getSaleList() { return saleList; }
		public List<BuyListInfo> getBuyList() { return buyList; }

		/**
		 * BuyListInfo carries area and totalMoney strings and an int apartment, but has no image
		 * field.
		 */
		public static class BuyListInfo {
			private int id;
			private int idtype;
			private String title;
			private int apartment;
			private String area;
			private String totalMoney;
			private String editTime;
			/**
			 * IsTop and topTime sit side by side; nothing here checks that topTime is present when
			 * isTop is set.
			 */
			private int isTop;
			private String topTime;
			private String memNickName;
			private String visits;

			public int getId() { return id; }
			public int getIdtype() { return idtype; }
			public String getTitle() { return title; }
			public int getApartment() { return apartment; }
			public String getArea() { return area; }
			public String getTotalMoney() { return totalMoney; }
			public String getEditTime() { return editTime; }
			public int getIsTop() { return isTop; }
			public String getTopTime() { return topTime; }
			public String getMemNickName() { return memNickName; }
			public String getVisits() { return visits; }
		}

		/**
		 * NeedListInfo has price instead of totalMoney and no area or image, making it the
		 * smallest of the four shapes.
		 */
		public static class NeedListInfo {
			private int id;
			private int idtype;
			private String title;
			private int apartment;
			private String price;
			private String editTime;
			private int isTop;
			private String topTime;
			private String memNickName;
			private String visits;

			public int getId() { return id; }
			public int getIdtype() { return idtype; }
			public String getTitle() { return title; }
			public int getApartment() { return apartment; }
			public String getPrice() { return price; }
			public String getEditTime() { return editTime; }
			public int getIsTop() { return isTop; }
			public String getTopTime() { return topTime; }
			public String getMemNickName() { return memNickName; }
			public String getVisits() { return visits; }
		}

		/**
		 * RentListInfo is the widest shape, holding image, apartment, area and price together.
		 */
		public static class RentListInfo {
			private int id;
			private int idtype;
			private String title;
			private String image;
			private int apartment;
			private String area;
			private String price;
			private String editTime;
			private int isTop;
			private String topTime;
			private String memNickName;
			private String visits;

			public int getId() { return id; }
			public int getIdtype() { return idtype; }
			public String getTitle() { return title; }
			public String getImage() { return image; }
			public int getApartment() { return apartment; }
			public String getArea() { return area; }
			public String getPrice() { return price; }
			public String getEditTime() { return editTime; }
			public int getIsTop() { return isTop; }
			public String getTopTime() { return topTime; }
			public String getMemNickName() { return memNickName; }
			public String getVisits() { return visits; }
		}

		/**
		 * SaleListInfo has image and totalMoney but neither apartment nor area. Its totalMoney is
		 * the only money field it shares with BuyListInfo.
		 */
		public static class SaleListInfo {
			private int id;
			private int idtype;
			private String title;
			private String image;
			private String totalMoney;
			private String editTime;
			private int isTop;
			private String topTime;
			private String memNickName;
			private String visits;

			public int getId() { return id; }
			public int getIdtype() { return idtype; }
			public String getTitle() { return title; }
			public String getImage() { return image; }
			public String getTotalMoney() { return totalMoney; }
			public String getEditTime() { return editTime; }
			public int getIsTop() { return isTop; }
			public String getTopTime() { return topTime; }
			public String getMemNickName() { return memNickName; }
			public String getVisits() { return visits; }
		}
	}
}
