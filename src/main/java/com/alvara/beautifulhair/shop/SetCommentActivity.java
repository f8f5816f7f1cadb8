/*
 * Shows a comment form where the user picks a rating of one to five stars and types text, then
 * posts both with the id taken from the launching intent's "id" extra. mStar is the shared state:
 * it starts at "0" and each star handler sets it to "1"–"5" and redraws the star images. The send
 * handler refuses to post until a star is chosen and the text is non-blank. It shows a progress
 * dialog during the request, and on success it returns RESULT_OK to the caller and closes.
 */
package com.alvara.beautifulhair.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SetCommentActivity extends FinalActivity {

	private static final String TAG = "SetCommentActivity";
	// 上下文
	private Context mContext = null;
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(click = "btnRight", id = R.id.top_view_textbtn_right)
	private Button mTopBtnRight;

	/**
	 * Rating as a string: "0" means nothing chosen yet, and btnRight will not send while it stays
	 * "0"; the star handlers overwrite it with "1" to "5".
	 */
	private String mStar = "0";
	// 评论内容
	@ViewInject(id = R.id.comment_et_content)
	private EditText mEditContent;
	@ViewInject(click = "btnStar1", id = R.id.comment_ly_star1)
	private RelativeLayout mLayoutStar1;
	@ViewInject(click = "btnStar2", id = R.id.comment_ly_star2)
	private RelativeLayout mLayoutStar2;
	@ViewInject(click = "btnStar3", id = R.id.comment_ly_star3)
	private RelativeLayout mLayoutStar3;
	@ViewInject(click = "btnStar4", id = R.id.comment_ly_star4)
	private RelativeLayout mLayoutStar4;
	@ViewInject(click = "btnStar5", id = R.id.comment_ly_star5)
	private RelativeLayout mLayoutStar5;

	@ViewInject(id = R.id.comment_iv_star1)
	private ImageView mImgVStar1;
	@ViewInject(id = R.id.comment_iv_star2)
	private ImageView mImgVStar2;
	@ViewInject(id = R.id.comment_iv_star3)
	private ImageView mImgVStar3;
	@ViewInject(id = R.id.comment_iv_star4)
	private ImageView mImgVStar4;
	@ViewInject(id = R.id.comment_iv_star5)
	private ImageView mImgVStar5;

	private ShowAlertDialog mDialog = null;
	/**
	 * Set in onCreate from the intent's "id" extra and passed unchanged as the first argument of
	 * sendComment.
	 */
	private String mId = "";

	public void btnLeft(View v) {
		this.finish();
	}

	/**
	 * Checks run in a fixed order, rating first and then content, so only the first failing check
	 * shows its toast.
	 */
	public void btnRight(View v) {

		String content = mEditContent.getText().toString();

		if (mStar.equals("0")) {
			Toast.makeText(mContext, "请评价星级!", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(content)) {
			Toast.makeText(mContext, "请输入内容!", Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the progress dialog appears so it does not cover the
			// screen during the request.
			imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0); // 强制隐藏键盘
			mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
			RemoteUtils.sendComment(mId, content, mStar,
					new WHTTHttpRequestCallBack() {
						@Override
						public void result(Object obj) {
							BaseEntity entity = (BaseEntity) obj;
							// The progress dialog is dismissed before the success check, so it
							// closes whether the server accepts or rejects the comment.
							mDialog.dismissProgressDlg();

							if (entity.success) {
								Toast.makeText(mContext, "发送成功!",
										Toast.LENGTH_SHORT).show();
								// Tells an activity that started this one for a result that the
								// comment was sent, and finish() returns to it.
								setResult(RESULT_OK);
								finish();
							} else {
								// On failure the server's own message is shown and the screen
								// stays open, so the user can retry.
								Toast.makeText(mContext, entity.msg,
										Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
	}

	// 星级1
	public void btnStar1(View v) {
		// Each star handler selects stars 1..n and deselects the rest, so the images always match
		// mStar; tapping star 2 after star 5 clears stars 3 to 5.
		mStar = "1";
		mImgVStar1.setSelected(true);
		mImgVStar2.setSelected(false);
		mImgVStar3.setSelected(false);
		mImgVStar4.setSelected(false);
		mImgVStar5.setSelected(false);
	}

	// 星级2
	public void btnStar2(View v) {
		mStar = "2";
		mImgVStar1.setSelected(true);
		mImgVStar2.setSelected(true);
		mImgVStar3.setSelected(false);
		mImgVStar4.setSelected(false);
		mImgVStar5.setSelected(false);
	}

	// 星级3
	public void btnStar3(View v) {
		mStar = "3";
		mImgVStar1.setSelected(true);
		mImgVStar2.setSelected(true);
		mImgVStar3.setSelected(true);
		mImgVStar4.setSelected(false);
		mImgVStar5.setSelected(false);
	}

	// 星级4
	public void btnStar4(View v) {
		mStar = "4";
		mImgVStar1.setSelected(true);
		mImgVStar2.setSelected(true);
		mImgVStar3.setSelected(true);
		mImgVStar4.setSelected(true);
		mImgVStar5.setSelected(false);
	}

	// 星级5
	public void btnStar5(View v) {
		mStar = "5";
		mImgVStar1.setSelected(true);
		mImgVStar2.setSelected(true);
		mImgVStar3.setSelected(true);
		mImgVStar4.setSelected(true);
		mImgVStar5.setSelected(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		mId = getIntent().getStringExtra("id");
		mContext = this;
		RelativeLayout mViewTop = (RelativeLayout) this
				.findViewById(R.id.top_view);

		// Only a sex value of "1" picks the man colour for the top bar; any other value falls to
		// the woman colour.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		// Runs after mContext is assigned, because ShowAlertDialog is built from it.
		initView();
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("评论");
		mTopBtnLeft.setVisibility(View.VISIBLE);

		mTopBtnRight.setText("发送");
		mTopBtnRight.setVisibility(View.VISIBLE);
	}
}
