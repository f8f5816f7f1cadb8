/*
 * Shows one shop received as a ShopEntity: a panel of its services in rows of three above a list
 * of its comments, plus a 2D map with a marker at the shop. The panel layout mLayoutUp sits over
 * the list, and its height is driven from three places: list scrolling through onScroll and the
 * handler, drags on the info strip or background image while the list is shown, and drags on the
 * round icon while the map is shown. mH holds the panel's current height above a 100 dp strip,
 * mMaxH its full height, and mFlagShowView which mode is active. showMapView and closeMapView
 * switch between the two modes and reset mH. Tapping a service opens a mechanic list or a service
 * detail screen, depending on the service's type, while the phone and address rows call the shop
 * or recenter the map.
 */
package com.alvara.beautifulhair.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.CommentAdapter;
import com.alvara.beautifulhair.entity.HomeServerEntity;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopServerEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.utils.AnimateUtils;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.DisplayUtil;
import com.alvara.beautifulhair.utils.StringUtils;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShopInfoActivity extends FinalActivity implements Serializable {
    private static final String TAG = "ShopInfoActivity";
    private Context mContext = null;

    @ViewInject(id = R.id.top_view_btn_left, click = "btnLeft")
    private ImageButton mTopBtnLeft;// 返回按钮
    @ViewInject(id = R.id.top_view_title)
    private TextView mTextTopTitle;// 标题
    @ViewInject(id = R.id.shop_info_ly_up)
    private RelativeLayout mLayoutUp;// 背景
    @ViewInject(id = R.id.shop_info_iv_bg, click = "btnBg")
    private ImageView mImgVBg;

    /**
     * Obtained from mapView in initView and null until then; btnAddress and setUpMap both move its
     * camera.
     */
    private AMap aMap;

    private MapView mapView;

    @ViewInject(id = R.id.shop_info_ly_info)
    private LinearLayout mLayoutInfo;// 地图和电话地址
    @ViewInject(id = R.id.shop_info_ly_info2)
    private LinearLayout mLayoutInfo2;

    @ViewInject(id = R.id.shop_info_listview)
    private ListView mListView;

    private RelativeLayout mLayoutPhone2;
    private RelativeLayout mLayoutAddress2;
    private RelativeLayout mLayoutComment;

    private ImageView mImgVHeader1;
    private ImageView mImgVHeader2;

    private TextView mTextComment;
    private TextView mTextPhone2;
    private TextView mTextAddress2;
    private TextView mTextNodata;

    @ViewInject(id = R.id.shop_info_tv_phone)
    private TextView mTextPhone;
    @ViewInject(id = R.id.shop_info_tv_address)
    private TextView mTextAddress;

    @ViewInject(id = R.id.shop_info_ly_server, click = "btnBg")
    private LinearLayout mLayoutServer;

    @ViewInject(id = R.id.shop_info_ly_address, click = "btnAddress")
    private RelativeLayout mLayoutAddress;

    @ViewInject(id = R.id.shop_info_ly_phone, click = "btnPhone")
    private RelativeLayout mLayoutPhone;

    /**
     * The shop taken from the "entity" extra in onCreate; every handler below reads it, so it must
     * be set before initView runs.
     */
    private ShopEntity mEntity;

    private CommentAdapter mAdapter;

    /**
     * Placeholder for the shop icon and for every service icon, shown until a download replaces it
     * and kept when the icon URL is blank.
     */
    private Bitmap mDefaultBitmap;// icon图标
    private Bitmap mDefaultBitmapBg;// 背景图标
    /**
     * Shared loader from MyApplication; each display call here passes mDefaultBitmap for both
     * bitmap arguments.
     */
    private FinalBitmap mFinalBitmap;

    @ViewInject(id = R.id.shop_info_iv_det)
    private ImageView mImgVDet;

    /**
     * mImgVIcon takes drags only in map mode. mImgVIconBg is shown by showMapView and hidden by
     * closeMapView.
     */
    @ViewInject(id = R.id.shop_info_iv_icon)
    private CircleImageView mImgVIcon;// 两个白圈图标
    @ViewInject(id = R.id.shop_info_iv_iconbg)
    private CircleImageView mImgVIconBg;

    public void btnLeft(View v) {// 点击返回按钮
        finish();
    }

    /**
     * Opens the comments screen with the shop id, the same launch the comment-count link in the
     * second list header performs.
     */
    public void btnComment(View v) {// 跳转评论页面
        Intent it = new Intent();
        it.setClass(mContext, CommentActivity.class);
        it.putExtra("id", mEntity.id);
        startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is set, which is why this comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_info);

        mContext = this;
        RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
        // Only the exact string "1" picks the darker details background and the man colour for the
        // top bar; any other value gets the default background and the woman colour.
        if (Constants.sex.equals("1")) {//判断顶部的颜色
            mImgVDet.setBackgroundResource(R.drawable.bg_shop_details_blk);
            mViewTop.setBackgroundResource(R.color.man);
        } else {
            mImgVDet.setBackgroundResource(R.drawable.bg_shop_details);
            mViewTop.setBackgroundResource(R.color.woman);
        }

        mapView = (MapView) findViewById(R.id.shop_info_map);
        // The MapView needs the activity lifecycle forwarded to it: this call here, and onResume,
        // onPause, onSaveInstanceState and onDestroy further down.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The extra must hold a ShopEntity; the lines below read its server list at once.
        mEntity = (ShopEntity) getIntent().getSerializableExtra("entity");

        // Rows needed for the services at three per row, rounded up. For 7 services: 7 / 3 = 2,
        // remainder 1, so h = 3, and mH and mMaxH become the pixel value of 240 dp.
        int h = mEntity.server.size() / 3;
        if (mEntity.server.size() % 3 > 0) {
            h++;
        }
        // 每行服务占80dp
        mH = DisplayUtil.dip2px(mContext, h * 80);
        // mMaxH stays fixed for the activity's life, while mH changes as the panel is dragged,
        // scrolled or collapsed. The panel starts at full height, which is mMaxH plus the 100 dp
        // strip.
        mMaxH = DisplayUtil.dip2px(mContext, h * 80);
        (mLayoutUp).setLayoutParams(new RelativeLayout.LayoutParams(
                Constants.width, mH + DisplayUtil.dip2px(mContext, 100)));

        // Must come after mH is set, because initView sizes the second list header from mH.
        initView();
    }

    public void btnAddress(View v) {// 点击地址，地图移到店铺位置
        // The shop stores coordinates as strings; parseDouble throws for a value that is not a
        // number.
        double lat = Double.parseDouble(mEntity.lat);
        double lon = Double.parseDouble(mEntity.lon);
        CameraUpdate x = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 18);
        aMap.moveCamera(x);
    }

    private void initServer() {
        // Clearing first means a second call rebuilds the rows instead of stacking another copy
        // below the first.
        mLayoutServer.removeAllViews();// 删除当前view下的所有view
        int num = mEntity.server.size() / 3;// 行数
        if (mEntity.server.size() % 3 > 0) {
            num++;
        }
        for (int i = 0; i < num; i++) {// 每行3个服务
            // A final copy of the row index is needed because the anonymous click listeners
            // capture it; each slot's service is looked up again by index when it is clicked.
            final int ii = i;
            LinearLayout ViewHeaderX = (LinearLayout) LayoutInflater.from(
                    mContext).inflate(R.layout.row_server_list, null);
            CircleImageView pict1 = (CircleImageView) ViewHeaderX.findViewById(R.id.row_server_iv_icon1);
            TextView t1name1 = (TextView) ViewHeaderX.findViewById(R.id.row_server_tv_name1);

            CircleImageView pict2 = (CircleImageView) ViewHeaderX.findViewById(R.id.row_server_iv_icon2);
            TextView t1name2 = (TextView) ViewHeaderX.findViewById(R.id.row_server_tv_name2);

            CircleImageView pict3 = (CircleImageView) ViewHeaderX.findViewById(R.id.row_server_iv_icon3);
            TextView t1name3 = (TextView) ViewHeaderX.findViewById(R.id.row_server_tv_name3);

            LinearLayout t1layout1 = (LinearLayout) ViewHeaderX.findViewById(R.id.row_server_ly_1);
            LinearLayout t1layout2 = (LinearLayout) ViewHeaderX.findViewById(R.id.row_server_ly_2);
            LinearLayout t1layout3 = (LinearLayout) ViewHeaderX.findViewById(R.id.row_server_ly_3);

            // Slot j of row i shows service i * 3 + j if that index exists. With 7 services, row 2
            // shows service 6 in its first slot, and the other two slots are hidden.
            if ((i * 3) < mEntity.server.size()) {
                t1layout1.setVisibility(View.VISIBLE);
                // The placeholder is set first so the slot never shows a blank image while the
                // download runs.
                pict1.setImageBitmap(mDefaultBitmap);
                if (!StringUtils.isBlank(mEntity.server.get(i * 3).icon)) {
                    mFinalBitmap.display(pict1, mEntity.server.get(i * 3).icon, mDefaultBitmap, mDefaultBitmap);
                } else {
                    pict1.setImageBitmap(mDefaultBitmap);
                }
                t1name1.setText(mEntity.server.get(i * 3).title);
                t1layout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A service of type "2" opens the mechanic list with the shop id as m_id
                        // and the service id. Every other type goes to the single service detail
                        // screen built by intoSpMechanciInfo.
                        if (mEntity.server.get(ii * 3).type.equals("2")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MechanicActivity.class);
                            intent.putExtra("m_id", mEntity.id);
                            intent.putExtra("service_id", mEntity.server.get(ii * 3).id);
                            startActivity(intent);
                        } else {
                            intoSpMechanciInfo(mEntity.server.get(ii * 3));
                        }
                    }
                });

            } else {
                // INVISIBLE keeps the empty slot's space, so the filled slots of a short last row
                // stay in the same columns as the rows above.
                t1layout1.setVisibility(View.INVISIBLE);
            }

            if (i * 3 + 1 < mEntity.server.size()) {
                t1layout2.setVisibility(View.VISIBLE);
                pict2.setImageBitmap(mDefaultBitmap);
                if (!StringUtils
                        .isBlank(mEntity.server.get(i * 3 + 1).icon)) {
                    mFinalBitmap.display(pict2, mEntity.server.get(
                            i * 3 + 1).icon, mDefaultBitmap, mDefaultBitmap);
                } else {
                    pict2.setImageBitmap(mDefaultBitmap);
                }
                t1name2.setText(mEntity.server.get(i * 3 + 1).title);
                t1layout2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mEntity.server.get(ii * 3 + 1).type.equals("2")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MechanicActivity.class);
                            intent.putExtra("m_id", mEntity.id);
                            intent.putExtra("service_id", mEntity.server.get(ii * 3 + 1).id);
                            startActivity(intent);
                        } else {
                            intoSpMechanciInfo(mEntity.server.get(ii * 3 + 1));
                        }

                    }
                });

            } else {
                t1layout2.setVisibility(View.INVISIBLE);
            }

            if (i * 3 + 2 < mEntity.server.size()) {
                t1layout3.setVisibility(View.VISIBLE);
                pict3.setImageBitmap(mDefaultBitmap);
                if (!StringUtils
                        .isBlank(mEntity.server.get(i * 3 + 2).icon)) {
                    mFinalBitmap.display(pict3, mEntity.server.get(
                            i * 3 + 2).icon, mDefaultBitmap, mDefaultBitmap);
                } else {
                    pict3.setImageBitmap(mDefaultBitmap);
                }
                t1name3.setText(mEntity.server.get(i * 3 + 2).title);
                t1layout3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mEntity.server.get(ii * 3 + 2).type.equals("2")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MechanicActivity.class);
                            intent.putExtra("m_id", mEntity.id);
                            intent.putExtra("service_id", mEntity.server.get(ii * 3 + 2).id);
                            startActivity(intent);
                        } else {
                            intoSpMechanciInfo(mEntity.server.get(ii * 3 + 2));
                        }
                    }
                });

            } else {
                t1layout3.setVisibility(View.INVISIBLE);
            }
            mLayoutServer.addView(ViewHeaderX);
        }
    }

    // 空实现，只为拦截点击
    public void btnBg(View v) {
    }

    /**
     * Switches to map mode: the panel shrinks to the 100 dp strip, the address and phone block
     * appears, and the list is hidden. mFlagShowView becomes false, so the strip and background
     * listeners stop consuming touches and the icon listener takes over.
     */
    private void showMapView() {
        mFlagShowView = false;
        (mLayoutUp).setLayoutParams(new RelativeLayout.LayoutParams(
                Constants.width, DisplayUtil.dip2px(mContext, 100)));
        // The height is set to the strip first, then the collapse animation runs toward the same
        // 100 dp target.
        AnimateUtils.collapse(mLayoutUp, mContext,
                DisplayUtil.dip2px(mContext, 100));
        mLayoutInfo.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mImgVIconBg.setVisibility(View.VISIBLE);
        // The icon drag in map mode adds its movement to mH, so the strip's height has to start
        // from zero.
        mH = 0;
    }

    /**
     * Returns to list mode: the panel grows back to mMaxH plus the strip, the info block is
     * hidden, and the list reappears.
     */
    private void closeMapView() {
        mFlagShowView = true;
        AnimateUtils.collapse(mLayoutUp, mContext,
                mMaxH + DisplayUtil.dip2px(mContext, 100));
        mLayoutInfo.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mImgVIconBg.setVisibility(View.GONE);
        // Posted so the selection is applied after the list, just made visible again, has been
        // laid out. Position 1 is the second header, which puts the list at the offset the scroll
        // handler treats as the resting point.
        mListView.post(new Runnable() {

            @Override
            public void run() {
                // 选择listview的第几条
                mListView.setSelection(1);
            }
        });
        // The panel is at full height again, so later scroll and drag maths start from mMaxH.
        mH = mMaxH;
    }

    // 坐标记录内部类
    class ItemRecod {

        int height = 0; // Item高度
        int top = 0; // Item顶部偏移量
    }

    /**
     * Keyed by adapter position, with the two headers at positions 0 and 1. Entries are added or
     * replaced by onScroll and never removed, and values are read back by casting to ItemRecod.
     */
    private SparseArray recordSp = new SparseArray(0); // 里面是Item记录对象
    private int mCurrentfirstVisibleItem = 0; // 开始出现地方的Index

    // 得到listview滚动的位置，出错时返回300
    private int getScrollY() {
        // Adds the recorded heights of all positions above the first visible one, then subtracts
        // that one's top offset. Heights 1920 and 300 above with a top of -50 give 2270. A height
        // exists only for a position that was visible in some onScroll call. A position
        // missing from recordSp throws inside the loop, and the method then returns 300. A missing
        // record for the current position counts as top 0.
        int height = 0; // 头Item的高度
        try {
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                ItemRecod itemRecod = (ItemRecod) recordSp.get(i); // 开始可见之前的索引
                height += itemRecod.height; // 累加
            }
            ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem); // 第一个索引的偏移量
            if (null == itemRecod) // 临时变量 如果当前索引不存在
            {
                itemRecod = new ItemRecod();
            }
            return height - itemRecod.top; // listview滚动位置等于Item累加高度-头Item的偏移量
        } catch (Exception e) {

        }
        return 300;
    }

    /**
     * The number appears in the confirmation message. Only the positive button starts ACTION_CALL
     * with a tel: URI, which places the call directly instead of opening a dialer.
     */
    public void btnPhone(View v) {// 点击电话，确认后拨打电话
        final String number = mEntity.phone;
        AlertDialog.Builder alog = new AlertDialog.Builder(mContext);
        alog.setTitle("拨打电话");
        alog.setMessage("是否确定拨打" + number);
        alog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });
        alog.create().show();
    }

    /**
     * Current panel height above the 100 dp strip, in pixels. The drag listeners add a drag
     * distance to it, and the handler adds it to the screen height.
     */
    private int mH;// 时刻记录缩放的高度
    /**
     * true in list mode and false in map mode; showMapView sets it false and closeMapView sets it
     * true.
     */
    private boolean mFlagShowView = true;// 显示mapview
    private int mMaxH;
    /**
     * Height computed on the latest MOVE; UP and CANCEL copy it into mH. It can go negative in
     * list mode when the shop has comments.
     */
    private int mY;
    /**
     * Raw screen coordinates from the latest ACTION_DOWN, shared by all three touch listeners.
     * Only one of them acts at a time, because each checks mFlagShowView.
     */
    int startX = 0;
    int startY = 0;

    /**
     * Builds the header images, the two list headers, the comment list, the service rows and the
     * map, then attaches the touch listeners that let the user drag the panel.
     */
    private void initView() {
        mTopBtnLeft.setVisibility(View.VISIBLE);
        mTextTopTitle.setText(mEntity.name);
        mFinalBitmap = MyApplication.getFinalBitmap();
        Resources res = mContext.getResources();
        mDefaultBitmap = BitmapFactory.decodeResource(res, R.drawable.bg_shop_details_head);
        mDefaultBitmapBg = BitmapFactory.decodeResource(res, R.drawable.shop_info_btn_close);
        mImgVIconBg.setImageBitmap(mDefaultBitmapBg);
        mImgVIcon.setImageBitmap(mDefaultBitmap);
        // A blank icon URL skips the download and leaves the placeholder set just above.
        if (!StringUtils.isBlank(mEntity.icon)) {
            mFinalBitmap.display(mImgVIcon, mEntity.icon, mDefaultBitmap, mDefaultBitmap);
        }
        // 列表背景和选择器设为透明
        mListView.setBackgroundResource(R.color.transparent);
        mListView.setSelector(R.color.transparent);

        RelativeLayout header1 = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.layout_shop_header1, null);
        // Sizing this image to the full screen makes the first header one screen tall, assuming
        // the layout wraps it. Scroll offsets then equal Constants.height when the second header
        // is at the top, and both the scroll handler and the idle snap treat that as the resting
        // point.
        mImgVHeader1 = (ImageView) header1.findViewById(R.id.header1_img);
        mImgVHeader1.setLayoutParams(new RelativeLayout.LayoutParams(
                Constants.width, Constants.height));
        // 第一个头布局，占满一屏
        mListView.addHeaderView(header1);

        // 第二个头布局：评论数、电话和地址
        LinearLayout header2 = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.layout_shop_header2, null);
        // The second header's image is the starting panel height plus 200 dp, so it grows with the
        // number of service rows.
        mImgVHeader2 = (ImageView) header2.findViewById(R.id.header2_img);
        mImgVHeader2.setLayoutParams(new LinearLayout.LayoutParams(
                Constants.width, mH + DisplayUtil.dip2px(mContext, 200)));

        // 查看更多评论
        mTextComment = (TextView) header2.findViewById(R.id.shop_info_tv_comment_num);
        // The count comes from comment_count, while the list shows only the comments carried in
        // the entity.
        mTextComment.setText("查看更多" + mEntity.comment_count + "条评论");
        mTextComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(mContext, CommentActivity.class);
                it.putExtra("id", mEntity.id);
                startActivity(it);
            }
        });
        // 评论数为0显示
        mTextNodata = (TextView) header2.findViewById(R.id.shop_info_tv_nodata);
        // The label shows only when the entity carries no comments. The same empty check also
        // changes how drags and idle snapping behave below.
        if (mEntity.comment.size() == 0) {
            mTextNodata.setVisibility(View.VISIBLE);
        } else {
            mTextNodata.setVisibility(View.GONE);
        }

        // 上下滑动公用的电话地址
        mTextPhone2 = (TextView) header2.findViewById(R.id.shop_info_tv_phone2);
        // Shows the same confirmation and direct call as btnPhone, using the current phone number
        // when tapped.
        mTextPhone2.setOnClickListener(new OnClickListener() {// 电话按钮的点击事件

                    @Override
                    public void onClick(View v) {
                        final String number = mEntity.phone;
                        AlertDialog.Builder alog = new AlertDialog.Builder(mContext);
                        alog.setTitle("拨打电话");
                        alog.setMessage("是否确定拨打" + number);
                        alog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                startActivity(intent);
                            }
                        });
                        alog.create().show();
                    }
                });
        mTextAddress2 = (TextView) header2.findViewById(R.id.shop_info_tv_address2);
        mTextPhone2.setText(mEntity.phone);
        mTextAddress2.setText(mEntity.address);
        // 添加第二个头布局
        mListView.addHeaderView(header2);
        // Fires for the headers as well as the comment rows, so tapping anywhere in the list
        // switches to map mode.
        mListView.setOnItemClickListener(new OnItemClickListener() {// 点击列表项展开地图

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                        showMapView();
                    }
                });

        // The adapter gets data only when comments exist; with none it stays empty and the list
        // holds just the two headers.
        mListView.setDividerHeight(0);
        mAdapter = new CommentAdapter(mContext, mFinalBitmap);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        if (mEntity.comment.size() != 0) {
            mAdapter.setData(mEntity.comment);
        }
        // Posted so it runs after the adapter and headers are in place. It skips the full-screen
        // first header, leaving the list at the offset the scroll handler treats as the resting
        // point.
        mListView.post(new Runnable() {

                    @Override
                    public void run() {
                        // 跳过第一个头布局
                        mListView.setSelection(1);
                    }
                });

        initServer();// server-list
        // The map and its marker are set up only on the first call, while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        mTextPhone.setText(mEntity.phone);
        mTextAddress.setText(mEntity.address);
        // In list mode, dragging the info strip resizes the panel live and releasing it decides
        // between map mode, snapping back to full height, or staying put.
        mLayoutInfo2.setOnTouchListener(new OnTouchListener() {// 为了让这个打开的地图条跟随点触滑动变化
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Returning false in map mode leaves the touch unconsumed. Returning true
                        // in list mode keeps the MOVE and UP events coming to this view after
                        // DOWN.
                        if (mFlagShowView) {
                            switch (event.getAction()) {

                                case MotionEvent.ACTION_DOWN:
                                    startX = (int) event.getRawX();
                                    startY = (int) event.getRawY();
                                    break;
                                case MotionEvent.ACTION_MOVE: {
                                    int endX = (int) event.getRawX();
                                    int endY = (int) event.getRawY();
                                    int dx = endX - startX;
                                    int dy = endY - startY;

                                    // Drag distance is added to the height saved at the last
                                    // release. With mH of 480 px, dragging up 200 px gives mY 280
                                    // and a panel 280 px plus the strip. Dragging up 600 px gives
                                    // -120: with comments, the strip keeps 100 dp and slides up by
                                    // a top margin of -120; without comments, mY is clamped to 0.
                                    mY = mH + dy;
                                    Log.e("mY",mY+"");
                                    RelativeLayout.LayoutParams layoutParams = null;
                                    if (mY <= 0) {
                                        if (mEntity.comment.size() == 0) {
                                            mY = 0;
                                            layoutParams = new RelativeLayout.LayoutParams(Constants.width,
                                                    mY + DisplayUtil.dip2px(mContext, 100));
                                        } else {
                                            layoutParams = new RelativeLayout.LayoutParams(Constants.width,
                                                    DisplayUtil.dip2px(mContext, 100));
                                            layoutParams.topMargin = mY;
                                        }

                                    } else {
                                        layoutParams = new RelativeLayout.LayoutParams(
                                                Constants.width, mY
                                                + DisplayUtil.dip2px(mContext, 100));
                                    }
                                    mLayoutUp.setLayoutParams(layoutParams);
                                    break;

                                }
                                case MotionEvent.ACTION_UP: {
                                    System.out.println("up");
                                    // mY still holds the last MOVE value, so a release with no
                                    // movement in between reuses an older height.
                                    mH = mY;
                                    double length = PointF.length(
                                            event.getRawX() - startX,
                                            event.getRawY() - startY);
                                    // Total movement under 10 px since DOWN counts as a tap. A
                                    // longer drag that ends above full height snaps back to it.
                                    // One that ends below full height snaps back only when there
                                    // are no comments, and otherwise the panel stays where it was
                                    // dropped.
                                    if (length < 10) {// 轻点时直接展开地图
                                        showMapView();
                                    } else {
                                        if (mH < mMaxH) {
                                            if (mEntity.comment.size() == 0) {
                                                closeMapView();
                                            }
                                        } else if (mH > mMaxH) {
                                            closeMapView();
                                        }
                                    }
                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL: {
                                    System.out.println("cancel");
                                    // A cancelled gesture keeps the panel at its last dragged
                                    // height without snapping.
                                    mH = mY;
                                    break;
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Uses the same drag, tap and snap rules as the info strip above, so dragging the
                // background image in list mode moves the panel in the same way.
                mImgVBg.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mFlagShowView) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    startX = (int) event.getRawX();
                                    startY = (int) event.getRawY();
                                    break;
                                case MotionEvent.ACTION_MOVE: {
                                    int endX = (int) event.getRawX();
                                    int endY = (int) event.getRawY();
                                    int dx = endX - startX;
                                    int dy = endY - startY;
                                    mY = mH + dy;
                                    Log.e("mY", mY +"");
                                    RelativeLayout.LayoutParams layoutParams = null;
                                    if (mY <= 0) {
                                        if (mEntity.comment.size() == 0) {
                                            mY = 0;
                                            layoutParams = new RelativeLayout.LayoutParams(Constants.width,
                                                            mY + DisplayUtil.dip2px(mContext, 100));
                                        } else {
                                            layoutParams = new RelativeLayout.LayoutParams( Constants.width,
                                                            DisplayUtil.dip2px(mContext, 100));
                                            layoutParams.topMargin = mY;
                                        }

                                    } else {
                                        layoutParams = new RelativeLayout.LayoutParams(
                                                Constants.width, mY
                                                + DisplayUtil.dip2px(mContext, 100));
                                    }
                                    mLayoutUp.setLayoutParams(layoutParams);
                                    break;

                                }
                                case MotionEvent.ACTION_UP: {
                                    System.out.println("up");
                                    mH = mY;
                                    double length = PointF.length(
                                            event.getRawX() - startX,
                                            event.getRawY() - startY);
                                    if (length < 10) {
                                        showMapView();
                                    } else {
                                        if (mH < mMaxH) {
                                            if (mEntity.comment.size() == 0) {
                                                closeMapView();
                                            }
                                        } else if (mH > mMaxH) {
                                            closeMapView();
                                        }
                                    }

                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL: {
                                    System.out.println("cancel");
                                    mH = mY;
                                    break;
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Works only in map mode: dragging the round icon pulls the strip open, and
                // releasing decides whether to go back to list mode.
                mImgVIcon.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (!mFlagShowView) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    startX = (int) event.getRawX();
                                    startY = (int) event.getRawY();
                                    break;
                                case MotionEvent.ACTION_MOVE: {
                                    int endX = (int) event.getRawX();
                                    int endY = (int) event.getRawY();
                                    int dx = endX - startX;
                                    int dy = endY - startY;
                                    mY = mH + dy;
                                    Log.e("mY",mY+"");
                                    RelativeLayout.LayoutParams layoutParams = null;
                                    // The dragged height is clamped to the range 0 to mMaxH, so
                                    // the panel can never grow beyond its full list-mode height
                                    // here.
                                    if (mY <= 0) {
                                        mY = 0;
                                    }

                                    if (mY > mMaxH) {
                                        mY = mMaxH;
                                    }
                                    // 用layoutparams 强制获得和设置一个layout格式
                                    layoutParams = new RelativeLayout.LayoutParams(Constants.width,
                                            mY + DisplayUtil.dip2px(mContext, 100));
                                    mLayoutUp.setLayoutParams(layoutParams);
                                    break;
                                }

                                case MotionEvent.ACTION_UP: {
                                    System.out.println("up");
                                    mH = mY;
                                    double length = PointF.length(
                                            event.getRawX() - startX,
                                            event.getRawY() - startY);
                                    // A tap on the icon goes straight back to list mode.
                                    if (length < 10) {
                                        closeMapView();
                                    } else {
                                        // Past half of the full height the panel opens completely.
                                        // With mMaxH of 480 px, a release at 300 px is above 240
                                        // and calls closeMapView, while a release at 200 px falls
                                        // back to the strip.
                                        if (mH > mMaxH / 2) {
                                            closeMapView();
                                        } else {
                                            // Animates back to the 100 dp strip and stays in map
                                            // mode.
                                            AnimateUtils.collapse(mLayoutUp, mContext, DisplayUtil.dip2px(mContext, 100));
                                            // Back at the strip, as showMapView leaves it.
                                            mH = 0;
                                        }
                                    }
                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL: {
                                    System.out.println("cancel");
                                    mH = mY;
                                    break;
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Centres the camera on the shop at zoom 18 without animation, then adds one draggable
        // marker whose info shows the shop name and address.
        double lat = Double.parseDouble(mEntity.lat);
        double lon = Double.parseDouble(mEntity.lon);
        CameraUpdate x = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 18);
        aMap.moveCamera(x);// 设置摄像头
        // 在地图上添加一个mark
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(lat, lon));// 位置
        markerOption.title(mEntity.name).snippet(mEntity.address);// 标题和地址

        markerOption.draggable(true);// 是否可以拖动

        aMap.addMarker(markerOption);
    }

    /**
     * Created as a field of the activity, so it runs on the main thread. Code 10086 comes from
     * onScroll and resizes the panel; code 10087 comes from the idle snap and scrolls the list by
     * scrollH.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10086) {
                // Screen height plus panel height, minus how far the list has scrolled. With a
                // screen of 1920 px and mH of 480: a scroll of 1920 gives 480 and a full panel,
                // 2200 gives 200, and 2600 gives -200, which keeps the strip at 100 dp and shifts
                // it up 200 px off the top.
                dy = Constants.height + mH - getScrollY();
                RelativeLayout.LayoutParams layoutParams = null;
                if (dy <= 0) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            Constants.width, DisplayUtil.dip2px(mContext, 100));
                    layoutParams.topMargin = (int) dy;
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(
                            Constants.width, (int) (dy + DisplayUtil.dip2px(
                            mContext, 100)));
                }
                // 用layoutparams 强制获得和设置一个layout格式

                mLayoutUp.setLayoutParams(layoutParams);

            } else if (msg.what == 10087) {
                // Distances under 100 px scroll in 100 ms and longer ones in 1000 ms. A negative
                // distance is always under 100, so every backward snap takes 100 ms.
                if (scrollH < 100) {
                    mListView.smoothScrollBy(scrollH, 100);
                } else {
                    mListView.smoothScrollBy(scrollH, 1000);
                }
            }
        }
    };
    boolean scrollFlag = true;
    /**
     * Passed to the handler through this field rather than inside the Message, and set just before
     * each 10087 is sent.
     */
    private int scrollH = 0;
    /**
     * Written only by the 10086 branch of the handler; it is a float, so it is cast back to int
     * for the layout parameters.
     */
    private float dy = 0;

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its state into the same bundle that onCreate later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources when the activity is destroyed.
        mapView.onDestroy();
    }

    /**
     * Records item heights while the list scrolls so getScrollY can rebuild the offset, then asks
     * the handler to move the panel. When scrolling stops it snaps the list back to the resting
     * offset.
     */
    private OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
            { // 开始出现画面位置
                // Every visible child is measured, so a position that a fast fling skips past
                // as the first one still has a height for getScrollY.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0); // 第一个item的view
                if (firstView != null) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem); // 以索引当做key
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod(); // 临时变量 如果当前索引不存在
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord); // 放到SparseArray里面
                }
                // The rows below need only their height; a row's top is read once it is first.
                for (int i = 1; i < view.getChildCount(); i++) {
                    ItemRecod itemRecord = new ItemRecod();
                    itemRecord.height = view.getChildAt(i).getHeight();
                    recordSp.put(firstVisibleItem + i, itemRecord);
                }
                // A message is sent on every scroll callback, so the panel's height tracks the
                // list frame by frame.
                Message message = new Message();
                message.what = 10086;
                myHandler.sendMessage(message);

            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.e("OnScrollListener",scrollState + "yes");
            // Snapping only happens once the list comes to rest, and it aims for an offset of
            // Constants.height, with the second header at the top. A 10 px band on either side is
            // left alone. For example, stopping at 1500 with a screen of 1920 gives scrollH 420,
            // which pulls the list forward.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mEntity.comment.size() == 0) {
                    // With no comments the list is pulled back from either side, so it always
                    // settles at the second header.
                    if (getScrollY() < (Constants.height) - 10) {
                        Message message = new Message();
                        message.what = 10087;
                        scrollH = Constants.height - getScrollY();
                        myHandler.sendMessage(message);
                    } else if (getScrollY() > (Constants.height) + 10) {
                        Message message = new Message();
                        message.what = 10087;
                        scrollH = Constants.height - getScrollY();
                        myHandler.sendMessage(message);
                    }
                } else {
                    // With comments, only a stop short of the resting point is pulled forward; a
                    // stop further down, among the comments, is left where it is.
                    if (getScrollY() < (Constants.height) - 10) {
                        Message message = new Message();
                        message.what = 10087;
                        scrollH = Constants.height - getScrollY();
                        myHandler.sendMessage(message);
                    }
                }
            }
        }

    };

    /**
     * Builds the detail screen's entity from one service plus the shop's identity, name, icon,
     * level, address and distance, then opens SpMechanicInfoActivity with it as the "entity"
     * extra.
     */
    private void intoSpMechanciInfo(ShopServerEntity entity) {
        SpMechanicEntity spMechanicEntity = new SpMechanicEntity();
        HomeServerEntity homeServerEntity = new HomeServerEntity();
        homeServerEntity.id = entity.id;
        homeServerEntity.title = entity.title;
        homeServerEntity.price = entity.price;
        homeServerEntity.type = entity.type;
        homeServerEntity.description = entity.description;
        homeServerEntity.icon = entity.icon;
        homeServerEntity.pic = entity.pic;
        // The shop fields come from mEntity, so the detail screen shows this shop beside the
        // chosen service.
        spMechanicEntity.serverEntity = homeServerEntity;
        spMechanicEntity.id = mEntity.id;
        spMechanicEntity.name = mEntity.name;
        spMechanicEntity.icon = mEntity.icon;
        spMechanicEntity.level = mEntity.level;
        spMechanicEntity.address = mEntity.address;
        spMechanicEntity.distance = mEntity.distance;

        Intent it = new Intent();
        it.setClass(mContext, SpMechanicInfoActivity.class);
        it.putExtra("entity", spMechanicEntity);
        startActivity(it);
    }
}
