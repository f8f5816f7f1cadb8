/*
 * Confirmation screen shown after a payment, with two ways out besides the back button. Both
 * btnTohome and btnToorder finish with RESULT_OK, which the starting activity receives if it
 * launched this screen for a result; btnToorder first opens SpOrderActivity. The back button
 * finishes without setting a result.
 */
package com.alvara.beautifulhair.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.utils.Constants;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PayOkActivity extends FinalActivity implements Serializable {

	private static final String TAG = "PayOkActivity";

	// 顶部标题栏
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	/** 上下文 */
	private Context mContext = null;

	@ViewInject(click = "btnToorder", id = R.id.payok_ib_toorder)
	private ImageButton mBtnToorder;

	@ViewInject(click = "btnTohome", id = R.id.payok_ib_tohome)
	private ImageButton mBtnTohome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payok);

		mContext = this;

		RelativeLayout mViewTop = (RelativeLayout) this
				.findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}

		initView();

	}

	private void initView() {
		mTextTopTitle.setText("支付完成");
		mTopBtnLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Finishes with no result set, so a caller waiting for one receives RESULT_CANCELED.
	 */
	public void btnLeft(View v) {
		this.finish();
	}

	public void btnTohome(View v) {
		setResult(Activity.RESULT_OK);
		this.finish();
	}

	public void btnToorder(View v) {
		Intent intent=new Intent();
		intent.setClass(mContext, SpOrderActivity.class);
		// The order list is started before finishing so it takes this screen's place, and the
		// result is still set for the caller.
		startActivity(intent);
		setResult(Activity.RESULT_OK);
		this.finish();
	}

}
