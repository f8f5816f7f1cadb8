/*
 * Runs a two-step payment. btnPay asks RemoteUtils.getPayOrder for a server order, then hands that
 * order's pay_number to PayTask. A paid result opens PayOkActivity under request code 1000, and
 * onActivityResult passes only that screen's RESULT_OK back before closing. The progress dialog
 * covers only the server call, not the payment.
 */
package com.alvara.beautifulhair.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.AliPayOrderEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.order.PayOkActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Pays for a special service ("entity", a SpMechanicEntity): the server makes the order, Alipay
 * takes the payment, and a paid order goes on to PayOkActivity. Its RESULT_OK is returned to
 * the caller.
 */
public class SpMechanicPayActivity extends FinalActivity {

	private Context mContext = null;
	private ShowAlertDialog mDialog = null;
	/**
	 * Set in onCreate from the "entity" extra and read again by btnPay for both ids.
	 */
	private SpMechanicEntity mEntity;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.spmechanic_pay_tv_name)
	private TextView mTextName;
	@ViewInject(id = R.id.spmechanic_pay_tv_shop)
	private TextView mTextShop;
	@ViewInject(id = R.id.spmechanic_pay_tv_price)
	private TextView mTextPrice;
	@ViewInject(click = "btnPay", id = R.id.spmechanic_pay_btn_pay)
	private Button mBtnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_spmechanic_pay);
		mContext = this;
		mDialog = new ShowAlertDialog(mContext);

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		mTextTopTitle.setText("确认支付");
		mTopBtnLeft.setVisibility(View.VISIBLE);

		mEntity = (SpMechanicEntity) getIntent().getSerializableExtra("entity");
		mTextName.setText(mEntity.serverEntity.title);
		mTextShop.setText(mEntity.name);
		mTextPrice.setText("￥ " + mEntity.serverEntity.price);
	}

	public void btnLeft(View v) {
		this.finish();
	}

	public void btnPay(View v) {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		// serverEntity.id goes as service_id and the entity's own id as m_id; swapping them would
		// order the wrong thing.
		RemoteUtils.getPayOrder(mEntity.serverEntity.id, mEntity.id, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				AliPayOrderEntity entity = (AliPayOrderEntity) obj;
				// Dismissed before either branch, so no outcome leaves the non-cancelable dialog
				// on screen.
				mDialog.dismissProgressDlg();
				if (!entity.success) {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
				} else if (PayTask.PAID.equals(new PayTask(SpMechanicPayActivity.this).pay(entity.pay_number))) {
					Intent intent = new Intent();
					intent.setClass(mContext, PayOkActivity.class);
					// 1000 is the code that onActivityResult checks; changing one means changing
					// the other too.
					startActivityForResult(intent, 1000);
				} else {
					Toast.makeText(mContext, "支付未完成！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result leaves this screen open, so the caller hears nothing.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
