/*
 * Holds a reply with one Data record of a position's details, mostly strings, plus two int ids.
 * Numeric-looking values such as num, age and visits are strings too. The four images are separate
 * fields image1 to image4 rather than a list, so code that gathers them must read each getter and
 * skip nulls itself.
 */
package com.selnolin.clcw.hnyc.model;

public class ZhiWeiM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	public static class Data {
		private int id;
		private String title;
		private int positionCategoryId;
		private String positionName;
		private String salary;
		private String contacts;
		private String phone;
		private String num;
		private String education;
		private String experience;
		private String age;
		private String workplace;
		private String company;
		/**
		 * Glat and glng are strings. Turning them into coordinates with Double.parseDouble throws
		 * NumberFormatException on malformed or empty text and NullPointerException on null.
		 */
		private String glat;
		private String glng;
		private String description;
		private String introduction;
		private String image1;
		private String image2;
		private String image3;
		private String image4;
		private String memNickName;
		private String visits;

		public int getId() { return id; }
		public String getTitle() { return title; }
		public int getPositionCategoryId() { return positionCategoryId; }
		public String getPositionName() { return positionName; }
		public String getSalary() { return salary; }
		public String getContacts() { return contacts; }
		public String getPhone() { return phone; }
		public String getNum() { return num; }
		public String getEducation() { return education; }
		public String getExperience() { return experience; }
		public String getAge() { return age; }
		public String getWorkplace() { return workplace; }
		public String getCompany() { return company; }
		public String getGlat() { return glat; }
		public String getGlng() { return glng; }
		public String getDescription() { return description; }
		public String getIntroduction() { return introduction; }
		public String getImage1() { return image1; }
		public String getImage2() { return image2; }
		public String getImage3() { return image3; }
		public String getImage4() { return image4; }
		public String getMemNickName() { return memNickName; }
		public String getVisits() { return visits; }
	}
}
