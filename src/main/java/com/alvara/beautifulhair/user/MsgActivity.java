/*
 * Shows system messages as a list loaded 20 per page through RemoteUtils.getMsgList, with loading,
 * error and empty panels switched by the response callback. The page counter, mFlagLoading and
 * isLoading are shared by the scroll listener, pull-to-refresh, the retry button and that
 * callback. A response for page 1 clears the adapter first, and a full page of 20 turns on
 * load-more and shows the footer. Tapping a row opens GuangGaoActivity with that message's title
 * and url.
 */
package com.alvara.beautifulhair.user;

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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.GuangGaoActivity;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.MsgAdapter;
import com.alvara.beautifulhair.entity.MsgListEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.shop.ShopInfoActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 系统消息
 */
public class MsgActivity extends FinalActivity implements OnItemClickListener {

	private static final String TAG = "MsgActivity";

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	@ViewInject(id = R.id.comment_listview)
	private PullToRefreshListView mPullToRefreshListView;
	
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;

	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;
	
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;
	
	/**数据刷新动画动画效果*/
	private AnimationDrawable animaition;
	
	private Context mContext = null;

	private MsgAdapter mAdapter;

	/**
	 * Holds the last page asked for; getList increments it before each request, so resetting it to
	 * 0 makes the next request fetch page 1.
	 */
	private int mPage = 0;
	// 是否允许加载列表
	private boolean mFlagLoading = false;

	/**
	 * Set by the scroll listener before a load-more fetch and cleared in the callback, so a second
	 * idle scroll can't start another request while one is pending.
	 */
	private boolean isLoading = false;

	private ListView mListView;

	private FinalBitmap mFinalBitmap;

	private RelativeLayout mViewFoot = null;
	
	private ShowAlertDialog mDialog = null;
	
	private MsgListEntity mEntity;
	
	/**
	 * Set in onScroll as firstVisibleItem + visibleItemCount - 2 and compared with the adapter
	 * count to detect reaching the end.
	 */
	private int visibleLastIndex;
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			final int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
				// Load-more needs all four conditions; for example, with 20 items,
				// firstVisibleItem 14 and visibleItemCount 8 give 20, which equals getCount(), so
				// page 2 is requested if the last page was full.
				if (scrollState == SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex &&!isLoading&& mFlagLoading) {
					isLoading = true;
					Log.e("OnScrollListener","yes");
					getList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visibleLastIndex = firstVisibleItem + visibleItemCount -2;
		}
	};
	
	public void btnLeft(View v) {
		finish();
	}
	
	/**
	 * Resets paging and shows only the loading panel, so the retried request starts again from
	 * page 1.
	 */
	public void btnError(View v) {
		mAdapter.clearAll();
		mFlagLoading = false;
		mPage = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * Sets the empty-panel text and starts the loading animation in looping mode; stopping it
	 * first makes start() restart it if it is already running.
	 */
	private void initAnima(){
		mTextNodata.setText("暂时没有系统消息！");
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		animaition = (AnimationDrawable) mImgVLoading.getBackground();
		animaition.setOneShot(false);
		if(animaition.isRunning()){
			animaition.stop();
		}
		animaition.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_list);

		mContext = this;
		
		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		// A value of "1" picks the man colour for the top bar, and any other value picks the woman
		// colour.
		if (Constants.sex.equals("1")){
			mViewTop.setBackgroundResource(R.color.man);
		}else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		
		initAnima();
		initView();
		// Runs after initView because the callback uses mAdapter, mViewFoot and the list view that
		// initView sets up.
		getList();
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		
		mTextTopTitle.setText("系统消息");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mFinalBitmap = MyApplication.getFinalBitmap();
		
		// 关闭越界滚动时的下拉刷新
		mPullToRefreshListView
				.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting the page to 0 makes getList request page 1, and the callback
						// then clears the old rows before adding new ones.
						mFlagLoading = false;
						mPage = 0;
						getList();
					}

				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// The footer row is inflated with no parent; only its inner foot_view is hidden or shown,
		// and it stays hidden until a full page arrives.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new MsgAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position + "");
		// The position includes one leading row, so position-1 indexes the adapter; taps on that
		// row or the footer are ignored, for example the footer at position 6 with 5 items gives 5
		// >= 5.
		if((position-1)<0||(position-1)>=mAdapter.getCount()){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, GuangGaoActivity.class);
		intent.putExtra("title",mAdapter.mListEntity.get(position-1).title);
		intent.putExtra("url",mAdapter.mListEntity.get(position-1).url);
		startActivity(intent);
	}

	public void getList() {
		mPage++;
		RemoteUtils.getMsgList(mPage + "", "20",new WHTTHttpRequestCallBack() {

			@Override
			public void result(Object obj) {
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				MsgListEntity entity = (MsgListEntity) obj;
				// Called on every response, so the pull-to-refresh indicator stops whether the
				// load was a refresh, a retry or load-more.
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				if(!entity.success){
					mLayoutError.setVisibility(View.VISIBLE);
				}else {
					// On page 1 the old rows are dropped before setData, so a refresh or retry
					// does not keep rows from an earlier load.
					if (mPage == 1) {
						mAdapter.clearAll();
					}
					mEntity = entity;
					mAdapter.setData(mEntity.list);
					// Exactly 20 matches the page size sent in the request; fewer means the last
					// page was reached, so load-more is disabled and the footer is hidden.
					if (mEntity.list.size() == 20) {
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					} else {
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					// The empty panel depends on the adapter's whole list, so an empty later page
					// does not show it while earlier rows remain.
					if(mAdapter.mListEntity.size() == 0){
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
				}
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 111 with RESULT_OK refreshes the user screen through Constants.userActivity when it
		// is set, and code 1000 with RESULT_OK closes this screen.
		if (requestCode == 111&&resultCode== RESULT_OK) {
			if (Constants.userActivity!=null){
			Constants.userActivity.initUser();
			}
		}else if (requestCode == 1000&&resultCode==RESULT_OK){
			this.finish();
		}
	}
	
	/**
	 * 获取商户信息
	 */
	public void getShopInfo(String id) {
		// The progress dialog is dismissed first thing in the callback; success with at least one
		// shop opens ShopInfoActivity with the first entry, and any other result shows a toast.
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.getShopInfo(id, new WHTTHttpRequestCallBack() {
			
			@Override
			public void result(Object obj) {
				mDialog.dismissProgressDlg();
				ShopListEntity sEntity = (ShopListEntity) obj;
				if(!sEntity.success){
					Toast.makeText(mContext, sEntity.msg, Toast.LENGTH_SHORT).show();
				}else{
					if(sEntity.list.size()>0){
						Intent intent = new Intent();
						intent.setClass(mContext, ShopInfoActivity.class);
						intent.putExtra("entity", sEntity.list.get(0));
						startActivity(intent);
					}else {
						Toast.makeText(mContext, "无法找到商户！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
