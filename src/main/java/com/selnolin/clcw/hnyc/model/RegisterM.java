/*
 * Holds a reply made of an int status, a msg string and one Data record describing a single
 * account. Neither class has setters, constructors or logic, so each getter returns the Java
 * default (0 for int, null for String or object) until code outside fills the private fields. A
 * reply with no data section leaves getData() returning null.
 */
package com.selnolin.clcw.hnyc.model;

public class RegisterM {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() { return status; }
	public String getMsg() { return msg; }
	public Data getData() { return data; }

	/**
	 * Fields such as sex, education and state are plain ints with no range check. Birthday and
	 * lastLoginTime stay unparsed strings, so callers must convert them.
	 */
	public static class Data {
		private int id;
		private int idtype;
		private String username;
		private String password;
		private String nickName;
		private String headImage;
		private String telephone;
		private int sex;
		private int areaId;
		private String areaName;
		private String birthday;
		private int education;
		private int industry;
		private int profession;
		private int income;
		private String qq;
		private int state;
		private int loginDay;
		private String lastLoginTime;

		public int getId() { return id; }
		public int getIdtype() { return idtype; }
		public String getUsername() { return username; }
		public String getPassword() { return password; }
		public String getNickName() { return nickName; }
		public String getHeadImage() { return headImage; }
		public String getTelephone() { return telephone; }
		public int getSex() { return sex; }
		public int getAreaId() { return areaId; }
		public String getAreaName() { return areaName; }
		public String getBirthday() { return birthday; }
		public int getEducation() { return education; }
		public int getIndustry() { return industry; }
		public int getProfession() { return profession; }
		public int getIncome() { return income; }
		public String getQq() { return qq; }
		public int getState() { return state; }
		public int getLoginDay() { return loginDay; }
		public String getLastLoginTime() { return lastLoginTime; }
	}
}
