/*
 * Shows the signed-in user's own comments as a paged pull-to-refresh list, and opens the matching
 * shop's detail screen when a comment is tapped. getList asks RemoteUtils for one 20-row page at a
 * time and appends each reply to MyCommentAdapter. It shares the page counter p and the flags
 * mFlagLoading and isLoading with the refresh, retry and scroll handlers. Those handlers reset p
 * to 0 when they start over, and the scroll listener asks for the next page only after a full page
 * has arrived. Overlay layouts show loading, empty or error states until each reply lands.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.MyCommentAdapter;
import com.alvara.beautifulhair.entity.MyCommentEntity;
import com.alvara.beautifulhair.entity.MyCommentListEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyCommentActivity extends FinalActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "MyCommentActivity";
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(id = R.id.comment_listview)
	private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;

	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;
	private Context mContext = null;
	private ListView mListView;
	private MyCommentListEntity mEntity;
	private MyCommentAdapter mAdapter;
	/**
	 * Number of the last page requested; getList increments it before sending, so a reset to 0
	 * makes the next request ask for page 1.
	 */
	private int p = 0;
	private int visibleLastIndex;
	/**
	 * True only after the latest page came back with exactly 20 rows, which is what allows the
	 * scroll listener to ask for another page.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Set by the scroll listener just before it requests a page and cleared in the reply callback,
	 * so repeated idle-scroll events at the bottom send only one request at a time.
	 */
	private boolean isLoading = false;
	private RelativeLayout mViewFoot = null;
	private FinalBitmap mFinalBitmap;
	private ShowAlertDialog mDialog = null;
	public void btnLeft(View v) {
		finish();
	}

	/**
	 * Retry from the error overlay: empties the list and sets p to 0 so getList starts again at
	 * page 1 with the loading overlay shown.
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

	private AnimationDrawable animaition;

	/**
	 * Loads the frame animation into the loading image and restarts it in a loop; it runs for as
	 * long as the activity lives, while only the overlay's visibility changes.
	 */
	private void initAnima() {
		mTextNodata.setText("暂时没有我的评论！");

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
		setContentView(R.layout.activity_comment_list);
		mContext = this;
		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		// The title bar colour follows the global Constants.sex value: "1" picks the man colour
		// and any other value the woman colour.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		initAnima();
		initView();
		getList();
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("我的评论");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mFinalBitmap = MyApplication.getFinalBitmap();
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-to-refresh starts over from page 1; the reply sees p == 1 and
						// clears the old rows before adding the new ones.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// The footer row is inflated without a parent and stays hidden until a full page suggests
		// more rows may follow.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new MyCommentAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position + "");
		// List positions are one ahead of adapter indexes (position 1 is item 0). Taps outside the
		// item range, such as on the footer, are ignored.
		if (position - 1 < 0 || position - 1 >= mAdapter.getCount()) {
			return;
		}
		MyCommentEntity entity = (MyCommentEntity) mAdapter
				.getItem(position - 1);
		getShopInfo(entity.m_id);
	}

	/**
	 * Each call moves to the next page and fetches 20 rows; the callback updates the overlays, the
	 * adapter and the paging flags.
	 */
	public void getList() {
		p++;
		RemoteUtils.getMyCommentList(p + "", "20",
				new WHTTHttpRequestCallBack() {

					@Override
					public void result(Object obj) {
						mLayoutLoading.setVisibility(View.GONE);
						mLayoutNodata.setVisibility(View.GONE);
						mLayoutError.setVisibility(View.GONE);
						MyCommentListEntity entity = (MyCommentListEntity) obj;
						// The refresh indicator is stopped on every reply, success or not, so a
						// pull gesture never stays stuck spinning.
						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;
						if (!entity.success) {
							mLayoutError.setVisibility(View.VISIBLE);
						} else {
							// Only a page-1 reply (after a refresh or a retry) clears the old
							// rows; later pages are added after what is already shown.
							if (p == 1) {
								mAdapter.clearAll();
							}
							mEntity = entity;
							mAdapter.setData(mEntity.list);
							// A page of exactly 20 rows means more may follow. For example, 20
							// rows turn on the footer and scroll loading, while 7 rows turn both
							// off.
							if (mEntity.list.size() == 20) {
								mFlagLoading = true;
								mViewFoot.setVisibility(View.VISIBLE);
							} else {
								mFlagLoading = false;
								mViewFoot.setVisibility(View.GONE);
							}
							// The empty-state overlay is based on the adapter's total row count,
							// not on this page, so an empty later page does not hide rows already
							// shown.
							if (mAdapter.mListEntity.size() == 0) {
								mLayoutNodata.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
				// A new page is requested only when scrolling stops with the footer in view, no
				// request is pending and the last page was full.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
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
			// equals the item count once the footer row is visible
			visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 with RESULT_OK refreshes the user held in Constants.userActivity if one
		// is set; code 1000 with RESULT_OK closes this screen.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			if (Constants.userActivity != null) {
				Constants.userActivity.initUser();
			}
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			finish();
		}
	}
	/**
	 * Shows a progress dialog, fetches the shop by id and dismisses the dialog in the callback
	 * before acting on the result.
	 */
	public void getShopInfo(String id) {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.getShopInfo(id, new WHTTHttpRequestCallBack() {

			@Override
			public void result(Object obj) {
				mDialog.dismissProgressDlg();
				ShopListEntity entity = (ShopListEntity) obj;
				if (!entity.success) {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
				} else {
					// Only the first shop in the reply is passed to ShopInfoActivity; an empty
					// list shows a not-found toast instead.
					if(entity.list.size() > 0){
						Intent intent = new Intent();
						intent.setClass(mContext, ShopInfoActivity.class);
						intent.putExtra("entity", entity.list.get(0));
						startActivity(intent);
					}else{
						Toast.makeText(mContext, "无法找到商户！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
