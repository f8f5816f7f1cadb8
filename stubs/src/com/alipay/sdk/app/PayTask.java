/*
 * Stand-in for the Alipay SDK's pay call (a billing service no registry serves). No payment is
 * made here: every pay answers unpaid, unless a test's own call to answerPaidForTest says
 * otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String PAID = "paid";
	public static final String UNPAID = "unpaid";

	private static boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/** Only tests call this. */
	public static void answerPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo) {
		return sPaid ? PAID : UNPAID;
	}
}
