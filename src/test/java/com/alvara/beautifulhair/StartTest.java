package com.alvara.beautifulhair;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.home.SexActivity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.shop.ShopActivity;
import com.alvara.beautifulhair.user.UserActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.UserPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartSavesTheChoiceAndOpensTheMainScreenInThatTheme() {
		Constants.sex = "";
		SexActivity sex = start(SexActivity.class);
		assertTrue(!sex.isFinishing());
		click(sex, R.id.sex_ly_m);
		assertEquals("1", UserPreferences.loadSexPref(sex));
		MainActivity main = next(sex, MainActivity.class);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		int man = RuntimeEnvironment.getApplication().getResources().getColor(R.color.man);
		assertEquals(man, ((ColorDrawable) home.findViewById(R.id.top_view).getBackground()).getColor());
	}

	@Test
	public void aStartWithASavedThemeGoesStraightToTheMainScreen() {
		UserPreferences.saveSexPref(RuntimeEnvironment.getApplication(), "2");
		Constants.sex = "";
		SexActivity sex = start(SexActivity.class);
		assertTrue(sex.isFinishing());
		assertEquals("2", Constants.sex);
		next(sex, MainActivity.class);
	}

	@Test
	public void theBottomBarShowsEachTab() {
		MainActivity main = start(MainActivity.class);
		int[] tabs = { R.id.main_tab_shop, R.id.main_tab_order, R.id.main_tab_user, R.id.main_tab_home };
		Class<?>[] shown = { ShopActivity.class, OrderActivity.class, UserActivity.class, HomeActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(shown[i], current.getClass());
			assertTrue(main.findViewById(tabs[i]).isSelected());
			assertTrue(current.getWindow().getDecorView().getParent() != null);
		}
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
