/*
 * Shows a paged list of shops from a remote service, with two drop-down panels above it: one picks
 * an area (a group on the left list, a sub-area on the right) and one picks the sort order. The
 * boolean intent extra "flag" chooses the mode. With it set, the list is fetched for a given
 * service_id and a tap opens MechanicActivity. Without it, a tap opens ShopInfoActivity. Every
 * reload takes the same steps: clear the adapter, zero pageIndex and mFlagLoading, show the
 * loading view, then call getList, whose reply is dropped unless it answers the latest request.
 */
package com.alvara.beautifulhair.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.CircleLeftAdapter;
import com.alvara.beautifulhair.adapter.CircleRightAdapter;
import com.alvara.beautifulhair.adapter.ShopAdapter;
import com.alvara.beautifulhair.entity.CircleEntity;
import com.alvara.beautifulhair.entity.CircleListEntity;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShopActivity extends FinalActivity implements OnItemClickListener {

	private static final String TAG = "ShopActivity";

	private Context mContext = null;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(id = R.id.top_view_btn_left, click = "btnLeft")
	private ImageButton mTopBtnLeft;

	@ViewInject(id = R.id.shop_tv_tab1)
	private TextView mTextTab1;

	@ViewInject(id = R.id.shop_tv_tab2)
	private TextView mTextTab2;

	@ViewInject(id = R.id.shop_ly_tab1, click = "btnTab1")
	private LinearLayout mLayoutTab1;

	@ViewInject(id = R.id.shop_ly_tab2, click = "btnTab2")
	private LinearLayout mLayoutTab2;

	@ViewInject(id = R.id.shop_iv_tri1)
	private ImageView mImgVTab1;

	@ViewInject(id = R.id.shop_iv_tri2)
	private ImageView mImgVTab2;

	/**
	 * Both panel backdrops route to btnMainBg, so tapping either one closes both panels.
	 */
	@ViewInject(id = R.id.shop_ly_tab_main1, click = "btnMainBg")
	private RelativeLayout mLayoutMain1;
	@ViewInject(id = R.id.shop_ly_tab_main2, click = "btnMainBg")
	private RelativeLayout mLayoutMain2;

	@ViewInject(id = R.id.shop_tv_sort1, click = "btnSort1")
	private TextView mTextSort1;
	@ViewInject(id = R.id.shop_tv_sort2, click = "btnSort2")
	private TextView mTextSort2;

	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;

	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;

	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;

	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;

	@ViewInject(id = R.id.error_cxjz, click = "btnError")
	private ImageButton mBtnError;

	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;

	/**
	 * The left list holds the area groups and the right list holds the sub-areas of whichever
	 * group is marked on the left.
	 */
	@ViewInject(id = R.id.circle_listview_left)
	private ListView mListViewLeft;

	@ViewInject(id = R.id.circle_listview_right)
	private ListView mListViewRight;

	private AnimationDrawable animaition;

	private CircleLeftAdapter mAdapterLeft;
	private CircleRightAdapter mAdapterRight;

	/**
	 * mListView is the inner list of this widget; its first row is not a shop, and a footer row
	 * follows the shops.
	 */
	@ViewInject(id = R.id.bar_listview)
	PullToRefreshListView mPullToRefreshListView;

	/**
	 * Recoloured from Constants.sex in both onCreate and onResume.
	 */
	private RelativeLayout mViewTop;

	private ListView mListView;

	private ShopAdapter mAdapter;

	// 当前页号，每次请求前自增
	private int pageIndex = 0;
	// Counts list requests, so a reply that a later request replaced can be told apart.
	private int mListRequest = 0;

	// 是否还有更多数据可加载
	private boolean mFlagLoading = false;

	/**
	 * Set when a scroll sends a load-more and cleared in each accepted reply, so only one
	 * load-more runs at a time.
	 */
	private boolean isLoading = false;

	/**
	 * Shown only while the last page came back full, as a hint that more can be loaded.
	 */
	private RelativeLayout mViewFoot = null;

	private ShowAlertDialog mDialog = null;

	private FinalBitmap mFinalBitmap;

	// 搜索关键字
	private String mKeyword = "";

	/**
	 * Stays null until getListLeft succeeds; btnTab1 uses that null to decide whether it must
	 * fetch the areas first.
	 */
	private CircleListEntity mEntityLeft = null;

	/**
	 * "0" means all areas, the same id the synthetic first entry gets in getListLeft; sort is "0"
	 * or "1", set by btnSort1 and btnSort2.
	 */
	private String circle_id = "0";
	private String sort = "0";

	/**
	 * Read from the "flag" extra; it picks the endpoint in getList, the title and back button in
	 * initView, and the tap target in onItemClick.
	 */
	private boolean mFlagOpen = false;

	private ShopListEntity mShopListEntity;

	/**
	 * Read from the intent only when mFlagOpen is set; otherwise both stay empty.
	 */
	private String service_id = "";

	private String title = "";

	public void btnLeft(View v) {
		finish();
	}

	/**
	 * The first tap, with no area data yet, only fetches it, and getListLeft opens panel 1 on
	 * success. After that, the selected state of mImgVTab1 serves as the open flag: if it is
	 * selected, both panels close; otherwise panel 1 opens and panel 2 closes.
	 */
	public void btnTab1(View v) {

		if (mEntityLeft == null) {
			getListLeft();
		} else {
			if (mImgVTab1.isSelected()) {
				mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
				mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

				mImgVTab1.setSelected(false);
				mImgVTab2.setSelected(false);

				mLayoutMain1.setVisibility(View.GONE);
				mLayoutMain2.setVisibility(View.GONE);
			} else {
				mTextTab1.setTextColor(Color.parseColor("#ff5d5d"));
				mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

				mImgVTab1.setSelected(true);
				mImgVTab2.setSelected(false);

				mLayoutMain1.setVisibility(View.VISIBLE);
				mLayoutMain2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The same toggle for the sort panel; no fetch is needed because its two choices are fixed.
	 */
	public void btnTab2(View v) {

		if (mImgVTab2.isSelected()) {
			mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
			mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

			mImgVTab1.setSelected(false);
			mImgVTab2.setSelected(false);

			mLayoutMain1.setVisibility(View.GONE);
			mLayoutMain2.setVisibility(View.GONE);
		} else {
			mTextTab2.setTextColor(Color.parseColor("#ff5d5d"));
			mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));

			mImgVTab2.setSelected(true);
			mImgVTab1.setSelected(false);

			mLayoutMain2.setVisibility(View.VISIBLE);
			mLayoutMain1.setVisibility(View.GONE);
		}
	}

	public void btnMainBg(View v) {

		mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
		mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

		mImgVTab1.setSelected(false);
		mImgVTab2.setSelected(false);

		mLayoutMain1.setVisibility(View.GONE);
		mLayoutMain2.setVisibility(View.GONE);
	}

	/**
	 * Zeroing pageIndex makes getList ask for page 1, and clearing mFlagLoading blocks load-more
	 * until the reply says whether a full page came back.
	 */
	public void btnSort1(View v) {

		mTextSort1.setTextColor(Color.parseColor("#ff5d5d"));
		mTextSort2.setTextColor(Color.parseColor("#8d8d8d"));

		sort = "0";
		mTextTab2.setText("最近");

		mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
		mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

		mImgVTab1.setSelected(false);
		mImgVTab2.setSelected(false);

		mLayoutMain1.setVisibility(View.GONE);
		mLayoutMain2.setVisibility(View.GONE);

		mAdapter.clearAll();
		mFlagLoading = false;
		pageIndex = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * Mirrors btnSort1 with sort "1".
	 */
	public void btnSort2(View v) {

		mTextSort2.setTextColor(Color.parseColor("#ff5d5d"));
		mTextSort1.setTextColor(Color.parseColor("#8d8d8d"));

		sort = "1";
		mTextTab2.setText("最新");

		mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
		mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

		mImgVTab1.setSelected(false);
		mImgVTab2.setSelected(false);

		mLayoutMain1.setVisibility(View.GONE);
		mLayoutMain2.setVisibility(View.GONE);

		mAdapter.clearAll();
		mFlagLoading = false;
		pageIndex = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * Retries after an error and also drops any keyword; the area and sort choices are kept.
	 */
	public void btnError(View v) {
		mKeyword = "";
		mAdapter.clearAll();
		mFlagLoading = false;
		pageIndex = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * Also sets the text of the empty-list view. Stopping a running animation before start makes
	 * it begin again from its first frame.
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
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bar);

		mContext = this;

		// Holds this instance in a shared static field for as long as the activity lives;
		// onDestroy clears it.
		Constants.shopActivity = this;

		mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		// The first getList call reads mFlagOpen, so the extras must be read before it.
		mFlagOpen = getIntent().getBooleanExtra("flag", false);
		if (mFlagOpen) {
			service_id = getIntent().getStringExtra("service_id");
			title = getIntent().getStringExtra("title");
		}

		initAnima();
		initView();
		// Runs after initView because the reply uses mAdapter, mViewFoot and the pull-to-refresh
		// view set up there.
		getList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field keeps no reference to a destroyed activity.
		Constants.shopActivity = null;
	}

	/**
	 * Reloads from page 1 without clearing the rows or showing the loading view; the page-1 reply
	 * clears the adapter itself.
	 */
	public void changeSex() {
		mFlagLoading = false;
		pageIndex = 0;
		getList();
	};

	private void initView() {

		mDialog = new ShowAlertDialog(mContext);

		if (mFlagOpen) {
			mTopBtnLeft.setVisibility(View.VISIBLE);
			mTextTopTitle.setText(title);
		} else {
			mTextTopTitle.setText("理发店");
		}

		mFinalBitmap = MyApplication.getFinalBitmap();

		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		// Pulling restarts from page 1 and keeps the old rows until the reply clears them;
		// onRefreshComplete in the reply ends the spinner.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mFlagLoading = false;
				pageIndex = 0;
				getList();
			}
		});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// The inflated wrapper is added as the footer row, while only the inner foot_view is
		// hidden or shown, so the row itself always exists.
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		mAdapter = new ShopAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);

		mListViewLeft.setSelector(R.color.transparent);
		// Marks only the tapped group with status "1" and shows its sub-areas on the right. Only
		// the "全部区域" entry reloads the shops, with circle_id "0". Other groups wait for a pick on
		// the right list.
		mListViewLeft.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				for (int i = 0; i < mAdapterLeft.mListEntity.size(); i++) {
					mAdapterLeft.mListEntity.get(i).status = "0";
					if (i == position) {
						mAdapterLeft.mListEntity.get(i).status = "1";
					}
				}
				mAdapterLeft.notifyDataSetChanged();

				mAdapterRight.clearAll();
				mAdapterRight.setData(mAdapterLeft.mListEntity.get(position).sub);

				if (mAdapterLeft.mListEntity.get(position).name.equals("全部区域")) {
					circle_id = "0";
					mTextTab1.setText(mAdapterLeft.mListEntity.get(position).name);
					mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
					mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

					mImgVTab1.setSelected(false);
					mImgVTab2.setSelected(false);

					mLayoutMain1.setVisibility(View.GONE);
					mLayoutMain2.setVisibility(View.GONE);

					mAdapter.clearAll();
					mFlagLoading = false;
					pageIndex = 0;
					mLayoutLoading.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
					mLayoutNodata.setVisibility(View.GONE);
					getList();
				}

			}
		});
		mListViewLeft.setDividerHeight(0);
		mAdapterLeft = new CircleLeftAdapter(mContext, mFinalBitmap);
		mListViewLeft.setAdapter(mAdapterLeft);

		mListViewRight.setSelector(R.color.transparent);
		// Picking a sub-area sets circle_id to its id, shows its name on tab 1, closes the panels
		// and reloads from page 1.
		mListViewRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				for (int i = 0; i < mAdapterRight.mListEntity.size(); i++) {
					mAdapterRight.mListEntity.get(i).status = "0";
					if (i == position) {
						mAdapterRight.mListEntity.get(i).status = "1";
					}
				}
				mAdapterRight.notifyDataSetChanged();

				circle_id = mAdapterRight.mListEntity.get(position).id;

				mTextTab1.setText(mAdapterRight.mListEntity.get(position).name);
				mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
				mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

				mImgVTab1.setSelected(false);
				mImgVTab2.setSelected(false);

				mLayoutMain1.setVisibility(View.GONE);
				mLayoutMain2.setVisibility(View.GONE);

				mAdapter.clearAll();
				mFlagLoading = false;
				pageIndex = 0;
				mLayoutLoading.setVisibility(View.VISIBLE);
				mLayoutError.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				getList();
			}
		});
		mListViewRight.setDividerHeight(0);
		mAdapterRight = new CircleRightAdapter(mContext, mFinalBitmap);
		mListViewRight.setAdapter(mAdapterRight);
	}

	/**
	 * Row 0 is not a shop, so row p maps to adapter item p-1. For example, row 3 opens item 2,
	 * while row 0 and the footer row (p-1 equal to the count) return early.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Log.e("onItemClick", position + "");
		if (mFlagOpen) {
			if ((position - 1 < 0) || (position - 1 >= mAdapter.getCount())) {
				return;
			}

			// Flag mode passes only the shop id and the service id; the other mode passes the
			// whole entity as the "entity" extra.
			ShopEntity entity = (ShopEntity) mAdapter.getItem(position - 1);

			Intent intent = new Intent();
			intent.setClass(mContext, MechanicActivity.class);
			intent.putExtra("m_id", entity.id);
			intent.putExtra("service_id", service_id);
			startActivity(intent);
		} else {
			if ((position - 1 < 0) || (position - 1 >= mAdapter.getCount())) {
				return;
			}

			ShopEntity entity = (ShopEntity) mAdapter.getItem(position - 1);

			Intent intent = new Intent();
			intent.setClass(mContext, ShopInfoActivity.class);
			intent.putExtra("entity", entity);
			startActivity(intent);
		}

	}

	/**
	 * Counting the leading row and the footer, 20 shops make 22 rows. When the footer is the last
	 * visible row, first plus visible is 22, so this is 20, equal to the adapter count that
	 * onScrollStateChanged compares it with.
	 */
	private int visibleLastIndex; // 最后的可视项索引

	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex < 0) {
				return;
			}
			Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
			// Loads more only when scrolling has stopped, the footer row is reached, no load is in
			// flight, and the last page was full.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && !isLoading && mFlagLoading) {
				isLoading = true;
				Log.e("OnScrollListener", "yes");
				getList();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
		}
	};

	/**
	 * pageIndex rises before each request, so after a reset to 0 the first request asks for page
	 * 1; the page size is 20. The two branches differ only in the endpoint and the service_id
	 * argument.
	 */
	public void getList() {
		if (mFlagOpen) {
			pageIndex++;
			// Taken after the increment, so only the reply to the most recent call matches
			// mListRequest.
			final int request = ++mListRequest;
			RemoteUtils.getShopServerList(service_id, circle_id, sort, mKeyword, String.valueOf(pageIndex), "20", new WHTTHttpRequestCallBack() {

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

					// On failure only the error view is shown; rows already loaded stay in the
					// adapter.
					if (!entity.success) {
						mLayoutError.setVisibility(View.VISIBLE);
					} else {
						// Because only the latest reply gets here, pageIndex still holds the page
						// that was requested, and the rows are cleared only for page 1.
						if (pageIndex == 1) {
							mAdapter.clearAll();
						}

						mShopListEntity = entity;
						mAdapter.setData(mShopListEntity.list);
						// A full page of 20 enables load-more and shows the footer, while a
						// shorter one (say 7) ends paging.
						if (mShopListEntity.list.size() == 20) {
							mFlagLoading = true;
							mViewFoot.setVisibility(View.VISIBLE);
						} else {
							mFlagLoading = false;
							mViewFoot.setVisibility(View.GONE);
						}

						// Checks the adapter after the merge, so the empty view shows only when no
						// shops are held at all, such as when page 1 comes back with 0.
						if (mAdapter.mListEntity.size() == 0) {
							mLayoutNodata.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		} else {
			pageIndex++;
			final int request = ++mListRequest;
			// Same flow as the flag branch, without a service id.
			RemoteUtils.getShopList(circle_id, sort, mKeyword, String.valueOf(pageIndex), "20", new WHTTHttpRequestCallBack() {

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
						if (pageIndex == 1) {
							mAdapter.clearAll();
						}

						mShopListEntity = entity;
						mAdapter.setData(mShopListEntity.list);
						if (mShopListEntity.list.size() == 20) {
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
	}

	/**
	 * The progress dialog is dismissed before the result is checked, so it closes on failure too.
	 * On failure a toast shows the message and mEntityLeft stays null, so the next tab-1 tap
	 * fetches again. On success panel 1 opens and a synthetic "全部区域" entry with id "0" goes first,
	 * marked selected, with its sub list on the right.
	 */
	public void getListLeft() {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.getCircle(new WHTTHttpRequestCallBack() {

			@Override
			public void result(Object obj) {

				mDialog.dismissProgressDlg();
				CircleListEntity entity = (CircleListEntity) obj;
				if (!entity.success) {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
				} else {
					mTextTab1.setTextColor(Color.parseColor("#ff5d5d"));
					mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));

					mImgVTab1.setSelected(true);
					mImgVTab2.setSelected(false);

					mLayoutMain1.setVisibility(View.VISIBLE);
					mLayoutMain2.setVisibility(View.GONE);

					CircleEntity xCircleEntity = new CircleEntity();
					xCircleEntity.id = "0";
					xCircleEntity.name = "全部区域";
					entity.list.add(0, xCircleEntity);

					mEntityLeft = entity;

					if (mEntityLeft.list.size() > 0) {
						mEntityLeft.list.get(0).status = "1";
						mAdapterRight.setData(mEntityLeft.list.get(0).sub);
					}
					mAdapterLeft.setData(mEntityLeft.list);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the colour choice from onCreate, so a change of Constants.sex made while away
		// shows on return.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder alog = new AlertDialog.Builder(this);
			alog.setTitle("退出"); // 设置对话标题
			alog.setMessage("是否确定退出");// 设置对话框内容

			alog.setNegativeButton("取消", new DialogInterface.OnClickListener()

			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); // 关闭对话框
				}
			});
			alog.setPositiveButton("确定", new DialogInterface.OnClickListener()

			{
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

}
