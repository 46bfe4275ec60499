/*
 * Exercises the address list, address editing and city picker screens under Robolectric. Each list
 * screen's click only records the intent it started, so the test builds the edit screen from that
 * intent, fills its fields, saves, and hands the result code and intent back with receiveResult
 * before reading the list rows. The second test seeds two addresses straight into
 * ConsigneeNumberDao and reaches the list through the drawer's personal centre. The city test
 * fills the static Constants.AllCity list before the picker is built, since the grid is drawn from
 * it.
 */
package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetec.app.AppTest;
import com.fenvetec.app.R;
import com.fenvetec.app.activity2.SearchCityActivity;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.dao.ConsigneeNumberDao;

public class AddressAndCityTest extends AppTest {

	@Test
	public void addAddress() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be clicked.
		ShippingAddressActivity s = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		s.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		// getNextStartedActivity removes and returns the intent the add button started; nothing is
		// launched, so the test builds EditAddressActivity from this same intent.
		Intent add = shadowOf(s).getNextStartedActivity();
		EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
		((EditText) e.findViewById(R.id.et_name_xinjianshouhuodizhi)).setText("周杰");
		((EditText) e.findViewById(R.id.et_suozaidiqu_xinjianshouhuodizhi)).setText("深圳市");
		((EditText) e.findViewById(R.id.et_xiangxidizhi_xinjianshouhuodizhi)).setText("南山区8号");
		// The first save is made with the phone field still empty: the screen must refuse it with
		// a toast and stay open.
		e.findViewById(R.id.tv_save_xinjianshouhuodizhi).performClick();
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());

		((EditText) e.findViewById(R.id.et_fangshi_xinjianshouhuodizhi)).setText("13612345678");
		e.findViewById(R.id.tv_save_xinjianshouhuodizhi).performClick();
		assertTrue(e.isFinishing());
		// Passing back the same intent is what lets the list screen match the result to its
		// request; without it the list never hears of the new address.
		shadowOf(s).receiveResult(add, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		ListView ls = (ListView) s.findViewById(R.id.lv_shippingaddress);
		// The new row appears only after the result has been handled, so the test waits for it
		// instead of reading the list at once.
		waitUntil(() -> ls.getChildCount() == 1);
		// The row joins the region and the detail fields with nothing between them: "深圳市" +
		// "南山区8号" gives "深圳市南山区8号".
		assertEquals("深圳市南山区8号",
				((TextView) ls.getChildAt(0).findViewById(R.id.tv_dizhi_shouhuodizhi)).getText().toString());
	}

	/** Saves the address screen's form and hands its answer back to the list that opened it. */
	private static void save(Activity list, Intent edit, EditAddressActivity e) {
		// Unlike addAddress, no toast is checked here, so the form must already be complete.
		e.findViewById(R.id.tv_save_xinjianshouhuodizhi).performClick();
		shadowOf(list).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	/**
	 * Reads a child view of the list, so the row must be laid out on screen.
	 */
	private static String address(ListView ls, int row) {
		return ((TextView) ls.getChildAt(row).findViewById(R.id.tv_dizhi_shouhuodizhi)).getText().toString();
	}

	@Test
	public void myCentreListsAddsAndEditsTheTappedAddress() throws Exception {
		// Rows go straight into the local store, before any screen opens.
		ConsigneeNumberDao dao = new ConsigneeNumberDao(RuntimeEnvironment.getApplication());
		// The region is stored as "深圳#南山"; the list shows it as "深圳南山", with the '#' dropped.
		dao.add("周杰", "13612345678", "深圳#南山", "0");
		dao.add("林青", "13612345679", "北京#海淀", "0");
		login("13800000002", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The avatar button opens the drawer, and entry 4 of its menu is the personal centre.
		main.findViewById(R.id.iv_title_bar_back2).performClick();
		((ListView) main.findViewById(R.id.lv)).performItemClick(null, 4, 4); // 个人中心
		// Runs the work the menu click posted to the main thread, so the personal centre's views
		// exist before the address row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_dizhiguanl_mycenter).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShippingAddressMycenterActivity.class.getName(), open.getComponent().getClassName());
		// Built from the intent the personal centre started, as Android would build it.
		Activity m = Robolectric.buildActivity(ShippingAddressMycenterActivity.class, open).setup().get();
		ListView ls = (ListView) m.findViewById(R.id.lv_shippingaddress);
		assertEquals("深圳南山", address(ls, 0));

		m.findViewById(R.id.tv_title_bar_rigth_wein).performClick(); // 新增
		Intent add = shadowOf(m).getNextStartedActivity();
		EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
		((EditText) e.findViewById(R.id.et_name_xinjianshouhuodizhi)).setText("方文");
		((EditText) e.findViewById(R.id.et_fangshi_xinjianshouhuodizhi)).setText("13612345670");
		((EditText) e.findViewById(R.id.et_suozaidiqu_xinjianshouhuodizhi)).setText("广州");
		((EditText) e.findViewById(R.id.et_xiangxidizhi_xinjianshouhuodizhi)).setText("天河");
		// The four fields are all filled, so the save goes through and the activity returns its
		// result.
		save(m, add, e);
		shadowOf(Looper.getMainLooper()).idle();
		// Three rows: the two seeded addresses plus the one just added.
		assertEquals(3, ls.getChildCount());

		// Row 1 is the second seeded address; its pencil starts the edit screen with that row's
		// data.
		ls.getChildAt(1).findViewById(R.id.iv_bianji_shouhuodizhi).performClick(); // 林青's pencil
		Intent edit = shadowOf(m).getNextStartedActivity();
		e = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		// The name is already filled in, which shows the intent carried the tapped row.
		assertEquals("林青", ((EditText) e.findViewById(R.id.et_name_xinjianshouhuodizhi)).getText().toString());
		((EditText) e.findViewById(R.id.et_xiangxidizhi_xinjianshouhuodizhi)).setText("朝阳");
		// Only the detail field changes; name, phone and region are kept as filled in.
		save(m, edit, e);
		shadowOf(Looper.getMainLooper()).idle();
		// Region "北京" plus the new detail "朝阳" gives "北京朝阳": the tapped row was replaced, not
		// added.
		assertEquals("北京朝阳", address(ls, 1));
		// Row 0 is untouched by the edit of row 1.
		assertEquals("深圳南山", address(ls, 0));
	}

	@Test
	public void pickCity() throws Exception {
		// AllCity is static and outlives a single test, so it is emptied before the two cities are
		// added.
		Constants.AllCity.clear();
		Constants.AllCity.add("深圳");
		Constants.AllCity.add("北京");
		SearchCityActivity c = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
		GridView grid = (GridView) c.findViewById(R.id.my_location_gd);
		// The grid keeps the list's order, so position 1 is the second city added.
		assertEquals("北京", ((TextView) grid.getChildAt(1)).getText().toString());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The picker answers with result code 2 and the chosen city in the "city" extra.
		assertEquals(2, shadowOf(c).getResultCode());
		assertEquals("北京", shadowOf(c).getResultIntent().getStringExtra("city"));
	}
}
