/*
 * Lets the user pick a sex, saved both in preferences and in Constants.sex as "1" or "2". Started
 * without the "flag" extra, it is an entry screen: it caches screen sizes in Constants and goes
 * straight to MainActivity if a choice was saved before. Started with flag true, it returns
 * RESULT_OK to its caller after a pick.
 */
package com.alvara.beautifulhair.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alvara.beautifulhair.MainActivity;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.UserPreferences;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @ClassName: SexActivity
 */
public class SexActivity extends FinalActivity {

	private static final String TAG = "SexActivity";
	private Context mContext = null;
	/**
	 * True when opened with the "flag" extra. toMain then returns to the caller instead of opening
	 * MainActivity.
	 */
	private boolean mFlag = false;
	
	@ViewInject(click = "btnMan", id = R.id.sex_ly_m)
	private RelativeLayout mLayoutMan;
	@ViewInject(click = "btnWoman", id = R.id.sex_ly_w)
	private RelativeLayout mLayoutWoman;

	public void btnMan(View v) {
		UserPreferences.saveSexPref(mContext, "1");
		Constants.sex = "1";
		
		toMain();
	}
	public void btnWoman(View v) {
		UserPreferences.saveSexPref(mContext, "2");
		Constants.sex = "2";
		
		toMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sex);
		mContext = this;
		
		mFlag = getIntent().getBooleanExtra("flag", false);
		if (!mFlag) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Constants.width = dm.widthPixels;
			// One fifth of the screen width by integer division: a 1080-pixel width gives 216.
			Constants.width5_1 = dm.widthPixels / 5;
			Constants.height = dm.heightPixels;
			
			String sex = UserPreferences.loadSexPref(mContext);
			// A saved choice skips this screen. Constants.sex is restored before MainActivity
			// starts.
			if (!StringUtils.isBlank(sex)) {
				Constants.sex = sex;
				
				Intent i = new Intent(SexActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
			initView();
		}
	}
	private void initView() {
		
	}	
	
	/**
	 * Shared by both buttons after the choice is stored.
	 */
	public void toMain() {
		if (mFlag) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent i = new Intent(SexActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}
}
