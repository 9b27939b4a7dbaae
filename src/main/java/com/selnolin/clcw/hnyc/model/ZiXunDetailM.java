package com.selnolin.clcw.hnyc.model;

/** 店铺资讯详情: 与刊物详情同一结构 */
public class ZiXunDetailM extends MagazineDetailM {
}
