/*
 * Shows a paged list of technicians for the "m_id" and "service_id" extras of the launching
 * Intent, fetching 20 rows per page through RemoteUtils.getMechanicList, and lets the user pick
 * one to continue to SetOrderActivity. onCreate tints the title bar, starts the loading animation,
 * wires up the pull-to-refresh list and its footer, then asks for page 1. Refresh and retry reset
 * paging, and stopping a scroll at the footer fetches the next page. A tap sends a user who is not
 * logged in to LoginActivity first. Returning from login or from the order screen is handled in
 * onActivityResult.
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
import com.alvara.beautifulhair.adapter.MechanicAdapter;
import com.alvara.beautifulhair.entity.MechanicEntity;
import com.alvara.beautifulhair.entity.MechanicListEntity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class MechanicActivity extends FinalActivity implements
AdapterView.OnItemClickListener {
	
	private final static String TAG = "MechanicActivity";
	private Context mContext = null;
	
	/**
	 * Last page number requested; getList increments it first, so 0 means the next request asks
	 * for page 1.
	 */
	private int mPage = 0;
	
	/**
	 * True only after a successful page of exactly 20 rows; without it, reaching the footer loads
	 * nothing more.
	 */
	private boolean mFlagLoading = false;

	/**
	 * Raised by the scroll listener before a request and lowered in the callback, so one page
	 * request at a time comes from scrolling.
	 */
	private boolean isLoading = false;
	
	private String service_id;
	
	private String m_id;
	
	private MechanicAdapter mAdapter;
	
	/**
	 * Inner view of the footer row, shown only while more pages are expected.
	 */
	private RelativeLayout mViewFoot = null;
	
	@ViewInject(id=R.id.top_view_btn_left,click="btnLeft")
	private ImageButton mTopBtnLeft;
	
	@ViewInject(id=R.id.top_view_title)
	private TextView mTextTopTitle;
	
	@ViewInject(id=R.id.mechanic_listview)
	PullToRefreshListView mPullToRefreshListView;
	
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
	
	private MechanicListEntity mEntity;
	
	public void btnLeft(View v)
	{
		finish();
	}
	
	/**
	 * Retry handler bound to the error button: clears the rows, resets paging and shows the
	 * loading screen before fetching page 1.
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
	 * Sets the no-data text and restarts the looping loading animation; it needs the views laid
	 * out by setContentView.
	 */
	private void initAnima()
	{
		mTextNodata.setText("未找到技师！");
		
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
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mechanic);
		
		mContext = this;
		
		RelativeLayout mViewTop = (RelativeLayout)findViewById(R.id.top_view);
		
		// Constants.sex must not be null, or equals throws; every value other than "1" gets the
		// woman color.
		if(Constants.sex.equals("1"))
			mViewTop.setBackgroundResource(R.color.man);
		else 
			mViewTop.setBackgroundResource(R.color.woman);
		
		// Both extras may be null if the caller omits them; they are passed to the request
		// unchanged.
		service_id = getIntent().getStringExtra("service_id");
		m_id = getIntent().getStringExtra("m_id");
		
		initAnima();
		
		initView();
		
		getList();
		
		
	}
	
	private void initView()
	{
		mTextTopTitle.setText("选择技师");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		
		mFinalBitmap = MyApplication.getFinalBitmap();
		
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
			.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Paging goes back to 0 so the next request is page 1, which also clears the
					// old rows in the callback.
					mFlagLoading = false;
					mPage = 0;
					getList();
				}
			});
		
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		
		// Footer is inflated without a parent and added before setAdapter, as older platform
		// versions require.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.layout_list_foot,null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		
		mListView.setOnItemClickListener(this);
		
		mListView.setDividerHeight(0);
		
		mAdapter = new MechanicAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(mOnScrollListener);
	}
	
	private int visibleLastIndex ;
	/**
	 * Example: 20 rows sit at positions 1-20 below the header at 0, with the footer at 21; when
	 * the footer is the last visible item, onScroll yields 20, equal to getCount, and an idle stop
	 * loads the next page if paging is allowed and nothing is loading.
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
		
		// Picking a technician needs a logged-in user; the login screen returns with request code
		// 111.
		if(Constants.entityUser==null)
		{
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		}
		else
		{
			// list positions are shifted by one because of the refresh header
			if((position-1)>=0&&(position-1)<mAdapter.getCount())
			{
				MechanicEntity entity = (MechanicEntity)mAdapter.getItem(position-1);
				Intent intent = new Intent();
				intent.setClass(mContext, SetOrderActivity.class);
				intent.putExtra("entity", entity);
				// Request code 1000 marks the order screen, and a RESULT_OK from it closes this
				// list as well.
				startActivityForResult(intent, 1000);
			}
			
		}
	};
	
	/**
	 * Increments the page before sending, so the callback's page-1 test refers to this request;
	 * the "20" sent matches the full-page test below.
	 */
	public void getList()
	{
		mPage ++;
		RemoteUtils.getMechanicList(m_id, service_id, mPage+"", "20", new WHTTHttpRequestCallBack() {
			
			@Override
			public void result(Object obj) 
			{
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				
				MechanicListEntity entity = (MechanicListEntity)obj;
				
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				
				// A failed response shows the error view over whatever rows are already loaded.
				if(!entity.success)
				{
					mLayoutError.setVisibility(View.VISIBLE);
				}
				else
				{
					// Only page 1 clears the adapter, so refresh and retry replace the list
					// instead of keeping old rows.
					if(mPage==1)
						mAdapter.clearAll();
					
					mEntity = entity;
					
					mAdapter.setData(mEntity.list);
					
					// Exactly 20 rows means another page may exist: the footer shows and scroll
					// loading is armed; fewer rows end paging and hide the footer.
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
					
					// The no-data view appears only when the adapter holds no rows after this
					// response.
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
		
		// Returning from login with RESULT_OK reloads the user on Constants.userActivity if it is
		// set; an OK from the order screen ends this activity.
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
