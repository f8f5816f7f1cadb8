/*
 * Shows two paged lists of posts on one screen, switched by two tabs. The first tab loads
 * RemoteUtils.getMyMMDList and the second loads RemoteUtils.getZanMMDList, each 20 items per page.
 * A tab tap, the error retry button or pull-to-refresh resets the page counter p and fetches
 * again. Scrolling to the footer after a full page fetches the next page. Every fetch bumps
 * mListRequest so that only the newest reply updates the adapter and the loading, error and
 * no-data overlays. The active tab is read from whether its indicator image is shown, and the
 * activity sits in Constants while alive so setZanAndPl can update counts.
 */
package com.alvara.beautifulhair.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.MMDAdapter;
import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @ClassName: MyMMDActivity
 */
public class MyMMDActivity extends FinalActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "MyMMDActivity";

	private Context mContext = null;
	/**
	 * Page number of the last request. Each getListTab call increments it before sending, so 0
	 * means the next call asks for page 1, and that reply clears the adapter.
	 */
	private int p = 0;
	// Counts list requests, so a reply that a later request replaced can be told apart.
	private int mListRequest = 0;
	/**
	 * True only when the last reply held a full page of 20, which lets the scroll listener ask for
	 * the next page.
	 */
	private boolean mFlagLoading = false;
	private AnimationDrawable animaition;

	/**
	 * Set by the scroll listener before a page request and cleared in each reply, so a second idle
	 * scroll cannot start another request while one is pending.
	 */
	private boolean isLoading = false;// 是否正在加载
	public MMDAdapter mAdapter;
	private MMDListEntity mEntity;
	@ViewInject(id = R.id.my_mmd_listview)
	PullToRefreshListView mPullToRefreshListView;
	/**
	 * Footer row shown only while more pages may exist.
	 */
	private RelativeLayout mViewFoot = null;
	private ListView mListView;
	
	private FinalBitmap mFinalBitmap;
	
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;
	private String service_id;
	private String m_id;
	
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	public void btnLeft(View v) {
		finish();
	}
	
	/**
	 * Retries after a failed load: empties the list, shows the loading overlay and starts over at
	 * page 1 on whichever tab's indicator is visible.
	 */
	public void btnError(View v) {
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		if (mImgVTab1.isShown()) {
			getListTab1();
		} else {
			getListTab2();
		}
	}
	/**
	 * Loops the loading animation. Stopping a running one first makes start() begin it again from
	 * its first frame.
	 */
	private void initAnima() {
		mTextNodata.setText("暂时没有数据！");
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		animaition = (AnimationDrawable) mImgVLoading.getBackground();
		animaition.setOneShot(false);
        if(animaition.isRunning()){
        	animaition.stop();
        }
        animaition.start();
	}
	
	@ViewInject(click = "btnTab1", id = R.id.my_mmd_ly_tab1)
	private RelativeLayout mLayoutTab1;
	@ViewInject(id = R.id.my_mmd_iv_tab1)
	private ImageView mImgVTab1;
	@ViewInject(id = R.id.my_mmd_tv_tab1)
	private TextView mTextTab1;
	@ViewInject(click = "btnTab2", id = R.id.my_mmd_ly_tab2)
	private RelativeLayout mLayoutTab2;
	@ViewInject(id = R.id.my_mmd_iv_tab2)
	private ImageView mImgVTab2;
	@ViewInject(id = R.id.my_mmd_tv_tab2)
	private TextView mTextTab2;
	
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;  //加载
	
	/**
	 * Acts only when the other tab is active, so tapping the current tab does nothing. It resets
	 * paging as btnError does, then loads page 1 of this tab.
	 */
	public void btnTab1(View v) {
		if (mImgVTab2.isShown()) {
			mImgVTab2.setVisibility(View.GONE);
			mImgVTab1.setVisibility(View.VISIBLE);
			mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));
			mTextTab1.setTextColor(Color.parseColor("#ff5d5d"));
			
			mAdapter.clearAll();
			mFlagLoading = false;
			p = 0;
			mLayoutLoading.setVisibility(View.VISIBLE);
			mLayoutError.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.GONE);
			
			getListTab1();
		}
	}
	/**
	 * Mirror of btnTab1 for the second tab and its list request.
	 */
	public void btnTab2(View v) {
		if (mImgVTab1.isShown()) {
			mImgVTab1.setVisibility(View.GONE);
			mImgVTab2.setVisibility(View.VISIBLE);
			mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
			mTextTab2.setTextColor(Color.parseColor("#ff5d5d"));
			
			mAdapter.clearAll();
			mFlagLoading = false;
			p = 0;
			mLayoutLoading.setVisibility(View.VISIBLE);
			mLayoutError.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.GONE);
			
			getListTab2();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_mmd);
		mContext = this;
		// Registered so HomeActivity.setZanAndPl can pass on new counts; cleared in onDestroy.
		Constants.myMMDActivity = this;
		
		RelativeLayout mViewTop = (RelativeLayout)findViewById(R.id.top_view);
		// The header colour follows the stored sex choice: "1" gives the man colour and any other
		// value the woman colour.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		
		service_id = getIntent().getStringExtra("service_id");
		m_id = getIntent().getStringExtra("m_id");
		
		initAnima();
		initView();
		// The first tab is the starting tab, so the first page comes from getListTab1.
		getListTab1();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so Constants no longer holds this destroyed activity.
		Constants.myMMDActivity = null;
	}

	private void initView() {
		mTextTopTitle.setText("我的帖子");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		
		mFinalBitmap = MyApplication.getFinalBitmap();
		
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		// 刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts paging at page 1 but keeps the current rows until the reply arrives,
				// where the p == 1 branch clears them.
				mFlagLoading = false;
				p = 0;
				if (mImgVTab1.isShown()) {
					getListTab1();
				} else {
					getListTab2();
				}
			}
		});

		mListView = mPullToRefreshListView.getRefreshableView();
		
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		
		// The whole inflated layout is added as the list footer, while its inner foot_view is the
		// part that gets shown or hidden.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		
		mAdapter = new MMDAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(mOnScrollListener);
	}
	
	/**
	 * Set by onScroll to first visible position plus visible count minus 2, then compared with the
	 * adapter count to detect the end of the list.
	 */
	private int visibleLastIndex;// 最后的可视项索引

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount(); // 数据集最后一项的索引
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
			int lastIndex = itemsLastIndex;
			// Example: with 20 rows loaded, first visible 5 and 17 visible, visibleLastIndex is
			// 20, which equals getCount(). Once scrolling stops, the last page was full and
			// nothing is pending, the next page of the active tab is requested.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex && !isLoading
					&& mFlagLoading) {
				isLoading = true; // 设置正在加载数据的状态
				Log.e("OnScrollListener", "yes");
				if (mImgVTab1.isShown()) {
					getListTab1();
				} else {
					getListTab2();
				}
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {// 滚动
		visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
	}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position + "");
	}
	
	public void getListTab1() {
		p++;
		// Records this request's number. Any later getListTab call makes this reply stale.
		final int request = ++mListRequest;
		RemoteUtils.getMyMMDList(p+"", "20", new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				// A refresh, retry or new filter sent a later request, so this reply is stale.
				if (request != mListRequest) {
					return;
				}
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				
				MMDListEntity entity = (MMDListEntity) obj;
				// Ends the pull-to-refresh spinner and clears isLoading whether the reply
				// succeeded or failed.
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				if (!entity.success) {
					mLayoutError.setVisibility(View.VISIBLE);
				} else {
					// Only page 1 clears the adapter before setData. Later pages go to setData
					// with the loaded rows kept.
					if (p == 1) {
						mAdapter.clearAll();
					}
					mEntity = entity;
					mAdapter.setData(mEntity.list);
					// A full page of 20 may mean more follow, so paging stays on and the footer
					// shows. A shorter page ends paging.
					if (mEntity.list.size() == 20) {
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					} else {
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					// The no-data overlay appears only when the adapter holds nothing after this
					// reply.
					if (mAdapter.mListEntity.size() == 0) {
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Same flow as getListTab1 against the second tab's list request, with identical reply
	 * handling.
	 */
	public void getListTab2() {
		p++;
		final int request = ++mListRequest;
		RemoteUtils.getZanMMDList(p+"", "20", new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				// A refresh, retry or new filter sent a later request, so this reply is stale.
				if (request != mListRequest) {
					return;
				}
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				
				MMDListEntity entity = (MMDListEntity) obj;
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				if (!entity.success) {
					mLayoutError.setVisibility(View.VISIBLE);
				} else {
					if (p == 1) {
						mAdapter.clearAll();
					}
					mEntity = entity;
					mAdapter.setData(mEntity.list);
					if (mEntity.list.size() == 20) {
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					} else {
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					if (mAdapter.mListEntity.size() == 0) {
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 with RESULT_OK asks the registered user screen, if present, to reload
		// its user. Code 1000 with RESULT_OK closes this screen as well.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				if (Constants.userActivity != null) {
					Constants.userActivity.initUser();
				}
			}
		} else if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
	
	/**
	 * Copies the praise and comment counts from entity onto every loaded row with the same id,
	 * then redraws. Rows not loaded are not touched.
	 */
	public void setZanAndPl(MMDEntity entity) {
		for (int i = 0; i < mAdapter.mListEntity.size(); i++) {
			if (mAdapter.mListEntity.get(i).id.equals(entity.id)) {
				mAdapter.mListEntity.get(i).praise = entity.praise;
				mAdapter.mListEntity.get(i).comment = entity.comment;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
