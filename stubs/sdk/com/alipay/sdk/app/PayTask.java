/*
 * Stand-in for Alipay's client SDK class com.alipay.sdk.app.PayTask (the SDK is not served by any
 * public package registry). It stands for Alipay's billing: it takes an order text and answers
 * with Alipay's result text. It charges nothing and answers "not paid" (resultStatus 6001, the
 * user left the payment) unless a test has called answerPaidForTest(true).
 * Only the members the app calls (AlipayUtil) are here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid = false;

	/** The activity the real SDK shows its screens over; the stand-in shows none. */
	public PayTask(Activity activity) {
	}

	/**
	 * Like the SDK's pay(): blocks, then answers "resultStatus={..};memo={..};result={..}".
	 * showLoading is accepted and ignored (no screen is shown).
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (answerPaid) {
			// The real SDK also appends sign_type and sign after success; none here.
			return "resultStatus={9000};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	/**
	 * For tests only: makes pay() answer paid (true) or not paid (false, the default).
	 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}
}
