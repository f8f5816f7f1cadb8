/*
 * Searches shops by keyword in a paged pull-to-refresh list and returns the tapped shop's id and
 * name to the calling activity as its result. getList requests 20-row pages filtered by mKeyword,
 * and the search key, retry, pull-to-refresh and scroll-to-bottom handlers all feed into it. These
 * share the page counter p, the flags mFlagLoading and isLoading, and the request counter
 * mListRequest. The counter lets a reply be dropped when a later request has been sent since. The
 * screen loads once with an empty keyword when it opens.
 */
package com.alvara.beautifulhair.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.ShopAdapter;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends FinalActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "SearchActivity";
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.shop_search_listview)
	PullToRefreshListView mPullToRefreshListView;
	@ViewInject(id = R.id.shop_search_et_search)
	private EditText mEditSearch;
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
	private ShopListEntity mShopListEntity;
	private ShopAdapter mAdapter;
	/**
	 * Number of the last page requested; getList increments it first, so resetting it to 0 makes
	 * the next request fetch page 1.
	 */
	private int p = 0;
	// Counts list requests, so a reply that a later request replaced can be told apart.
	private int mListRequest = 0;
	private int visibleLastIndex;
	/**
	 * Set only when the last reply held exactly 20 rows; it gates the scroll listener's request
	 * for more.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Raised by the scroll listener before it requests a page and cleared when a current reply
	 * arrives, so idle-scroll events don't stack up requests.
	 */
	private boolean isLoading = false;
	private RelativeLayout mViewFoot = null;
	private FinalBitmap mFinalBitmap;
	/**
	 * Filter sent with every page request; an empty string is the starting value, restored by
	 * retry.
	 */
	private String mKeyword = "";

	
	public void btnLeft(View v) {
		finish();
	}

	/**
	 * Retry clears the keyword as well as the rows, so it reloads the unfiltered list from page 1
	 * rather than repeating the last search.
	 */
	public void btnError(View v) {
		mKeyword = "";
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	private AnimationDrawable animaition;

	private void initAnima() {
		mTextNodata.setText("未找到理发店！");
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
		setContentView(R.layout.activity_shop_search);
		mContext = this;
		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		initAnima();
		initView();
		// The overlays are hidden before the first load, so the screen shows no loading spinner
		// until a search or retry turns it on.
		mLayoutLoading.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		mLayoutError.setVisibility(View.GONE);
		getList();
	}

	private void initView() {
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mFinalBitmap = MyApplication.getFinalBitmap();
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-to-refresh keeps the current keyword and reloads from page 1.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new ShopAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
		
		// The search key is caught either as the IME search action or as an Enter key event,
		// covering keyboards that send only one of them.
		mEditSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
		        		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		        	 // Blank or space-only input is consumed but starts no search, so the previous
		        	 // results and keyword stay in place.
		        	 if (mEditSearch.getText().toString().trim().length() > 0) {
		        		 // The untrimmed text is stored, so leading or trailing spaces are sent
		        		 // with the keyword.
		        		 mKeyword = mEditSearch.getText().toString();
		        		 mAdapter.clearAll();
		        		 mFlagLoading = false;
		        		 p = 0;
		        		 mLayoutLoading.setVisibility(View.VISIBLE);
		        		 mLayoutError.setVisibility(View.GONE);
		        		 mLayoutNodata.setVisibility(View.GONE);
		        		 getList();
		        	 }
		            // Returning true for a search key keeps the default editor action from
		            // running, even when the input was blank.
		            return true;
		        }
		        return false;
		    }
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position + "");
		// Adapter indexes lag list positions by one (position 1 is item 0); taps beyond the items,
		// such as on the footer, fall outside the check and are ignored.
		if (position - 1 < 0 || position - 1 >= mAdapter.getCount()) {
			return;
		}
		ShopEntity entity = (ShopEntity) mAdapter.getItem(position - 1);
		Intent intent = new Intent();
		// The chosen shop goes back to the caller as "id" and "name" extras with RESULT_OK, and
		// the screen closes.
		intent.putExtra("id", entity.id);
		intent.putExtra("name", entity.name);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void getList() {
		p++;
		// The reply keeps the number it was sent with; if another getList call has run since, the
		// numbers differ and the reply is dropped.
		final int request = ++mListRequest;
		RemoteUtils.getShopList("0","0", mKeyword, p + "", "20",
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
						ShopListEntity entity = (ShopListEntity) obj;
						mPullToRefreshListView.onRefreshComplete();
						isLoading = false;
						if (!entity.success) {
							mLayoutError.setVisibility(View.VISIBLE);
						} else {
							// A page-1 reply replaces the list; later pages are added after the
							// rows already shown.
							if (p == 1) {
								mAdapter.clearAll();
							}
							mShopListEntity = entity;
							mAdapter.setData(mShopListEntity.list);
							// A full page of 20 rows suggests more may follow and shows the
							// footer; for example, a 13-row reply ends paging for this keyword.
							if (mShopListEntity.list.size() == 20) {
								mFlagLoading = true;
								mViewFoot.setVisibility(View.VISIBLE);
							} else {
								mFlagLoading = false;
								mViewFoot.setVisibility(View.GONE);
							}
							// The empty overlay shows the "not found" text set in initAnima when
							// the adapter holds no rows at all.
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
				// A request for the next page is sent only when scrolling stops with the footer in
				// view, no request is pending and the last page was full.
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

}
