/*
 * Shows a web page inside the app under a top bar whose colour follows Constants.sex, with the
 * title and address taken from the starting intent's "title" and "url" extras and a left button
 * that closes the screen.
 */
package com.alvara.beautifulhair;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.utils.Constants;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * A web page with its title, opened from a message with "title" and "url".
 */
public class GuangGaoActivity extends FinalActivity {

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.guanggao_webview)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; FinalActivity fills the @ViewInject fields during
		// setContentView, so they are null until it runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guanggao);

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		mTextTopTitle.setText(getIntent().getStringExtra("title"));
		mTopBtnLeft.setVisibility(View.VISIBLE);

		// Links open inside this screen rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Bound by name through the click attribute on mTopBtnLeft, so renaming it leaves the button
	 * without a handler.
	 */
	public void btnLeft(View v) {
		this.finish();
	}
}
