/*
 * Holds a payment outcome as a status code, a description and a money amount, filled either field
 * by field after the empty constructor or all at once.
 */
package cn.obvifen.sdk.pay.entity;

import stub.cn.qdazzle.sdk.QdAntiLazyLoad;

/**
 * 支付结果
 */
public class PayCallbackInfo {
	/** 成功 */
	public final static int STATUS_SUCCESS = 0;
	/** 失败 */
	public final static int STATUS_FAILURE = -1;

	/** 返回码 */
	public int statusCode;
	/** 描述 */
	public String desc;

	/** 现金 */
	public double money;

	public PayCallbackInfo() {
		super();
	}

	public PayCallbackInfo(int statusCode, String desc, double money) {
		super();
		this.statusCode = statusCode;
		this.desc = desc;
		this.money = money;
		// 引用 QdAntiLazyLoad，防止延迟加载
		Class cls = QdAntiLazyLoad.class;
	}

	@Override
	public String toString() {
		// Renders a bracketed name=value summary, for example statusCode=0, desc= success,
		// money=6.0.
		return "PaymentCallbackInfo [statusCode=" + statusCode + ", desc= "
				+ desc + ", money=" + money + "]";
	}

}
