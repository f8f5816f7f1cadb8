/*
 * Wraps one ProgressDialog per owner, created on first show and reused afterwards.
 */
package com.alvara.beautifulhair.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog shown while a request runs. */
public class ShowAlertDialog {
	private Context mContext;
	private ProgressDialog mProgressDlg;

	public ShowAlertDialog(Context context) {
		mContext = context;
	}

	public void showProgressDlg(String message) {
		if (mProgressDlg == null) {
			mProgressDlg = new ProgressDialog(mContext);
			// Not cancelable, so only dismissProgressDlg removes it.
			mProgressDlg.setCancelable(false);
		}
		mProgressDlg.setMessage(message);
		mProgressDlg.show();
	}

	public void dismissProgressDlg() {
		// Calling this when nothing is showing does nothing.
		if (mProgressDlg != null && mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
	}
}
