package com.selnolin.clcw.hnyc.model;

/** 提交订单的结果: 与支付信息同一结构 */
public class ConfirmOrderResultM extends WXPayInfoM {
}
