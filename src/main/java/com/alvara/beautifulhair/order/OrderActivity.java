/*
 * Lists the signed-in user's orders in a pull-to-refresh list, 20 per page. onResume clears the
 * list, then reloads page 1 when Constants.entityUser is set or shows a login button when it is
 * not. A pull, the error button and reaching the end while scrolling all go through getList, which
 * shares the page counter p and the flags mFlagLoading and isLoading with them. Row actions reach
 * changeOrder, which either sends a cancel or finish request and updates that row's status when
 * the server agrees, or opens the comment screen and marks the row when it returns RESULT_OK.
 */
package com.alvara.beautifulhair.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.OrderAdapter;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.shop.SetCommentActivity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The 预约 tab: the user's booking orders. The list reloads each time the tab is shown, so
 * changes made on OrderInfoActivity or a new booking show up.
 */
public class OrderActivity extends FinalActivity implements OnItemClickListener {

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	private Context mContext = null;
	private ShowAlertDialog mDialog = null;
	private OrderAdapter mAdapter;
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	@ViewInject(id = R.id.order_listview)
	PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;
	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;
	@ViewInject(click = "btnLogin", id = R.id.order_btn_login)
	private TextView mBtnLogin;

	/** Last page requested; getList increments it before sending. */
	private int p = 0;
	/**
	 * True only when the last page came back full (20 items), meaning another page may exist;
	 * scrolling loads more only while it is true.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Set while a scroll-triggered page is pending so that repeated idle events don't request it
	 * twice; cleared by every reply.
	 */
	private boolean isLoading = false;
	private int visibleLastIndex;
	/**
	 * The inner view of the list footer; hiding it leaves the footer row in place but empty.
	 */
	private RelativeLayout mViewFoot = null;
	/** The order sent to SetCommentActivity, marked done when it returns RESULT_OK. */
	private OrderEntity mCommentEntity;

	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == mAdapter.getCount()
					&& !isLoading && mFlagLoading) {
				isLoading = true;
				getList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// E.g. first visible 12 with 10 rows shown gives 12 + 10 - 2 = 20; with 20 orders
			// loaded and mFlagLoading set, the next idle state requests page 2.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
		}
	};

	public void btnError(View v) {
		// Empties the rows and resets to page 1 so a retry starts clean; the name is bound through
		// mBtnError's click attribute.
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	public void btnLogin(View v) {
		Intent i = new Intent();
		i.setClass(mContext, LoginActivity.class);
		// Request code 111 is matched in onActivityResult; the list itself reloads in onResume
		// when this screen comes back, provided Constants.entityUser is set by then.
		startActivityForResult(i, 111);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		mContext = this;
		mDialog = new ShowAlertDialog(mContext);

		// Started once here and left looping; the loading layout's visibility decides when it is
		// seen.
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable animaition = (AnimationDrawable) mImgVLoading.getBackground();
		animaition.setOneShot(false);
		animaition.start();
		initView();
	}

	private void initView() {
		mTextTopTitle.setText("预约");
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting p to 0 makes getList ask for page 1, whose reply replaces the rows;
				// the old rows stay on screen until then.
				mFlagLoading = false;
				p = 0;
				getList();
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// Added before setAdapter, since older platforms require footers to be added first.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_list_foot,
				null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new OrderAdapter(mContext, MyApplication.getFinalBitmap(), this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		// Cleared before the login check, so a signed-out user sees no earlier orders behind the
		// login button.
		mAdapter.clearAll();
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		// Logged out: the list waits behind the login button.
		if (Constants.entityUser == null) {
			mLayoutLoading.setVisibility(View.GONE);
			mBtnLogin.setVisibility(View.VISIBLE);
		} else {
			mBtnLogin.setVisibility(View.GONE);
			mLayoutLoading.setVisibility(View.VISIBLE);
			mFlagLoading = false;
			p = 0;
			getList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh header is row 0.
		if (position - 1 >= 0 && position - 1 < mAdapter.mListEntity.size()) {
			Intent intent = new Intent();
			intent.setClass(mContext, OrderInfoActivity.class);
			intent.putExtra("entity", mAdapter.mListEntity.get(position - 1));
			startActivity(intent);
		}
	}

	public void getList() {
		// Incremented before the call, so after a reset to 0 the request is for page 1; the "20"
		// must match the full-page check in the reply.
		p++;
		RemoteUtils.getOrderList(p + "", "20", new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				OrderListEntity entity = (OrderListEntity) obj;
				// Always closes the pull header and releases isLoading, whatever the outcome.
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				if (entity.success) {
					// Page 1 replaces the rows, which is how a pull refresh swaps the list without
					// clearing it up front.
					if (p == 1) {
						mAdapter.clearAll();
					}
					mAdapter.setData(entity.list);
					// E.g. with 45 orders, pages 1 and 2 return 20 each and keep paging on, and
					// page 3 returns 5 and hides the footer; with exactly 40, page 3 comes back
					// empty and ends the paging.
					if (entity.list.size() == 20) {
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					} else {
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					if (mAdapter.mListEntity.size() == 0) {
						mTextNodata.setText("暂时没有预约订单！");
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
				} else {
					mLayoutError.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The row's status button: "1" cancels, "2" confirms the service done, "3" opens the comment
	 * screen, as OrderInfoActivity's button does.
	 */
	public void changeOrder(String id, String status) {
		// Changes the row object held by the adapter, found by id, so the new status shows without
		// a reload; an id that is no longer listed does nothing.
		final OrderEntity entity = find(id);
		if (entity == null) {
			return;
		}
		if (status.equals("1")) {
			mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
			// On success the row's status becomes "9"; finishing sets "3", and a returned comment
			// sets "4" in onActivityResult.
			RemoteUtils.cancelOrder(id, new StatusCallBack(entity, "9"));
		} else if (status.equals("2")) {
			mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
			RemoteUtils.finishOrder(id, new StatusCallBack(entity, "3"));
		} else if (status.equals("3")) {
			mCommentEntity = entity;
			Intent intent = new Intent();
			intent.setClass(mContext, SetCommentActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, 1200);
		}
	}

	private OrderEntity find(String id) {
		for (OrderEntity e : mAdapter.mListEntity) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** Moves the row to the new status when the server agrees. */
	private class StatusCallBack extends WHTTHttpRequestCallBack {
		/**
		 * Holds the row object itself rather than its position, so appending pages meanwhile
		 * doesn't change which order is updated.
		 */
		private final OrderEntity mEntity;
		private final String mStatus;

		StatusCallBack(OrderEntity entity, String status) {
			mEntity = entity;
			mStatus = status;
		}

		@Override
		public void result(Object obj) {
			BaseEntity entity = (BaseEntity) obj;
			// Dismissed before the check so the dialog also closes on failure, where the reply's
			// msg is shown as a toast.
			mDialog.dismissProgressDlg();
			if (entity.success) {
				mEntity.status = mStatus;
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			if (Constants.userActivity != null) {
				Constants.userActivity.initUser();
			}
		} else if (requestCode == 1200 && resultCode == Activity.RESULT_OK && mCommentEntity != null) {
			// Only when the comment screen reports RESULT_OK and changeOrder recorded a row does
			// that row move to "4".
			mCommentEntity.status = "4";
			mAdapter.notifyDataSetChanged();
		}
	}
}
