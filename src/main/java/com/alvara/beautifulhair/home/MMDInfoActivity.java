/*
 * Shows one post in detail: a header with its author, shop, text and up to three pictures, a
 * paged, pull-to-refresh list of comments below it, and bars for liking and commenting. The post
 * comes from the intent's serializable "entity" extra, or, when the "push" extra is true, is
 * fetched by id in getMMDInfo before the same setup runs: initAnima, initView, getZan if a user is
 * logged in, then getList. Paging state is shared through p, mFlagLoading, isLoading and
 * mListRequest, and the refresh, retry and send paths reset p to 0 so the next reply replaces the
 * list. Like and comment counts change on screen first and are copied into mEntity and passed to
 * Constants.homeActivity through setZanAndPl.
 */
package com.alvara.beautifulhair.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.adapter.MMDCommentAdapter;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.MMDCommentEntity;
import com.alvara.beautifulhair.entity.MMDCommentListEntity;
import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.entity.ZanEntity;
import com.alvara.beautifulhair.shop.ShopInfoActivity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 美美哒详情
 * 
 */
public class MMDInfoActivity extends FinalActivity implements
        AdapterView.OnItemClickListener, Serializable {
    // 日志标签
    private static final String TAG = "MMDInfoActivity";

    // 上下文
    private Context mContext = null;

    // 页数和是否正在加载标志
    private int p = 0;
    // Counts list requests, so a reply that a later request replaced can be told apart.
    private int mListRequest = 0;
    /**
     * True only after a page came back with exactly 20 comments; the scroll listener asks for the
     * next page only while it is true, and refresh, retry and send set it false until their reply
     * arrives.
     */
    private boolean mFlagLoading = false;
    /**
     * Set by the scroll listener just before it requests a page and cleared when a current reply
     * arrives, so repeated idle scroll events cannot request the same page twice.
     */
    private boolean isLoading = false;

    /**
     * Inner "loading more" view of the list footer; visible only while a further page may exist.
     */
    private RelativeLayout mViewFoot = null;

    // 图片缓存引用
    private FinalBitmap mFinalBitmap;
    /**
     * Picture placeholder, decoded once in initView and shown in each picture slot until
     * FinalBitmap loads its URL, or kept when the URL is blank.
     */
    private Bitmap mDefaultBitmap = null;
    /**
     * Avatar placeholder, used the same way for the author's head icon.
     */
    private Bitmap mDefaultBitmap2 = null;

    private MMDCommentAdapter mAdapter;
    /**
     * Holds the most recent comment page reply; its list is what getList hands to the adapter.
     */
    private MMDCommentListEntity mCommentEntity;

    private String mKeyword = "";

    /**
     * Created in onCreate; each request that shows its progress dialog dismisses it in its
     * callback.
     */
    private ShowAlertDialog mDialog = null;

    // 顶部导航栏
    @ViewInject(id = R.id.top_view_title)
    private TextView mTextTopTitle;
    /**
     * The click attribute names the public method taking a View that handles taps, so renaming
     * either side breaks the binding.
     */
    @ViewInject(id = R.id.top_view_btn_left, click = "btnLeft")
    private ImageButton mTopBtnLeft;

    /**
     * Wraps the ListView that initView takes out with getRefreshableView and uses for the header,
     * footer and comments.
     */
    @ViewInject(id = R.id.mmd_info_listview)
    PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    @ViewInject(id = R.id.mmd_info_et_send)
    private EditText mEditSend;
    @ViewInject(id = R.id.mmd_info_tv_send, click = "btnSend")
    private TextView mTextSent;
    @ViewInject(id = R.id.mmd_info_tv_comment)
    private TextView mTextComment;
    @ViewInject(id = R.id.mmd_info_tv_zan)
    private TextView mTextZan;

    @ViewInject(id = R.id.mmd_info_ly_zan, click = "btnZan")
    private LinearLayout mLayoutZan;
    @ViewInject(id = R.id.mmd_info_ly_comment, click = "btnComment")
    private LinearLayout mLayoutComment;
    @ViewInject(id = R.id.mmd_info_iv_zan)
    private ImageView mImgVZan;
    /**
     * Backdrop behind the send panel; tapping it closes the panel and the keyboard.
     */
    @ViewInject(id = R.id.mmd_info_iv_bg, click = "btnSendBg")
    private ImageView mImgVSend;
    /**
     * Comment input panel, shown by btnComment and by the layout listener when the keyboard opens,
     * hidden when it closes.
     */
    @ViewInject(id = R.id.mmd_info_ly_send)
    private RelativeLayout mLayoutSend;

    /**
     * Root layout whose height the global layout listener compares with the window to tell whether
     * the keyboard is open.
     */
    @ViewInject(id = R.id.mmd_info_ly_main)
    private RelativeLayout mLayoutMain;

    /**
     * Loading overlay, visible until the first current getList reply hides it.
     */
    @ViewInject(id = R.id.data_loading)
    private RelativeLayout mLayoutLoading;
    @ViewInject(id = R.id.data_loading_img)
    private ImageView mImgVLoading;
    /**
     * Looping frame animation on the loading image, started in initAnima.
     */
    private AnimationDrawable animaition;
    /**
     * Error overlay, shown when a comment list request fails; its button calls btnError.
     */
    @ViewInject(id = R.id.data_error)
    private RelativeLayout mLayoutError;
    @ViewInject(id = R.id.error_cxjz, click = "btnError")
    private ImageButton mBtnError;

    /**
     * The post on screen; null until onCreate or getMMDInfo sets it, and every request and header
     * field reads it, so nothing here may run before that.
     */
    private MMDEntity mEntity;

    /**
     * 左上角返回按钮事件
     * 
     * @param view
     */
    public void btnLeft(View view) {
        finish();
    }

    /**
     * 点击重新加载按钮刷新
     * 
     * @param view
     */
    public void btnError(View view) {
        mKeyword = "";
        // Clears the comments and resets paging so getList asks for page 1 again behind the
        // loading overlay.
        mAdapter.clearAll();
        mFlagLoading = false;
        // getList increments p before sending, so 0 here yields page 1, whose reply clears the
        // adapter.
        p = 0;
        mLayoutLoading.setVisibility(View.VISIBLE);
        mLayoutError.setVisibility(View.GONE);
        // 刷新列表
        getList();
    }

    private void initAnima() {
        mTopBtnLeft.setVisibility(View.VISIBLE);
        // Loads the animation-list as the loading image's background and reads it back as an
        // AnimationDrawable; also shows the back button.
        mImgVLoading.setBackgroundResource(R.anim.anim_loading);
        animaition = (AnimationDrawable) mImgVLoading.getBackground();
        animaition.setOneShot(false);
        // Stopping a running animation first makes start replay it from its first frame.
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    /**
     * Closes the send panel, its backdrop and the soft keyboard without sending.
     */
    public void btnSendBg(View view) {
        mImgVSend.setVisibility(View.GONE);
        mLayoutSend.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * 发送评论
     * 
     * @param view
     */
    public void btnSend(View view) {
        String content = mEditSend.getText().toString();
        // Blank input does nothing: the panel stays open and no request is sent.
        if (!StringUtils.isBlank(content)) {
            mImgVSend.setVisibility(View.GONE);
            mLayoutSend.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditSend.getWindowToken(), 0); // 强制隐藏键盘
            // Progress dialog covers the send request and is dismissed first thing in the
            // callback.
            mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
            RemoteUtils.sendMMD(mEntity.id, content,
                    new WHTTHttpRequestCallBack() {
                        @Override
                        public void result(Object obj) {
                            mDialog.dismissProgressDlg();
                            final BaseEntity entity = (BaseEntity) obj;
                            if (!entity.success) {
                                Toast.makeText(mContext, entity.msg,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "发送成功！",
                                        Toast.LENGTH_SHORT).show();
                                // The comment count is read back from the label, so it must hold
                                // an integer; "7" becomes "8" on screen and in mEntity.comment,
                                // which the home screen then receives.
                                int num = Integer.parseInt(mTextComment
                                        .getText().toString().trim());
                                mTextComment.setText((num + 1) + "");
                                mEntity.comment = (num + 1) + "";
                                if (Constants.homeActivity != null) {
                                    Constants.homeActivity
                                            .setZanAndPl(mEntity);
                                }
                                // Input cleared only on success, so a refused comment stays for
                                // another try.
                                mEditSend.setText("");
                                // 刷新评论列表
                                mFlagLoading = false;
                                // Reloads from page 1 so the new comment shows; paging is off
                                // until that reply sets mFlagLoading again.
                                p = 0;
                                getList();
                            }
                        }
                    });
        }
    }

    /**
     * 获取点赞状态
     */
    public void getZan() {
        // Asks the server whether the current user likes this post and sets the heart's selected
        // state; a failed reply leaves it unchanged.
        RemoteUtils.getZanMMD(mEntity.id, new WHTTHttpRequestCallBack() {
            @Override
            public void result(Object obj) {
                mDialog.dismissProgressDlg();
                final ZanEntity entity = (ZanEntity) obj;
                if (entity.success) {
                    // Only "0" means not liked; any other value selects the heart.
                    if (entity.is_praise.equals("0")) {
                        mImgVZan.setSelected(false);
                    } else {
                        mImgVZan.setSelected(true);
                    }
                }
            }
        });
    }

    /**
     * 设置点赞状态
     */
    public void setZan() {
        // Sends the like request for mEntity.id after btnZan has already updated the screen; a
        // successful reply changes nothing more.
        RemoteUtils.zanMMD(mEntity.id, new WHTTHttpRequestCallBack() {
            @Override
            public void result(Object obj) {
                mDialog.dismissProgressDlg();
                final ZanEntity entity = (ZanEntity) obj;
                // Refused or failed: the like state and count shown are put back as they were.
                if (!entity.success) {
                    Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
                    mImgVZan.setSelected(!mImgVZan.isSelected());
                    int num = Integer.parseInt(mTextZan.getText().toString().trim());
                    // Undo of the optimistic change: a like that took 4 to 5 is unselected here
                    // and 5 goes back to 4, and an unlike is restored the other way by adding 1.
                    num += mImgVZan.isSelected() ? 1 : -1;
                    mTextZan.setText(num + "");
                    mEntity.praise = num + "";
                    if (Constants.homeActivity != null) {
                        Constants.homeActivity.setZanAndPl(mEntity);
                    }
                }
            }
        });
    }

    /**
     * 
     * 点赞
     * 
     * @param view
     */
    public void btnZan(View view) {
        // 未登陆
        if (Constants.entityUser == null) {
            // Request code 111 is matched in onActivityResult, which reloads the like state after
            // a successful login.
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 111);
        } else {
            // The like state and count change at once, before the server answers. setZan puts
            // them back if the server refuses. The count is kept at 0 or above when unliking.
            if (mImgVZan.isSelected()) {
                mImgVZan.setSelected(false);
                int num = Integer.parseInt(mTextZan.getText().toString().trim());
                num--;
                // Unliking from a count of 0 leaves 0 rather than -1.
                if (num < 0) {
                    num = 0;
                }
                mTextZan.setText(num + "");
                mEntity.praise = num + "";
                if (Constants.homeActivity != null) {
                    Constants.homeActivity.setZanAndPl(mEntity);
                }

            } else {
                mImgVZan.setSelected(true);
                int num = Integer.parseInt(mTextZan.getText().toString().trim());
                num++;
                mTextZan.setText(num + "");
                mEntity.praise = num + "";
                if (Constants.homeActivity != null) {
                    Constants.homeActivity.setZanAndPl(mEntity);
                }
            }
            // The same request is sent for liking and unliking; only the post id goes with it.
            setZan();
        }
    }

    /**
     * 去发送评论
     * 
     * @param view
     */
    public void btnComment(View view) {
        // 未登陆
        if (Constants.entityUser == null) {
            // Commenting also needs a login; the same code 111 brings the user back through
            // onActivityResult.
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 111);
        } else {
            // Shows the panel and backdrop, focuses the input and toggles the keyboard open; the
            // layout listener then keeps the panel in step with the keyboard.
            mImgVSend.setVisibility(View.VISIBLE);
            mLayoutSend.setVisibility(View.VISIBLE);
            mEditSend.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEditSend
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mmd_info);
        mContext = this;
        mDialog = new ShowAlertDialog(mContext);

        // 设置顶部栏颜色
        RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
        // Constants.sex "1" picks the man colour for the top bar; any other value picks the woman
        // colour.
        if (Constants.sex.equals("1")) {
            // 男
            mViewTop.setBackgroundResource(R.color.man);
        } else {
            mViewTop.setBackgroundResource(R.color.woman);
        }

        // A push-started screen has only the post id, so the post is fetched before any view is
        // set up.
        boolean push = getIntent().getBooleanExtra("push", false);
        if (push) {
            getMMDInfo(getIntent().getStringExtra("id"));
        } else {
            mEntity = (MMDEntity) getIntent().getSerializableExtra("entity");
            // initView must run before getList, because the reply uses mAdapter and mViewFoot,
            // which initView creates.
            initAnima();
            initView();
            // 获取点赞状态
            if (Constants.entityUser != null) {
                getZan();
            }
            getList();
        }
    }

    /**
     * Loads a post by id; a failed reply or an empty list shows a message and closes the screen,
     * otherwise the first post becomes mEntity and setup runs as in onCreate.
     */
    public void getMMDInfo(String sid) {
        mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
        RemoteUtils.getMMDInfo(sid, new WHTTHttpRequestCallBack() {
            @Override
            public void result(Object obj) {
                final MMDListEntity entity = (MMDListEntity) obj;
                mDialog.dismissProgressDlg();
                // 请求失败
                if (!entity.success) {
                    Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else if (entity.list.size() > 0) {
                    mEntity = entity.list.get(0);
                    initAnima();
                    initView();
                    // 获取点赞状态
                    if (Constants.entityUser != null) {
                        getZan();
                    }
                    getList();
                } else {
                    Toast.makeText(mContext, "未找到美美哒！", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
        });
    }

    private void initView() {
        // addOnGlobalLayoutListener:添加当前视图树完成布局以后将调用监听接口的回调方法
        mLayoutMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The difference between the window's root height and the main layout's
                        // height is taken as the keyboard height.
                        int heightDiff = mLayoutMain.getRootView().getHeight()
                                - mLayoutMain.getHeight();
                        Log.v(TAG, "detailMainRL.getRootView().getHeight() = "
                                + mLayoutMain.getRootView().getHeight());
                        Log.v(TAG, "detailMainRL.getHeight() = "
                                + mLayoutMain.getHeight());
                        // More than 100 pixels counts as keyboard open: root 1920 and main 1100
                        // give 820, so the panel shows; main 1850 gives 70, so it hides.
                        if (heightDiff > 100) {
                            Log.v(TAG, "键盘弹出状态");
                            mLayoutSend.setVisibility(View.VISIBLE);
                            mEditSend.requestFocus();
                        } else {
                            Log.v(TAG, "键盘收起状态");
                            // Closing the keyboard by any means also closes the send panel and its
                            // backdrop.
                            mLayoutSend.setVisibility(View.GONE);
                            mImgVSend.setVisibility(View.GONE);
                        }
                    }
                });
        mTextTopTitle.setText("详情");

        // Image loader shared across the app through MyApplication; the comment adapter is given
        // the same one.
        mFinalBitmap = MyApplication.getFinalBitmap();

        Resources res = mContext.getResources();
        mDefaultBitmap = BitmapFactory.decodeResource(res,
                R.drawable.bg_home_picture_default);
        mDefaultBitmap2 = BitmapFactory.decodeResource(res,
                R.drawable.bg_home_head_default);
        // 下拉刷新
        mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads page 1, and onRefreshComplete in the reply ends the pull
                // indicator.
                mFlagLoading = false;
                p = 0;
                getList();
            }
        });

        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setBackgroundResource(R.color.transparent);
        mListView.setSelector(R.color.transparent);

        // 底部正在加载中的视图文件
        RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.layout_list_foot, null);
        mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
        mViewFoot.setVisibility(View.GONE);
        mListView.addFooterView(ViewFoot);

        LinearLayout ViewHeader = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.layout_mmd_info_header, null);

        // 头布局控件
        LinearLayout userInfo = (LinearLayout) ViewHeader
                .findViewById(R.id.mmd_info_ly_user);
        CircleImageView icon = (CircleImageView) ViewHeader
                .findViewById(R.id.mmd_info_iv_icon);
        // Default avatar first, so the slot is never empty while FinalBitmap fetches the URL.
        icon.setImageBitmap(mDefaultBitmap2);
        if (!StringUtils.isBlank(mEntity.u_icon)) {
            mFinalBitmap.display(icon, mEntity.u_icon);
        } else {
            icon.setImageBitmap(mDefaultBitmap2);
        }
        TextView name = (TextView) ViewHeader
                .findViewById(R.id.mmd_info_tv_name);
        TextView job = (TextView) ViewHeader.findViewById(R.id.mmd_info_tv_job);
        TextView time = (TextView) ViewHeader
                .findViewById(R.id.mmd_info_tv_time);
        TextView shop = (TextView) ViewHeader
                .findViewById(R.id.mmd_info_tv_shop);

        TextView content = (TextView) ViewHeader
                .findViewById(R.id.mmd_info_tv_content);

        ImageView ivShop = (ImageView) ViewHeader
                .findViewById(R.id.mmd_info_iv_shop);
        ImageView img1 = (ImageView) ViewHeader
                .findViewById(R.id.mmd_info_iv_img1);
        ImageView img2 = (ImageView) ViewHeader
                .findViewById(R.id.mmd_info_iv_img2);
        ImageView img3 = (ImageView) ViewHeader
                .findViewById(R.id.mmd_info_iv_img3);
        View view2 = ViewHeader.findViewById(R.id.mmd_info_view_img2);
        View view3 = ViewHeader.findViewById(R.id.mmd_info_view_img3);

        // Type "2" shows the job line and hides the shop icon; type "1" and any other value share
        // one style with job hidden and shop icon shown.
        if (mEntity.type.equals("1")) {
            name.setTextColor(Color.parseColor("#282828"));
            shop.setTextColor(Color.parseColor("#ff6e8b"));
            job.setVisibility(View.GONE);
            ivShop.setVisibility(View.VISIBLE);
        } else if (mEntity.type.equals("2")) {
            name.setTextColor(Color.parseColor("#ff4949"));
            shop.setTextColor(Color.parseColor("#565353"));
            ivShop.setVisibility(View.GONE);
            job.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(Color.parseColor("#282828"));
            shop.setTextColor(Color.parseColor("#ff6e8b"));
            job.setVisibility(View.GONE);
            ivShop.setVisibility(View.VISIBLE);
        }

        name.setText(mEntity.u_name);
        job.setText(mEntity.u_job);
        // A blank m_id hides the shop name and icon and leaves the author row without a click
        // handler; otherwise tapping the row opens the shop through shopInfo.
        if (StringUtils.isBlank(mEntity.m_id)) {
            shop.setVisibility(View.GONE);
            ivShop.setVisibility(View.GONE);
        } else {
            userInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopInfo(mEntity.m_id);
                }
            });
            shop.setText(mEntity.m_name);
        }
        content.setText(mEntity.content);
        time.setText(mEntity.post_time);

        // Each picture is square, Constants.width pixels on both sides.
        img1.setLayoutParams(new LinearLayout.LayoutParams(Constants.width,
                Constants.width));
        img2.setLayoutParams(new LinearLayout.LayoutParams(Constants.width,
                Constants.width));
        img3.setLayoutParams(new LinearLayout.LayoutParams(Constants.width,
                Constants.width));
        // One to three pictures show that many slots, with view2 and view3 as the gaps before the
        // second and third; two pictures show img1, view2 and img2. No pictures or more than three
        // hide every slot.
        if (mEntity.imgs.size() == 1) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);

            img1.setImageBitmap(mDefaultBitmap);
            if (!StringUtils.isBlank(mEntity.imgs.get(0))) {
                mFinalBitmap.display(img1, mEntity.imgs.get(0));
            } else {
                img1.setImageBitmap(mDefaultBitmap);
            }

        } else if (mEntity.imgs.size() == 2) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);

            img1.setImageBitmap(mDefaultBitmap);
            if (!StringUtils.isBlank(mEntity.imgs.get(0))) {
                mFinalBitmap.display(img1, mEntity.imgs.get(0));
            } else {
                img1.setImageBitmap(mDefaultBitmap);
            }

            img2.setImageBitmap(mDefaultBitmap);
            if (!StringUtils.isBlank(mEntity.imgs.get(1))) {
                mFinalBitmap.display(img2, mEntity.imgs.get(1));
            } else {
                img2.setImageBitmap(mDefaultBitmap);
            }
        } else if (mEntity.imgs.size() == 3) {
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);

            img1.setImageBitmap(mDefaultBitmap);
            if (!StringUtils.isBlank(mEntity.imgs.get(0))) {
                mFinalBitmap.display(img1, mEntity.imgs.get(0));
            } else {
                img1.setImageBitmap(mDefaultBitmap);
            }

            img2.setImageBitmap(mDefaultBitmap);
            if (!StringUtils.isBlank(mEntity.imgs.get(1))) {
                mFinalBitmap.display(img2, mEntity.imgs.get(1));
            } else {
                img2.setImageBitmap(mDefaultBitmap);
            }

            img3.setImageBitmap(mDefaultBitmap);
            if (!StringUtils.isBlank(mEntity.imgs.get(2))) {
                mFinalBitmap.display(img3, mEntity.imgs.get(2));
            } else {
                img3.setImageBitmap(mDefaultBitmap);
            }
        } else {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }

        // Header added before setAdapter below, as ListView requires on older platform versions;
        // it takes list position 0.
        mListView.addHeaderView(ViewHeader);

        // 列表设置
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        // The adapter shares the app image loader so comment avatars use the same cache.
        mAdapter = new MMDCommentAdapter(mContext, mFinalBitmap);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);

        // Counts arrive as strings and are later parsed with Integer.parseInt by the send and like
        // code.
        mTextComment.setText(mEntity.comment);
        mTextZan.setText(mEntity.praise);
    }

    // 滑动加载
    private int visibleLastIndex;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The adapter count is compared with the last visible index from onScroll, which has
            // the header and footer subtracted.
            int itemsLastIndex = mAdapter.getCount();
            if (itemsLastIndex >= 0) {
                Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
                // Loads the next page only when scrolling stops with the footer in view, no
                // request running, and the last page full.
                if (scrollState == SCROLL_STATE_IDLE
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
            // Subtracting 2 removes the header and turns the last visible position into an adapter
            // index: header at 0, 20 comments at 1 to 20, footer at 21; first 12 with 10 visible
            // gives 20, equal to the count, so page 2 loads.
            visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Taps on comments are only logged.
        Log.e("onItemClick", position + "");
    }

    // 查询评论列表
    public void getList() {
        // Pages are 1-based with 20 comments each; p is incremented before sending, so callers
        // that want page 1 set it to 0 first.
        p++;
        // Token for this request; only the reply whose token still equals mListRequest updates the
        // screen.
        final int request = ++mListRequest;
        RemoteUtils.getMMDCommentList(mEntity.id, p + "", "20",
                new WHTTHttpRequestCallBack() {
                    @Override
                    public void result(Object obj) {
                        // A refresh, retry or new filter sent a later request, so this reply is stale.
                        if (request != mListRequest) {
                            return;
                        }
                        mLayoutLoading.setVisibility(View.GONE);
                        mLayoutError.setVisibility(View.GONE);
                        final MMDCommentListEntity entity = (MMDCommentListEntity) obj;
                        // Ends the pull indicator and frees the scroll listener for further
                        // requests, also when the request failed.
                        mPullToRefreshListView.onRefreshComplete();
                        isLoading = false;
                        if (!entity.success) {
                            mLayoutError.setVisibility(View.VISIBLE);
                        } else {
                            // 如果是第一页则清空全部
                            if (p == 1) {
                                mAdapter.clearAll();
                            }

                            // With nothing in the adapter, a placeholder entry marked nodata "1"
                            // is handed to setNoData before the new page is added.
                            if (mAdapter.mListEntity.size() == 0) {
                                MMDCommentEntity nodata = new MMDCommentEntity();
                                nodata.nodata = "1";
                                mAdapter.setNoData(nodata);
                            }

                            mCommentEntity = entity;
                            mAdapter.setData(mCommentEntity.list);
                            // Exactly 20 means more may exist: 20 shows the footer and enables
                            // paging, 12 hides it and stops.
                            if (mCommentEntity.list.size() == 20) {
                                mFlagLoading = true;
                                mViewFoot.setVisibility(View.VISIBLE);
                            } else {
                                mFlagLoading = false;
                                mViewFoot.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 111 comes from btnZan and btnComment; after a successful login the user screen is
        // refreshed if open and the like state reloaded, but the tap is not repeated.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                if (Constants.userActivity != null) {
                    Constants.userActivity.initUser();
                }
                getZan();
            }
        }
    }

    /**
     * Loads the shop by id and opens ShopInfoActivity with the first result as its "entity" extra;
     * a failure or empty list shows a message and stays here.
     */
    public void shopInfo(String sid) {
        mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
        RemoteUtils.getShopInfo(sid, new WHTTHttpRequestCallBack() {
            @Override
            public void result(Object obj) {
                final ShopListEntity entity = (ShopListEntity) obj;
                mDialog.dismissProgressDlg();
                // 请求失败
                if (!entity.success) {
                    Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
                            .show();
                } else if (entity.list.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ShopInfoActivity.class);
                    intent.putExtra("entity", entity.list.get(0));
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "未找到商户！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
