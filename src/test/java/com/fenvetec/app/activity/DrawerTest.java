package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.CityGeocoder;
import com.fenvetec.app.R;

/** The drawer main screen (MainActivity): its menu switches the screens shown beside it. */
@Config(shadows = CityGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest extends AppTest {
	private MainActivity main;

	@Before
	public void inShenzhen() {
		CityGeocoder.at(22.5431, 114.0579, "深圳市", "深圳市福田区深南大道1000号");
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tv_title_bar_content)).getText().toString();
	}

	/** Opens the drawer with the avatar button and picks a menu entry. */
	private void pick(int entry) {
		main.findViewById(R.id.iv_title_bar_back2).performClick();
		assertTrue(main.findViewById(R.id.lv).isShown());
		((ListView) main.findViewById(R.id.lv)).performItemClick(null, entry, entry);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void theDrawerSwitchesScreens() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.home_scr).isShown());
		pick(1);
		assertEquals("资 讯", title());
		assertTrue(main.findViewById(R.id.information_scr).isShown());
		assertFalse(main.findViewById(R.id.home_scr).isShown());
		assertFalse(main.findViewById(R.id.lv).isShown());
		pick(2); // orders need a login
		assertEquals("未登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("资 讯", title());
		pick(0);
		assertEquals("酒 品", title());
		assertTrue(main.findViewById(R.id.home_scr).isShown());
	}

	@Test
	public void loggedInTheDrawerShowsTheAccountAndOpensMyCentre() throws Exception {
		login("13800000002", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> "小李".contentEquals(((TextView) main.findViewById(R.id.main_head_name)).getText()));
		assertFalse(main.findViewById(R.id.bt_logerreg).isShown());
		pick(4);
		assertEquals("个人中心", title());
		main.findViewById(R.id.rl_fixpass_mycenter).performClick();
		assertEquals(FixPasswordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
