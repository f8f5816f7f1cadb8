/*
 * Shows a paged, pull-to-refresh list of the providers for one service, which arrives as the
 * "entity" extra, and opens a detail screen for a tapped row. getList is the single loading path:
 * it advances the page counter p, asks RemoteUtils for page p of 20 rows, and its callback fills
 * the adapter, switches the loading, error and no-data layouts and decides whether more pages may
 * follow. Pull-to-refresh and the error button reset p to 0 before calling it, so the next request
 * is page 1. The scroll listener calls it for the next page once the footer row is on screen,
 * gated by mFlagLoading and isLoading.
 */
package com.alvara.beautifulhair.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.SpMechanicAdapter;
import com.alvara.beautifulhair.entity.HomeServerEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.entity.SpMechanicListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class SpMechanicActivity extends FinalActivity implements
		OnItemClickListener, Serializable {

	private static final String TAG = "SpMechanicActivity";
	private Context mContext = null;
	/**
	 * The click attribute names the handler method by string, so renaming btnError or btnLeft
	 * without updating the annotation detaches the button.
	 */
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;

	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;

	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;

	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;

	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;

	private HomeServerEntity mServerEntity;

	private AnimationDrawable animaition;

	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;

	private FinalBitmap mFinalBitmap;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(id = R.id.spmechanic_listview)
	PullToRefreshListView mPullToRefreshListView;

	private ListView mListView;

	/**
	 * Last page requested; 0 means none yet, so the next getList asks for page 1 and its reply
	 * clears the adapter.
	 */
	private int p = 0;
	// Counts list requests, so a reply that a later request replaced can be told apart.
	private int mListRequest = 0;

	private SpMechanicAdapter mAdapter;

	/**
	 * mFlagLoading is true only after a full page of 20 arrived, meaning more may exist; isLoading
	 * is true while a scroll-triggered request is pending, so idle events cannot send it twice.
	 */
	private boolean mFlagLoading = false;
	private boolean isLoading = false;

	private RelativeLayout mViewFoot = null;
	private SpMechanicListEntity mEntity;

	private int visibleLastIndex;

	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);

				// Loads the next page only when scrolling stops with the footer row visible, no
				// request is pending and the last page was full.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex && !isLoading
						&& mFlagLoading) {
					isLoading = true;
					Log.e("OnScrollListener", "yes");
					getList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The list holds one row before the adapter's items and the footer after them, so with
			// 20 items the footer sits at position 21; first 12 plus 10 visible minus 2 gives 20,
			// matching the adapter count.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
		}
	};

	public void btnLeft(View v) {
		finish();
	}

	/**
	 * Puts the screen back to its first-load state (empty adapter, paging off, loading layout
	 * shown) and requests page 1 again.
	 */
	public void btnError(View v) {
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * The no-data message is set here once; getList only toggles its layout. The background
	 * animation is set to loop and is stopped before starting, so calling this again restarts it.
	 */
	private void initAnima() {
		mTextNodata.setText("暂时没有特色服务！");
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		animaition = (AnimationDrawable) mImgVLoading.getBackground();
		animaition.setOneShot(false);
		if (animaition.isRunning()) {
			animaition.stop();
		}
		animaition.start();
	}

	/**
	 * initView reads mServerEntity and creates mAdapter, and getList uses both, so the extra must
	 * be read before initView and getList must come last. Constants.sex "1" selects the man colour
	 * for the top bar, any other value the woman colour.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_spmechanic);
		mContext = this;
		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		mServerEntity = (HomeServerEntity) getIntent().getSerializableExtra(
				"entity");
		initAnima();
		initView();
		getList();
	}

	private void initView() {

		mTextTopTitle.setText(mServerEntity.title);
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mFinalBitmap = MyApplication.getFinalBitmap();
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Turning paging off until the reply arrives keeps the scroll listener
						// from requesting a later page while page 1 is loading.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// The footer is the row whose visibility signals that more pages exist; it stays hidden
		// until a full page arrives.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(
				mContext).inflate(R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new SpMechanicAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position + "");
		// The code treats position 0 as a row before the adapter's items, so it subtracts 1; the
		// footer maps to an index equal to the count, which the bound rejects.
		if (position - 1 >= 0 && position - 1 < mAdapter.getCount()) {
			SpMechanicEntity entity = (SpMechanicEntity) mAdapter
					.getItem(position - 1);
			Intent intent = new Intent();
			intent.setClass(mContext, SpMechanicInfoActivity.class);
			intent.putExtra("entity", entity);
			// Request code 1000 ties this launch to the branch in onActivityResult that closes
			// this screen.
			startActivityForResult(intent, 1000);
		}
	}

	public void getList() {
		// Pages are numbered from 1. The callback reads p when the response arrives, after it has
		// dropped a reply that a later request replaced.
		p++;
		final int request = ++mListRequest;

		RemoteUtils.getSpMechanicList(mServerEntity.id, p + "", "20",
				new WHTTHttpRequestCallBack() {

					@Override
					public void result(Object obj) {
						// A refresh, retry or new filter sent a later request, so this reply is stale.
						if (request != mListRequest) {
							return;
						}
						mLayoutLoading.setVisibility(View.GONE);
						mLayoutNodata.setVisibility(View.GONE);
						mLayoutError.setVisibility(View.GONE);
						SpMechanicListEntity entity = (SpMechanicListEntity) obj;
						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;
						if (entity.success) {
							// Page 1 replaces whatever the adapter held, so a refresh does not
							// keep rows from earlier pages.
							if (p == 1) {
								mAdapter.clearAll();
							}
							for (int i = 0; i < entity.list.size(); i++) {
								// The detail screen reads serverEntity from each row for its
								// image, title, description and price.
								entity.list.get(i).serverEntity = mServerEntity;
							}
							mEntity = entity;
							mAdapter.setData(mEntity.list);
							// A page shorter than the requested 20 is taken as the last one, so
							// paging stops and the footer hides; exactly 20 keeps paging on.
							if (mEntity.list.size() == 20) {
								mFlagLoading = true;
								mViewFoot.setVisibility(View.VISIBLE);
							} else {
								mFlagLoading = false;
								mViewFoot.setVisibility(View.GONE);
							}
							// Checked on the adapter's own list rather than this page, so the
							// no-data layout shows only when nothing has loaded at all.
							if (mAdapter.mListEntity.size() == 0) {
								mLayoutNodata.setVisibility(View.VISIBLE);
							}

						} else {
							mLayoutError.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 111 with RESULT_OK refreshes the user screen held in Constants.userActivity, if one
		// is set.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			if (Constants.userActivity != null) {
				Constants.userActivity.initUser();
			}
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
