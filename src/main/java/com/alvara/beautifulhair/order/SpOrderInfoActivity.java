/*
 * Fills a read-only order screen from the entity passed in the Intent, with no server call; the
 * header colour follows Constants.sex and the left button closes the screen.
 */
package com.alvara.beautifulhair.order;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhair.utils.Constants;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * One special-service order, passed as "entity": the service, price, verify number, shop and
 * whether the number has been used (status "3").
 */
public class SpOrderInfoActivity extends FinalActivity {

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.sporder_info_tv_title)
	private TextView mTextTitle;
	@ViewInject(id = R.id.sporder_info_tv_price)
	private TextView mTextPrice;
	@ViewInject(id = R.id.sporder_info_tv_num)
	private TextView mTextNum;
	@ViewInject(id = R.id.sporder_info_tv_used)
	private TextView mTextUsed;
	@ViewInject(id = R.id.sporder_info_tv_name)
	private TextView mTextName;
	@ViewInject(id = R.id.sporder_info_tv_address)
	private TextView mTextAddress;
	@ViewInject(id = R.id.sporder_info_tv_ordernum)
	private TextView mTextOrderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sporder_info);

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		// Only "1" picks the man colour; "2", the empty default and any other value give the woman
		// colour.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		mTextTopTitle.setText("订单详情");
		mTopBtnLeft.setVisibility(View.VISIBLE);

		// The caller must put a SpOrderEntity under "entity"; without it, the field reads below
		// throw a NullPointerException.
		SpOrderEntity entity = (SpOrderEntity) getIntent().getSerializableExtra("entity");
		mTextTitle.setText(entity.s_title);
		mTextPrice.setText("￥ " + entity.price);
		mTextNum.setText(entity.verify_number);
		// Only status "3" reads as used; every other status, unknown ones included, shows as not
		// used.
		mTextUsed.setText(entity.status.equals("3") ? "已使用" : "未使用");
		mTextName.setText(entity.m_name);
		mTextAddress.setText(entity.m_address);
		mTextOrderNum.setText(entity.pay_number);
	}

	public void btnLeft(View v) {
		this.finish();
	}
}
