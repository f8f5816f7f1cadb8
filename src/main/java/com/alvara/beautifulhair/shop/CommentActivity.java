/*
 * Shows a paged list of comments for the item whose id comes in the launching Intent's "id" extra,
 * fetching 20 rows per page through RemoteUtils.getCommentList. onCreate tints the title bar,
 * starts the loading animation, wires up the pull-to-refresh list and its footer, then asks for
 * page 1. Pull-to-refresh and the error screen's retry button reset paging and fetch again, while
 * stopping a scroll at the footer asks for the next page. mPage, mFlagLoading and isLoading are
 * shared by the scroll listener, the refresh listener and the network callback, and the callback
 * decides which of the loading, error, no-data and list views is shown.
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
import com.alvara.beautifulhair.adapter.CommentAdapter;
import com.alvara.beautifulhair.entity.CommentListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class CommentActivity extends FinalActivity implements
AdapterView.OnItemClickListener {
	
	private final static String TAG = "CommentActivity";
	private Context mContext = null;
	
	/**
	 * Last page number requested; getList increments it before sending, so 0 means the next
	 * request is page 1.
	 */
	private int mPage = 0;
	
	/**
	 * True only when the last successful page held exactly 20 rows, meaning more may exist; the
	 * scroll listener needs it before loading another page.
	 */
	private boolean mFlagLoading = false;

	/**
	 * Set by the scroll listener before it requests and cleared in the callback, so repeated idle
	 * scroll events cannot start a second page request while one is pending.
	 */
	private boolean isLoading = false;
	
	private CommentAdapter mAdapter;
	
	/**
	 * Inner view of the footer row; the row stays in the list, and this view is shown only while
	 * more pages are expected.
	 */
	private RelativeLayout mViewFoot = null;
	
	@ViewInject(id=R.id.top_view_btn_left,click="btnLeft")
	private ImageButton mTopBtnLeft;
	
	@ViewInject(id=R.id.top_view_title)
	private TextView mTextTopTitle;
	
	@ViewInject(id=R.id.comment_listview)
	private PullToRefreshListView mPullToRefreshListView;
	
	@ViewInject(id=R.id.data_error)
	private RelativeLayout mLayoutError;
	
	@ViewInject(id=R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	
	@ViewInject(id=R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	
	@ViewInject(id=R.id.error_cxjz,click="btnError")
	private ImageButton mBtnError;
	
	@ViewInject(id=R.id.error_nodata)
	private TextView mTextNodata;

	@ViewInject(id=R.id.data_loading_img)
	private ImageView mImgVLoading;
	
	private AnimationDrawable animaition;
	
	private ListView mListView;
	
	private FinalBitmap mFinalBitmap;
	
	private CommentListEntity mEntity;
	
	private String mId;
	
	public void btnLeft(View v)
	{
		finish();
	}
	
	/**
	 * Retry handler, bound through the click attribute on the error button: drops every row and
	 * restarts at page 1 with the loading screen shown.
	 */
	public void btnError(View v)
	{
		mAdapter.clearAll();
		mFlagLoading = false;
		mPage = 0;
		
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		
		getList();
	}
	
	/**
	 * Sets the no-data text and starts the looping loading animation, stopping it first so a
	 * running animation restarts; the views it touches exist only after setContentView.
	 */
	private void initAnima()
	{
		mTextNodata.setText("暂时没有评论！");
		
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		animaition = (AnimationDrawable) mImgVLoading
				.getBackground();
		animaition.setOneShot(false);
		if (animaition.isRunning()) {
			animaition.stop();
		}
		animaition.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_list);
		
		mContext = this;
		
		RelativeLayout mViewTop = (RelativeLayout)findViewById(R.id.top_view);
		
		// Constants.sex must be non-null here or equals throws; any value other than "1" gets the
		// woman color.
		if(Constants.sex.equals("1"))
			mViewTop.setBackgroundResource(R.color.man);
		else 
			mViewTop.setBackgroundResource(R.color.woman);
		
		mId = getIntent().getStringExtra("id");
		
		initAnima();
		
		initView();
		
		getList();
		
		
	}
	
	private void initView()
	{
		mTextTopTitle.setText("评论列表");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		
		mFinalBitmap = MyApplication.getFinalBitmap();
		
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
			.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Resetting to 0 makes getList request page 1, and the callback clears old
					// rows on page 1, so a refresh replaces the list.
					mFlagLoading = false;
					mPage = 0;
					getList();
				}
			});
		
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		
		// The footer is inflated without a parent and added before setAdapter, which older
		// platform versions require for footer views.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.layout_list_foot,null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		
		mListView.setOnItemClickListener(this);
		
		mListView.setDividerHeight(0);
		
		mAdapter = new CommentAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(mOnScrollListener);
	}
	
	private int visibleLastIndex ;
	/**
	 * Example: with 20 rows, the refresh header is at position 0, rows at 1-20 and the footer at
	 * 21; when the footer is the last visible item, onScroll gives 20, equal to getCount, so an
	 * idle stop requests the next page if mFlagLoading is set and nothing is loading.
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount() ;
			if(itemsLastIndex>=0){
				Log.e("xxxxxxxx", visibleLastIndex+"///"+itemsLastIndex);
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex && !isLoading
						&& mFlagLoading) {
					isLoading = true ;
					Log.e("OnScrollListener", "yes");
					getList();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// index of the last data row, skipping the refresh header and the footer
			visibleLastIndex = firstVisibleItem + visibleItemCount -2;
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Log.e("onItemClick",position+"");
	};
	
	/**
	 * Increments mPage before the request, so the callback reads the page that was just fetched;
	 * the "20" page size must match the size test in the callback.
	 */
	public void getList()
	{
		mPage ++;
		RemoteUtils.getCommentList(mId, mPage+"", "20", new WHTTHttpRequestCallBack() {
			
			@Override
			public void result(Object obj) 
			{
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				
				CommentListEntity entity = (CommentListEntity)obj;
				
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				
				// On failure the error view is shown and rows already in the adapter are left in
				// place.
				if(!entity.success)
				{
					mLayoutError.setVisibility(View.VISIBLE);
				}
				else
				{
					// Page 1 comes from first load, refresh or retry, so old rows are cleared
					// before the new data is set.
					if(mPage==1)
						mAdapter.clearAll();
					
					mEntity = entity;
					
					mAdapter.setData(mEntity.list);
					
					// A full page of 20 suggests more remain, so the footer appears and scroll
					// loading is enabled; a page of, say, 7 ends paging.
					if(mEntity.list.size()==20)
					{
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					}
					else
					{
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					
					// The no-data view appears only if the adapter is still empty after this page.
					if(mAdapter.mListEntity.size()==0)
					{
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 111 with RESULT_OK refreshes the shared Constants.userActivity if one is
		// set; 1000 with RESULT_OK closes this screen too.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			if (Constants.userActivity != null) {
				Constants.userActivity.initUser();
			}
		}
		else if(requestCode == 1000 && resultCode == RESULT_OK)
		{
			finish();
		}
		
	}
}
