/*
 * Shows one provider's offer of a service: its shop name, address, star level and icon, plus the
 * service image, title, description and price taken from the serverEntity that the list screen
 * attached. The book button opens login (code 111) when Constants.entityUser is null, otherwise
 * the payment screen (code 1200); a successful login goes straight on to payment. A successful
 * payment sets RESULT_OK and closes this screen, which the list screen uses to close too. Tapping
 * the shop block fetches the shop by this entity's id and opens ShopInfoActivity with the first
 * result.
 */
package com.alvara.beautifulhair.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class SpMechanicInfoActivity extends FinalActivity implements
		Serializable {

	private static final String TAG = "SpMechanicInfoActivity";
	private Context mContext = null;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnOk", id = R.id.spmechanic_info_ib_ok)
	private ImageButton mBtnOk;
	@ViewInject(id = R.id.spmechanic_info_iv_img)
	private ImageView mImgVImg;
	@ViewInject(id = R.id.spmechanic_info_tv_name)
	private TextView mTextName;
	@ViewInject(id = R.id.spmechanic_info_tv_description)
	private TextView mTextDescription;
	@ViewInject(id = R.id.spmechanic_info_tv_price)
	private TextView mTextPrice;
	private SpMechanicEntity mEntity;

	@ViewInject(id = R.id.spmechanic_shop_iv_icon)
	private ImageView mImgVIcon;

	@ViewInject(id = R.id.spmechanic_shop_tv_title)
	private TextView mTextShopTitle;
	@ViewInject(id = R.id.spmechanic_shop_tv_loc)
	private TextView mTextShopLoc;
	@ViewInject(id = R.id.spmechanic_shop_iv_star1)
	private ImageView mImgVStar1;
	@ViewInject(id = R.id.spmechanic_shop_iv_star2)
	private ImageView mImgVStar2;
	@ViewInject(id = R.id.spmechanic_shop_iv_star3)
	private ImageView mImgVStar3;
	@ViewInject(id = R.id.spmechanic_shop_iv_star4)
	private ImageView mImgVStar4;
	@ViewInject(id = R.id.spmechanic_shop_iv_star5)
	private ImageView mImgVStar5;

	@ViewInject(click = "btnShop", id = R.id.spmechanic_shop_ly_shop)
	private LinearLayout mLayoutShop;

	private FinalBitmap mFinalBitmap;

	private Bitmap mDefaultBitmap = null;

	public void btnLeft(View v) {
		finish();
	}

	/**
	 * The entity is passed on to the payment screen unchanged, so it carries the serverEntity set
	 * by the list screen.
	 */
	public void btnOk(View v) {
		if (Constants.entityUser == null) {
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		} else {
			Intent i = new Intent();
			i.setClass(mContext, SpMechanicPayActivity.class);
			i.putExtra("entity", mEntity);
			startActivityForResult(i, 1200);
		}
	}

	/**
	 * Despite its name, getList fetches one shop's details rather than a list screen.
	 */
	public void btnShop(View v) {
		getList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_spmechanic_info);
		mContext = this;
		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		// initView dereferences this entity and its serverEntity, so the extra must be present
		// before initView runs.
		mEntity = (SpMechanicEntity) getIntent().getSerializableExtra("entity");
		initView();
	}

	private ShowAlertDialog mDialog;

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("特色服务详情");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mFinalBitmap = MyApplication.getFinalBitmap();
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bg_barbershop_default);
		// The default image is shown first, so a blank icon, or a load still in progress, leaves
		// the placeholder in place.
		mImgVIcon.setImageBitmap(mDefaultBitmap);
		if (!StringUtils.isBlank(mEntity.icon)) {
			mFinalBitmap.display(mImgVIcon, mEntity.icon);
		} else {
			mImgVIcon.setImageBitmap(mDefaultBitmap);
		}
		// With a blank service picture, mImgVImg keeps whatever the layout gives it.
		if (!StringUtils.isBlank(mEntity.serverEntity.pic)) {
			mFinalBitmap.display(mImgVImg, mEntity.serverEntity.pic);
		}

		mTextShopTitle.setText(mEntity.name);
		mTextShopLoc.setText(mEntity.address);
		// A level of "0" to "5" shows that many stars from the left, e.g. "3" shows stars one to
		// three; any other value leaves the layout's own visibility untouched.
		if (mEntity.level.equals("0")) {
			mImgVStar1.setVisibility(View.GONE);
			mImgVStar2.setVisibility(View.GONE);
			mImgVStar3.setVisibility(View.GONE);
			mImgVStar4.setVisibility(View.GONE);
			mImgVStar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("1")) {
			mImgVStar1.setVisibility(View.VISIBLE);
			mImgVStar2.setVisibility(View.GONE);
			mImgVStar3.setVisibility(View.GONE);
			mImgVStar4.setVisibility(View.GONE);
			mImgVStar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("2")) {
			mImgVStar1.setVisibility(View.VISIBLE);
			mImgVStar2.setVisibility(View.VISIBLE);
			mImgVStar3.setVisibility(View.GONE);
			mImgVStar4.setVisibility(View.GONE);
			mImgVStar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("3")) {
			mImgVStar1.setVisibility(View.VISIBLE);
			mImgVStar2.setVisibility(View.VISIBLE);
			mImgVStar3.setVisibility(View.VISIBLE);
			mImgVStar4.setVisibility(View.GONE);
			mImgVStar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("4")) {
			mImgVStar1.setVisibility(View.VISIBLE);
			mImgVStar2.setVisibility(View.VISIBLE);
			mImgVStar3.setVisibility(View.VISIBLE);
			mImgVStar4.setVisibility(View.VISIBLE);
			mImgVStar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("5")) {
			mImgVStar1.setVisibility(View.VISIBLE);
			mImgVStar2.setVisibility(View.VISIBLE);
			mImgVStar3.setVisibility(View.VISIBLE);
			mImgVStar4.setVisibility(View.VISIBLE);
			mImgVStar5.setVisibility(View.VISIBLE);
		}

		mTextName.setText(mEntity.serverEntity.title);
		mTextDescription.setText(mEntity.serverEntity.description);
		mTextPrice.setText("￥ " + mEntity.serverEntity.price);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login the user is sent on to payment without tapping book again.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			if (Constants.userActivity != null) {
				Constants.userActivity.initUser();
			}
			Intent i = new Intent();
			i.setClass(mContext, SpMechanicPayActivity.class);
			i.putExtra("entity", mEntity);
			startActivityForResult(i, 1200);
		} else if (requestCode == 1200 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The progress dialog is dismissed at the start of the callback, before the reply is checked,
	 * so it closes on every reply that reaches the callback.
	 */
	public void getList() {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.getShopInfo(mEntity.id, new WHTTHttpRequestCallBack() {

			@Override
			public void result(Object obj) {
				mDialog.dismissProgressDlg();
				ShopListEntity entity = (ShopListEntity) obj;
				if (!entity.success) {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only the first shop in the reply is opened; an empty list shows a not-found
					// message instead.
					if (entity.list.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(mContext, ShopInfoActivity.class);
						intent.putExtra("entity", entity.list.get(0));
						startActivity(intent);
					} else {
						Toast.makeText(mContext, "无法找到商户！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

}
