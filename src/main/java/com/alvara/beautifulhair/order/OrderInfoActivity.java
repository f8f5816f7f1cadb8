/*
 * Shows the details of one appointment order and lets the user act on it according to its status
 * string. onCreate gets the order in one of two ways: as a serialized extra, or, when the "push"
 * extra is true, by fetching it by id through getOrderInfo. Both paths end in initView, the only
 * place the whole screen is filled from mEntity. The single status button dispatches through
 * btnStatus to cancelOrder, finishOrder or commentOrder. Each success path updates mEntity.status
 * together with the button and label, so later taps follow the new state.
 */
package com.alvara.beautifulhair.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.shop.SetCommentActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderInfoActivity extends FinalActivity implements Serializable {

	private static final String TAG = "OrderInfoActivity";

	// 顶部标题栏
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	/** 上下文 */
	private Context mContext = null;

	/** 控件 */
	@ViewInject(id = R.id.order_info_iv_icon)
	private CircleImageView mImgVIcon;
	@ViewInject(id = R.id.order_info_tv_title)
	private TextView mTextTitle;
	@ViewInject(id = R.id.order_info_tv_job)
	private TextView mTextJob;
	@ViewInject(id = R.id.order_info_tv_server)
	private TextView mTextServer;
	@ViewInject(id = R.id.order_info_tv_price)
	private TextView mTextPrice;
	@ViewInject(id = R.id.order_info_tv_ordernum)
	private TextView mTextOrderNum;
	@ViewInject(id = R.id.order_info_tv_name)
	private TextView mTextName;
	@ViewInject(id = R.id.order_info_tv_phone)
	private TextView mTextPhone;
	@ViewInject(id = R.id.order_info_tv_time)
	private TextView mTextTime;
	@ViewInject(id = R.id.order_info_tv_pnum)
	private TextView mTextPnum;
	@ViewInject(id = R.id.order_info_tv_beizhu)
	private TextView mTextBeizhu;

	@ViewInject(id = R.id.order_info_tv_used)
	private TextView mTextUsed;

	@ViewInject(click = "btnStatus", id = R.id.order_info_ib_status)
	private ImageButton mBtnStatus;

	/** 对话框 */
	private ShowAlertDialog mDialog = null;

	/**
	 * The order being shown; it is null until the intent extra or the remote lookup supplies it,
	 * and initView and the status handlers all read it, so they must only run after it is set.
	 */
	private OrderEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_info);

		mContext = this;

		mDialog = new ShowAlertDialog(mContext);

		RelativeLayout mViewTop = (RelativeLayout) this
				.findViewById(R.id.top_view);
		// Colours the title bar by the shared Constants.sex value: "1" picks the man colour,
		// anything else the woman colour.
		if(Constants.sex.equals("1")){
			mViewTop.setBackgroundResource(R.color.man);
		}else{
			mViewTop.setBackgroundResource(R.color.woman);
		}

		boolean flag = this.getIntent().getBooleanExtra("push", false);

		// A push launch carries only the order id, so the order is loaded remotely and initView
		// runs from the callback; otherwise the caller passed the whole OrderEntity under
		// "entity".
		if (flag) {
			getOrderInfo(this.getIntent().getStringExtra("id"));
		} else {
			mEntity = (OrderEntity) this.getIntent().getSerializableExtra(
					"entity");
			initView();
		}

	}

	/**
	 * Shows a progress dialog, loads the order by id and uses the first list element; an empty
	 * list or a failed response shows a toast and closes the screen, since there is nothing to
	 * display.
	 */
	public void getOrderInfo(String id) {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.getOrderInfo(id, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				OrderListEntity entity = (OrderListEntity) obj;
				mDialog.dismissProgressDlg();
				if (entity.success) {
					if (entity.list.size() > 0) {
						mEntity = entity.list.get(0);
						initView();
					} else {
						Toast.makeText(mContext, "未找到预约订单！",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}
		});
	}

	private void initView() {
		FinalBitmap mFinalBitmap = MyApplication.getFinalBitmap();
		Bitmap mDefaultBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.bg_technician_head);
		// The default head image is set first so the icon is not left empty; when t_icon is
		// non-blank, FinalBitmap then loads that image into the same view.
		mImgVIcon.setImageBitmap(mDefaultBitmap);
		if (!StringUtils.isBlank(mEntity.t_icon))
			mFinalBitmap.display(mImgVIcon, mEntity.t_icon);
		else
			mImgVIcon.setImageBitmap(mDefaultBitmap);

		mTextTopTitle.setText("订单详情");
		mTopBtnLeft.setVisibility(View.VISIBLE);

		mTextName.setText(mEntity.m_name);
		// Status codes map to a label and a button: "1" awaiting acceptance, "2" awaiting service
		// and "3" awaiting review each show their matching button, while "4" complete, "9" and any
		// other value hide it.
		if (mEntity.status.equals("1")) {
			mTextUsed.setText("待接单");
			mBtnStatus.setBackgroundResource(R.drawable.btn_order_info_status1);
			mBtnStatus.setVisibility(View.VISIBLE);
		} else if (mEntity.status.equals("2")) {
			mBtnStatus.setBackgroundResource(R.drawable.btn_order_info_status2);
			mBtnStatus.setVisibility(View.VISIBLE);
			mTextUsed.setText("待服务");
		} else if (mEntity.status.equals("3")) {
			mBtnStatus.setBackgroundResource(R.drawable.btn_order_info_status3);
			mBtnStatus.setVisibility(View.VISIBLE);
			mTextUsed.setText("待评价");
		} else if (mEntity.status.equals("4")) {
			mBtnStatus.setVisibility(View.GONE);
			mTextUsed.setText("完成");
		} else if (mEntity.status.equals("9")) {
			mBtnStatus.setVisibility(View.GONE);
			mTextUsed.setText("已失效");
		} else {
			mBtnStatus.setVisibility(View.GONE);
			mTextUsed.setText("已失效");
		}

		mTextTitle.setText(mEntity.t_name);
		mTextJob.setText(mEntity.t_job);
		mTextServer.setText("服务项目：" + mEntity.s_title);
		mTextPrice.setText("￥ " + mEntity.price + "");

		mTextOrderNum.setText(mEntity.pay_number);
		mTextPhone.setText(mEntity.phone);

		mTextTime.setText(mEntity.sub_time);

		mTextPnum.setText(mEntity.number);
		// A blank remark is shown as "无" (none) rather than as an empty field.
		if (StringUtils.isBlank(mEntity.remark)) {
			mTextBeizhu.setText("无");
		} else {
			mTextBeizhu.setText(mEntity.remark);
		}

	}

	public void btnLeft(View v) {
		this.finish();
	}

	/**
	 * Chooses the action from the current status: "1" cancels, "2" marks the order served and "3"
	 * opens the comment screen; any other status does nothing.
	 */
	public void btnStatus(View v) {
		if (mEntity.status.equals("1")) {
			cancelOrder();
		} else if (mEntity.status.equals("2")) {
			finishOrder();
		} else if (mEntity.status.equals("3")) {
			commentOrder();
		}
	}

	private void cancelOrder() {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.cancelOrder(mEntity.id, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				BaseEntity entity = (BaseEntity) obj;
				mDialog.dismissProgressDlg();
				if (entity.success) {
					// Mirrors the server change locally so the screen matches initView's "9"
					// branch and btnStatus no longer maps the status to an action.
					mEntity.status = "9";
					mBtnStatus.setVisibility(View.GONE);
					mTextUsed.setText("已失效");
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	private void finishOrder() {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.finishOrder(mEntity.id, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				BaseEntity entity = (BaseEntity) obj;
				mDialog.dismissProgressDlg();
				if (entity.success) {
					// Moves the order to awaiting review; the button switches to the status-3
					// image and the next tap goes to commentOrder.
					mEntity.status = "3";
					mBtnStatus
							.setBackgroundResource(R.drawable.btn_order_info_status3);
					mBtnStatus.setVisibility(View.VISIBLE);
					mTextUsed.setText("待评价");
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	private void commentOrder() {
		Intent intent = new Intent();
		intent.setClass(mContext, SetCommentActivity.class);
		intent.putExtra("id", mEntity.id);
		// Request code 1200 must match the check in onActivityResult, which marks the order
		// complete.
		this.startActivityForResult(intent, 1200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the comment screen completes the order; a cancelled comment leaves
		// status "3", so the button still offers commenting.
		if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
			mEntity.status="4";
			this.mBtnStatus.setVisibility(View.GONE);
			this.mTextUsed.setText("完成");
		}
	}

}
