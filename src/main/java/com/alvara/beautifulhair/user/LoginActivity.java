/*
 * Runs a two-step login. btnVerify has the server send a code to the typed phone, and btnLogin
 * sends the phone and code back. Both check their fields, show the non-cancelable progress dialog
 * and dismiss it in the callback before acting on the reply. Only a successful reply that carries
 * a user writes the session into Constants and closes the screen; a failure shows the server's
 * message and keeps the screen open.
 */
package com.alvara.beautifulhair.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.LoginEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Login by phone number and SMS code. On success the user and token are kept in Constants and
 * the caller gets RESULT_OK.
 */
public class LoginActivity extends FinalActivity {

	private Context mContext = null;
	private ShowAlertDialog mDialog = null;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.login_et_phone)
	private EditText mEditPhone;
	@ViewInject(id = R.id.login_et_verify)
	private EditText mEditVerify;
	@ViewInject(click = "btnVerify", id = R.id.login_btn_verify)
	private Button mBtnVerify;
	@ViewInject(click = "btnLogin", id = R.id.login_btn_login)
	private Button mBtnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mContext = this;
		mDialog = new ShowAlertDialog(mContext);

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		mTextTopTitle.setText("登录");
		mTopBtnLeft.setVisibility(View.VISIBLE);
	}

	public void btnLeft(View v) {
		this.finish();
	}

	/** Asks the server to send the code to the phone. */
	public void btnVerify(View v) {
		// Trimmed, so a phone made only of spaces counts as blank and is refused before any
		// request.
		String phone = mEditPhone.getText().toString().trim();
		if (StringUtils.isBlank(phone)) {
			Toast.makeText(mContext, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.getVerify(phone, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				BaseEntity entity = (BaseEntity) obj;
				mDialog.dismissProgressDlg();
				// Nothing is stored on success; the user types the code, and only the login call
				// checks it.
				if (entity.success) {
					Toast.makeText(mContext, "验证码已发送!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void btnLogin(View v) {
		String phone = mEditPhone.getText().toString().trim();
		// The phone is checked first, so with both fields empty only the phone toast appears.
		String verify = mEditVerify.getText().toString().trim();
		if (StringUtils.isBlank(phone)) {
			Toast.makeText(mContext, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isBlank(verify)) {
			Toast.makeText(mContext, "请输入验证码!", Toast.LENGTH_SHORT).show();
			return;
		}
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.login(phone, verify, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				LoginEntity entity = (LoginEntity) obj;
				mDialog.dismissProgressDlg();
				// A success without l_user is treated as a failure, so entity.msg is shown even
				// then.
				if (entity.success && entity.l_user != null) {
					// MyApplication.logout clears these two again.
					Constants.entityUser = entity.l_user;
					// RemoteUtils sends TOKEN as the token field on every later request.
					Constants.TOKEN = entity.l_user.token;
					// The caller learns of the login only through RESULT_OK; closing with the left
					// button leaves Android's default RESULT_CANCELED.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
