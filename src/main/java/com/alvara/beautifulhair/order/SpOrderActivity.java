/*
 * Shows a paged list of flash-sale orders fetched 20 at a time through RemoteUtils.getSpOrderList,
 * with pull-to-refresh and automatic loading of the next page when the list is scrolled to its
 * footer. The page counter p, the flags mFlagLoading and isLoading, and the loading, error and
 * no-data layouts are shared between getList's callback, the refresh listener, the scroll listener
 * and btnError. Every reload path resets p to 0 so that getList requests page 1, whose response
 * clears the adapter before adding rows. Tapping a row opens SpOrderInfoActivity with that row's
 * entity.
 */
package com.alvara.beautifulhair.order;

import android.app.Activity;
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
import com.alvara.beautifulhair.adapter.SpOrderAdapter;
import com.alvara.beautifulhair.entity.SpOrderListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class SpOrderActivity extends FinalActivity implements OnItemClickListener{

	private static final String TAG="SpOrderActivity";
	
	// 顶部标题栏
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	/** 上下文 */
	private Context mContext = null;
	/** 适配器 */
	private SpOrderAdapter mAdapter;
	/** 加载、错误、无数据布局 */
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	/** 更新列表 */
	@ViewInject(id = R.id.sporder_listview)
	PullToRefreshListView mPullToRefreshListView;
	/** 列表 */
	private ListView mListView;
	
	private SpOrderListEntity mEntity;

	private FinalBitmap mFinalBitmap;
	
	/**
	 * Last page requested; getList increments it before each request, so 0 means the next call
	 * fetches page 1.
	 */
	private int p=0;
	
	/**
	 * 动画
	 */
	private  AnimationDrawable animaition;
	@ViewInject(id=R.id.data_loading_img)
	private ImageView mImgVLoading;
	@ViewInject(id=R.id.error_nodata)
	private TextView mTextNodata;

	@ViewInject(click="btnError",id=R.id.error_cxjz)
	private ImageButton mBtnError;
	
	
	/**
	 * Retry after an error: empties the list, blocks scroll paging and restarts from page 1 with
	 * the loading layout showing.
	 */
	public void btnError(View v){
		mAdapter.clearAll();;
		this.mFlagLoading = false;
		this.p=0;
		this.mLayoutLoading.setVisibility(View.VISIBLE);
		this.mLayoutError.setVisibility(View.GONE);
		this.mLayoutNodata.setVisibility(View.GONE);
		
		getList();
	}
	
	/**
	 * 到末尾自动加载
	 */

	private boolean mFlagLoading=false;
	/**
	 * mFlagLoading is true only when the last page came back full, so more may exist; isLoading
	 * blocks a second scroll-triggered request until getList's callback clears it.
	 */
	private boolean isLoading = false;
	private int visibleLastIndex;
	private RelativeLayout mViewFoot = null;
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
				// 滚动到最底部，并松开手
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex) {
					// Loads the next page only when the last response was a full page and no
					// request is already running.
					if (!isLoading && mFlagLoading) {
						isLoading = true;
						// 加载下一页
						Log.e("OnScrollListener", "yes");
						getList();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position 0 is a header slot (onItemClick subtracts one for it too) and the footer
			// follows the data, so subtracting 2 gives the adapter count exactly when the footer
			// is on screen. Example: 20 rows put the footer at position 21; with it last visible,
			// first+count-2 = 20 = getCount().
			visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
		}
	};

	/**
	 * Starts the looping loading animation shown while the first page loads, and sets the no-data
	 * text.
	 */
	private void initAnima() {
		mTextNodata.setText("暂时没有订单！");
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		animaition = (AnimationDrawable) mImgVLoading.getBackground();
		animaition.setOneShot(false);
		if (animaition.isRunning()) {
			animaition.stop();
		}
		animaition.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sporder);

		mContext = this;

		RelativeLayout mViewTop = (RelativeLayout) this
				.findViewById(R.id.top_view);
		if(Constants.sex.equals("1")){
			mViewTop.setBackgroundResource(R.color.man);
		}else{
			mViewTop.setBackgroundResource(R.color.woman);
		}

		
		initAnima();
		initView();
		
		getList();
	}

	private void initView() {
		mTextTopTitle.setText("限时抢购");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		
		mFinalBitmap=MyApplication.getFinalBitmap();

		// 初始化列表
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull refresh restarts at page 1 and stops scroll paging until the new
						// response decides whether more pages exist.
						mFlagLoading=false;
						p = 0;
						getList();
					}
				});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		
		
		// 列表底部
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_list_foot, null);
		// The footer row is added to the list but hidden; getList shows it only while more pages
		// may follow.
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);

		
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new SpOrderAdapter(mContext,mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}

	public void btnLeft(View v) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position+"");
		// Positions are offset by one for the list header, and the footer's position falls past
		// the data, so only real rows open the detail screen.
		if (position - 1 >= 0 && position - 1 < mAdapter.mListEntity.size()) {
			Intent intent = new Intent();
			intent.setClass(mContext, SpOrderInfoActivity.class);
			intent.putExtra("entity", mAdapter.mListEntity.get(position - 1));
			startActivity(intent);
		}
	}
	
	   /**
	    * Requests the next page of 20. The callback hides all three state layouts, ends the
	    * refresh and clears isLoading before reading the result, so a failed response still allows
	    * later loading.
	    */
	   public void getList(){
			p++;
			// 每页 20 条
			RemoteUtils.getSpOrderList(p + "", "20",new WHTTHttpRequestCallBack() {
						@Override
						public void result(Object obj) {
							mLayoutLoading.setVisibility(View.GONE);
							mLayoutNodata.setVisibility(View.GONE);
							mLayoutError.setVisibility(View.GONE);
							SpOrderListEntity entity = (SpOrderListEntity) obj;
							mPullToRefreshListView.onRefreshComplete();
							isLoading = false;
							if (entity.success) {
								// Page 1 replaces the list instead of appending to it.
								if (p==1) {
									mAdapter.clearAll();
							    }
								mEntity = entity;
								mAdapter.setData(mEntity.list);
								// A full page of 20 suggests more data, which enables scroll
								// paging and the footer; a shorter page, including an empty one,
								// ends paging.
								if (mEntity.list.size() == 20) {
									mFlagLoading=true;
									mViewFoot.setVisibility(View.VISIBLE);
								} else {
									mFlagLoading=false;
									mViewFoot.setVisibility(View.GONE);
								}
								// The no-data layout shows only when the adapter holds no rows at
								// all, not when a later page comes back empty.
								if(mAdapter.mListEntity.size()==0){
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
		// Request 111 with RESULT_OK reloads the user through the shared Constants.userActivity
		// when one is set; request 1000 with RESULT_OK closes this list.
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			if(Constants.userActivity!=null){
				Constants.userActivity.initUser();
			}
		}else if(requestCode == 1000 && resultCode == Activity.RESULT_OK){
			this.finish();
		}
	}
}
