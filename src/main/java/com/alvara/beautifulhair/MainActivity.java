/*
 * Hosts four child activities as tabs inside one window. A click is matched against TAB_IDS, and
 * the activity at the same index in TABS is started through the local activity manager, with its
 * window view placed in the content frame. TABS and TAB_IDS are parallel arrays, so a tab is added
 * by extending both at the same index. mCurrent records the shown tab, and colorTabs paints it in
 * the theme colour chosen by Constants.sex.
 */
package com.alvara.beautifulhair;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.shop.ShopActivity;
import com.alvara.beautifulhair.user.UserActivity;
import com.alvara.beautifulhair.utils.Constants;

/**
 * The main screen: a bottom bar of four tabs, each an activity whose window is shown in the
 * content area.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	private static final Class<?>[] TABS = { HomeActivity.class, ShopActivity.class, OrderActivity.class,
			UserActivity.class };
	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_shop, R.id.main_tab_order,
			R.id.main_tab_user };

	private FrameLayout mLayoutContent;
	/**
	 * -1 matches no tab, so the first showTab(0) from onCreate always loads the home activity.
	 */
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mLayoutContent = (FrameLayout) findViewById(R.id.main_content);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	public void showTab(int index) {
		// Clicking the tab already shown skips the reload and only recolours the bar.
		if (index != mCurrent) {
			mCurrent = index;
			Intent intent = new Intent(this, TABS[index]);
			// The class's simple name serves as the child's id in the local activity manager, one
			// id per tab.
			View decor = getLocalActivityManager().startActivity(TABS[index].getSimpleName(), intent)
					.getDecorView();
			mLayoutContent.removeAllViews();
			mLayoutContent.addView(decor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		colorTabs();
	}

	/** The chosen tab takes the theme's colour. */
	private void colorTabs() {
		// Constants.sex is read on every call, so a theme change shows the next time the tabs are
		// recoloured, such as in onResume.
		int on = getResources().getColor(Constants.sex.equals("1") ? R.color.man : R.color.woman);
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) findViewById(TAB_IDS[i]);
			tab.setSelected(i == mCurrent);
			tab.setTextColor(i == mCurrent ? on : Color.parseColor("#8d8d8d"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		colorTabs();
	}

	/** Back goes to the shown tab, which asks before leaving the app. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && current != null) {
			// For back, the down event goes to the child's onKeyDown and its result is returned;
			// other actions, such as the up event, are reported handled without reaching the
			// child, and the group's own dispatch is skipped.
			return event.getAction() != KeyEvent.ACTION_DOWN || current.onKeyDown(event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}
}
