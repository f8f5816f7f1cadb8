/*
 * Home screen that shows a pull-to-refresh list, fetched 20 rows per page, under a header holding
 * a pager of service entries, three per page. onCreate styles the top bar from Constants.sex,
 * wires listeners in initView, then calls getServer, whose reply builds the pager pages in setHD,
 * and getList, which fetches page 1. Paging state (p, mFlagLoading, isLoading, mListRequest) is
 * shared by getList, the scroll listener, pull-to-refresh, btnError and reMMD. Each of the last
 * three sets p to 0 before calling getList, so the next reply replaces the rows. Scroll offsets
 * recorded per row drive a handler that shrinks the header as the list scrolls.
 */
package com.alvara.beautifulhair.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.MyViewPager;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.MMDAdapter;
import com.alvara.beautifulhair.entity.HomeServerEntity;
import com.alvara.beautifulhair.entity.HomeServerListEntity;
import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.shop.ShopActivity;
import com.alvara.beautifulhair.shop.SpMechanicActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.DisplayUtil;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class HomeActivity extends FinalActivity{
	private static final String TAG = "HomeActivity";
	private Context mContext = null;
	private ShowAlertDialog mDialog = null;
	@ViewInject(id = R.id.home_listview)
	PullToRefreshListView mPullToRefreshListView;
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(id = R.id.home_iv_det)
	private ImageView mImgVDet;
	@ViewInject(id = R.id.home_layout_hd)
	private RelativeLayout mLayoutHd;
	@ViewInject(id = R.id.home_viewGroup_hd)
	private ViewGroup mGroup;
	@ViewInject(id = R.id.home_myviewpager_hd)
	private MyViewPager mViewPager;
	private ListView mListView;
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;
	private RelativeLayout mViewTop;
	private Bitmap mDefaultBitmap;// 默认图片
	public MMDAdapter mAdapter;
	private MyAdapter mMyAdapter;
	private FinalBitmap mFinalBitmap;
	private HomeServerListEntity mServerEntity;
	public List<HomeServerEntity> mServerList = new ArrayList<HomeServerEntity>();
	public View[] mViews;
	/**
	 * Page number of the list, advanced in getList before each request; 0 means the next request
	 * fetches page 1.
	 */
	private int p = 0;
	// Counts list requests, so a reply that a later request replaced can be told apart.
	private int mListRequest = 0;
	/**
	 * True when the last page returned held exactly 20 rows, so another page may exist and
	 * scrolling to the footer may request it.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Set when a scroll-triggered page is sent and cleared by the reply, so repeated idle events
	 * at the bottom send only one request.
	 */
	private boolean isLoading = false;
	private RelativeLayout mViewFoot = null;
	/**
	 * Amount the header is collapsed by, computed in the handler from the list's scroll offset.
	 */
	private float dy = 0f;
	/**
	 * The page is reset to 0 and paging turned off before reloading, so no scroll-triggered page
	 * can interleave with the reload of page 1; one already sent is dropped when it returns.
	 */
	public void btnError(View v){
		mAdapter.clearAll();
		p = 0;
		mFlagLoading =false;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}
	private AnimationDrawable animaition;
	/**
	 * Stopping a running animation before start makes it restart from its first frame.
	 */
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
		// Window features must be requested before setContentView; the @ViewInject fields are
		// filled when setContentView runs, so they are used only after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		mContext = this;
		// Static reference that other screens can use to reach this instance; onDestroy clears it.
		Constants.homeActivity = this;
		mViewTop = (RelativeLayout) this.findViewById(R.id.top_view);
		if(Constants.sex.equals("1")){
			mViewTop.setBackgroundResource(R.color.man);
			mImgVDet.setBackgroundResource(R.drawable.bg_shop_details_blk);
		}else{
			mViewTop.setBackgroundResource(R.color.woman);
			mImgVDet.setBackgroundResource(R.drawable.bg_shop_details);
		}
		initAnima();
		initView();
		getServer();
		getList();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.homeActivity = null;
	}
	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("首页");
		mFinalBitmap = MyApplication.getFinalBitmap();
		mDefaultBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.bg_shop_details_head);
		mMyAdapter = new MyAdapter();
		mViewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch(View v) {
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				if(mServerList.size()>0){
					// The modulo maps the selected page onto the number of dots; tips exists only
					// after setHD, which is why this needs a non-empty service list.
					int x = arg0 % mMyAdapter.getCount();
					setImageBackground(x);// 设置选中状态
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets paging so getList increments p to 1 and the reply clears the old
						// rows.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		// Header and footer are added before setAdapter, and the footer starts hidden until a full
		// page shows more may follow.
		mListView.addFooterView(ViewFoot);
		RelativeLayout ViewHeader = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_mmd_header, null);
		mListView.addHeaderView(ViewHeader);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
		mListView.setDividerHeight(0);
		mAdapter = new MMDAdapter(mContext,mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}
	private int visibleLastIndex;
	// 滚动到底时加载下一页，并记录各项高度用于收起头部
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// mAdapter.getCount counts only data rows, without the list's header and footer.
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex>=0) {
				Log.e("xxxxxxxx",visibleLastIndex+"///"+itemsLastIndex);
				// Loads the next page only when scrolling stops with the footer in view, no page
				// is in flight and the last page was full.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (visibleLastIndex) == itemsLastIndex) {
					if(!isLoading){
						if(mFlagLoading){
							isLoading = true;
							Log.e("OnScrollListener", "yes");
							getList();
						}
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// With one header and one footer, if the adapter reports n rows the footer sits at
			// position n+1; subtracting 2 rather than 1 makes this equal n exactly when the footer
			// is the last visible view.
			visibleLastIndex = firstVisibleItem+visibleItemCount-2;
			mCurrentfirstVisibleItem = firstVisibleItem;
			View firstView = view.getChildAt(0);
			if (firstView != null) {
				// Records the height and top of whichever row is first on screen, keyed by its
				// position, so getScrollY can rebuild the scroll offset later.
				ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
				if (itemRecord == null) {
					itemRecord = new ItemRecod();
				}
				itemRecord.height = firstView.getHeight();
				itemRecord.top = firstView.getTop();
				recordSp.append(firstVisibleItem, itemRecord);
			}
			// Every scroll event posts a header update, so the header height follows the list as
			// it moves.
			Message message = new Message();
			message.what = 10086;
			myHandler.sendMessage(message);
		}
	};
	/**
	 * Height and top offset of a list row as last seen when it was the first visible row.
	 */
	class ItemRecod {
		int height = 0;
		int top = 0;
	}

	private SparseArray recordSp = new SparseArray(0);
	private int mCurrentfirstVisibleItem = 0;
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10086) {
				Log.e("dy",dy+"");
				// If dip2px(100), dip2px(120) and dip2px(20) gave 100, 120 and 20: a scroll of 50
				// gives dy 60 and a header 60 high; a scroll of 90 gives dy 108 and a height of
				// 12, below 20, so the pager is hidden; 100 or more collapses the header to 0.
				if(getScrollY()>=DisplayUtil.dip2px(mContext, 100)){
					dy = DisplayUtil.dip2px(mContext, 120);
				}else if(getScrollY()<=0){
					dy = 0f;
				}else{
					dy = getScrollY() * 1.2f;
				}
				int y = DisplayUtil.dip2px(mContext, 120) - (int) dy;
				if(y<DisplayUtil.dip2px(mContext, 20)){
					mViewPager.setVisibility(View.GONE);
				}else{
					mViewPager.setVisibility(View.VISIBLE);
				}
				// Rebuilds the header's layout params at full screen width with the computed
				// height.
				mLayoutHd.setLayoutParams(new RelativeLayout.LayoutParams(
						Constants.width, y));
			}else if(msg.what == 10087){
				mListView.smoothScrollBy(500,1000);
			}
		}
	};

	/**
	 * Estimates how far the list has scrolled: the summed heights of all rows above the first
	 * visible one, minus that row's top. For example, two rows 100 high above a first row with top
	 * -30 give 200 - (-30) = 230.
	 */
	private int getScrollY() {
		int height = 0;
		try {
			for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
				// A position that was never the first visible row has no record, so this cast
				// yields null and the field read throws; the catch then returns 300.
				ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
				height += itemRecod.height;
			}
			ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
			if (itemRecod == null) {
				itemRecod = new ItemRecod();
			}
			return height - itemRecod.top;
		} catch (Exception e) {
		}
		return 300;
	}

	public void getServer(){
		RemoteUtils.getHomeServer(new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				// Dismisses the progress dialog on every reply, success or not; a failed reply
				// leaves the pager as it was.
				mDialog.dismissProgressDlg();
				HomeServerListEntity entity = (HomeServerListEntity) obj;
				if(entity.success){
					mServerEntity = entity;
					Log.e("HyEntity",mServerEntity.list.size()+"");
					// Both mServerList and mServerEntity.list now hold the same list; setHD and
					// MyAdapter read one or the other.
					mServerList = mServerEntity.list;
					setHD();
				}
			}
		});
	}
	private ImageView[] tips;
	/**
	 * Marks the dot at selectItems with the selected image and gives the rest the unselected image
	 * for the current sex; requires tips from setHD.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.bg_dot2);
			} else {
				if(Constants.sex.equals("1")){
					tips[i].setBackgroundResource(R.drawable.bg_dot0);
				}else{
					tips[i].setBackgroundResource(R.drawable.bg_dot1);
				}
			}
		}
	}
	@SuppressLint("NewApi")
	public void setHD(){
		if(mServerList.size()>0){
			// This local p is the number of pager pages and hides the list's page field. It is the
			// size divided by 3, rounded up: 7 services give 2, plus 1 for the remainder, so 3
			// pages.
			int p = mServerList.size()/3;
			if(mServerList.size()%3>0){
				p++;
			}
			tips = new ImageView[p];// 点布局图片
			Log.e("kkkkk", tips.length+"");
			// Old dots are removed first, so calling setHD again does not add a second row of
			// dots.
			mGroup.removeAllViews();
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(Constants.width / 60,
						Constants.width / 60));
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.bg_dot2);
				} else {
					if(Constants.sex.equals("1")){
						tips[i].setBackgroundResource(R.drawable.bg_dot0);
					}else{
						tips[i].setBackgroundResource(R.drawable.bg_dot1);
					}
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(Constants.width / 60,
								Constants.width / 60));
				layoutParams.leftMargin = Constants.width / 120;
				layoutParams.rightMargin = Constants.width / 120;
				mGroup.addView(imageView, layoutParams);
			}
			mViews = new View[p];// 滑动页面数组
			for (int i = 0; i < p; i++) {
				final int ii = i;
				LinearLayout ViewHeaderX = (LinearLayout) LayoutInflater.from(mContext).inflate(
						R.layout.row_home_server_list, null);
				CircleImageView pict1 = (CircleImageView) ViewHeaderX.findViewById(R.id.row_server_iv_icon1);
				TextView t1name1 = (TextView) ViewHeaderX.findViewById(R.id.row_server_tv_name1);
				CircleImageView pict2 = (CircleImageView) ViewHeaderX.findViewById(R.id.row_server_iv_icon2);
				TextView t1name2 = (TextView) ViewHeaderX.findViewById(R.id.row_server_tv_name2);
				CircleImageView pict3 = (CircleImageView) ViewHeaderX.findViewById(R.id.row_server_iv_icon3);
				TextView t1name3 = (TextView) ViewHeaderX.findViewById(R.id.row_server_tv_name3);
				LinearLayout t1layout1 = (LinearLayout) ViewHeaderX.findViewById(R.id.row_server_ly_1);
				LinearLayout t1layout2 = (LinearLayout) ViewHeaderX.findViewById(R.id.row_server_ly_2);
				LinearLayout t1layout3 = (LinearLayout) ViewHeaderX.findViewById(R.id.row_server_ly_3);
				// Slot k of page i shows service i*3+k. With 7 services the third page fills only
				// slot 1, and slots 2 and 3 are made INVISIBLE, so they keep their space and the
				// row stays aligned.
				if((i*3)<mServerEntity.list.size()){
					t1layout1.setVisibility(View.VISIBLE);
					pict1.setImageBitmap(mDefaultBitmap);
					if(!StringUtils.isBlank(mServerEntity.list.get(i*3).icon)){
						mFinalBitmap.display(pict1,mServerEntity.list.get(i*3).icon, mDefaultBitmap,
								mDefaultBitmap);
					}else{
						pict1.setImageBitmap(mDefaultBitmap);
					}
					t1name1.setText(mServerEntity.list.get(i*3).title);
					t1layout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Type "2" opens ShopActivity with the service's title and id; any
							// other type passes the whole entity to SpMechanicActivity.
							if(mServerEntity.list.get(ii*3).type.equals("2")){
								Intent intent = new Intent();
								intent.setClass(mContext, ShopActivity.class);
								intent.putExtra("flag",true);
								intent.putExtra("title",mServerEntity.list.get(ii * 3).title);
								intent.putExtra("service_id",mServerEntity.list.get(ii * 3).id);
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(mContext, SpMechanicActivity.class);
								intent.putExtra("entity",mServerEntity.list.get(ii*3));
								startActivity(intent);
							}
						}
					});
				}else{
					t1layout1.setVisibility(View.INVISIBLE);
				}
				if((i*3+1)<mServerEntity.list.size()){
					t1layout2.setVisibility(View.VISIBLE);
					pict2.setImageBitmap(mDefaultBitmap);
					if(!StringUtils.isBlank(mServerEntity.list.get(i*3+1).icon)){
						mFinalBitmap.display(pict2,mServerEntity.list.get(i*3+1).icon, mDefaultBitmap,
								mDefaultBitmap);
					}else{
						pict2.setImageBitmap(mDefaultBitmap);
					}
					t1name2.setText(mServerEntity.list.get(i*3+1).title);
					t1layout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mServerEntity.list.get(ii*3+1).type.equals("2")){
								Intent intent = new Intent();
								intent.setClass(mContext, ShopActivity.class);
								intent.putExtra("flag",true);
								intent.putExtra("title",mServerEntity.list.get(ii * 3+1).title);
								intent.putExtra("service_id",mServerEntity.list.get(ii * 3+1).id);
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(mContext, SpMechanicActivity.class);
								intent.putExtra("entity",mServerEntity.list.get(ii*3+1));
								startActivity(intent);
							}
						}
					});
				}else{
					t1layout2.setVisibility(View.INVISIBLE);
				}
				if((i*3+2)<mServerEntity.list.size()){
					t1layout3.setVisibility(View.VISIBLE);
					pict3.setImageBitmap(mDefaultBitmap);
					if(!StringUtils.isBlank(mServerEntity.list.get(i*3+2).icon)){
						mFinalBitmap.display(pict3,mServerEntity.list.get(i*3+2).icon, mDefaultBitmap,
								mDefaultBitmap);
					}else{
						pict3.setImageBitmap(mDefaultBitmap);
					}
					t1name3.setText(mServerEntity.list.get(i*3+2).title);
					t1layout3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mServerEntity.list.get(ii*3+2).type.equals("2")){
								Intent intent = new Intent();
								intent.setClass(mContext, ShopActivity.class);
								intent.putExtra("flag",true);
								intent.putExtra("title",mServerEntity.list.get(ii * 3+2).title);
								intent.putExtra("service_id",mServerEntity.list.get(ii * 3+2).id);
								startActivity(intent);
							}else{
								Intent intent = new Intent();
								intent.setClass(mContext, SpMechanicActivity.class);
								intent.putExtra("entity",mServerEntity.list.get(ii*3+2));
								startActivity(intent);
							}
						}
					});
				}else{
					t1layout3.setVisibility(View.INVISIBLE);
				}
				mViews[i] = ViewHeaderX;
			}
			Log.e("mImageViews.length", mMyAdapter.getCount() + "");
			// The adapter is set only after mViews is filled, because instantiateItem reads from
			// that array.
			mViewPager.setAdapter(mMyAdapter);// 设置填充ViewPager页面的适配器
			mViewPager.setCurrentItem(0);
			mMyAdapter.notifyDataSetChanged();
			mMyAdapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Same rounded-up page count as setHD, so it matches the length of mViews while
			// mServerList is unchanged.
			int p = mServerList.size()/3;
			if(mServerList.size()%3>0){
				p++;
			}
			return p;// 返回页数，每页三项
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so a page's key and its view are the
			// same object.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((MyViewPager) container).removeView(mViews[position]);
		}

		/**
		 * Any exception from addView is swallowed, and the view for this position is returned as
		 * the page's key.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(mViews[position % mViews.length], 0);
			} catch (Exception e) {}
			return mViews[position];
		}
	}
	public void getList() {
		// Incrementing p before the request means a reset to 0 fetches page 1, and each scroll
		// load asks for the page after the last one shown.
		p++;
		// Only the reply whose token still equals mListRequest is applied. Because p changes only
		// just before a new request, p read in the reply then equals the page that reply was for.
		final int request = ++mListRequest;
		RemoteUtils.getMMDList(p+"", "20",new WHTTHttpRequestCallBack() {
			@SuppressLint("NewApi")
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
				// Cleared before the success check, so a failed page also unblocks later scroll
				// loads.
				isLoading = false;
		        if (!entity.success) {
					mLayoutError.setVisibility(View.VISIBLE);
		        } else {
		        	// A page-1 reply clears the existing rows before the new ones are set.
		        	if(p==1){
		        		mAdapter.clearAll();
		        	}
					mEntity = entity;
					mAdapter.setData(mEntity.list);
					// A full page of 20 means more may follow. With 45 results, pages of 20, 20
					// and 5 arrive, and the third turns paging off and hides the footer.
					if(mEntity.list.size()==20){
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					}else{
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					// The empty view is shown only when the adapter holds no rows after this
					// reply.
					if(mAdapter.mListEntity.size()==0){
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
		        }
			}
		});
	}
	private MMDListEntity mEntity;
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads Constants.sex each time the screen returns to the foreground, so the top bar
		// and image match its current value.
		if(Constants.sex.equals("1")){
			mViewTop.setBackgroundResource(R.color.man);
			mImgVDet.setBackgroundResource(R.drawable.bg_shop_details_blk);
		}else{
			mViewTop.setBackgroundResource(R.color.woman);
			mImgVDet.setBackgroundResource(R.drawable.bg_shop_details);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back asks for confirmation; confirming ends the whole process through
			// System.exit(0). Returning true stops the default back handling from closing the
			// screen at once.
			case KeyEvent.KEYCODE_BACK:
				AlertDialog.Builder alog = new AlertDialog.Builder(this);
				alog.setTitle("退出");
				alog.setMessage("是否确定退出");
				alog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
				alog.create().show();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Copies the praise and comment counts onto every row whose id matches, so duplicate ids are
	 * all updated, then forwards the same entity to Constants.myMMDActivity when that screen is
	 * set.
	 */
	public void setZanAndPl(MMDEntity entity) {
		for(int i = 0;i<mAdapter.mListEntity.size();i++){
			if(mAdapter.mListEntity.get(i).id.equals(entity.id)){
				mAdapter.mListEntity.get(i).praise = entity.praise;
				mAdapter.mListEntity.get(i).comment = entity.comment;
			}
		}
		mAdapter.notifyDataSetChanged();
		if(Constants.myMMDActivity!=null){
			Constants.myMMDActivity.setZanAndPl(entity);
		}
	}
	/**
	 * Same reset as btnError: clears rows, stops paging and reloads from page 1 behind the loading
	 * view.
	 */
	public void reMMD(){
		mAdapter.clearAll();
		mFlagLoading =false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}
}
