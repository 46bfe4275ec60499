package com.fenvetec.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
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
		ShippingAddressActivity s = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		s.findViewById(R.id.tv_title_bar_rigth_wein).performClick();
		Intent add = shadowOf(s).getNextStartedActivity();
		EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
		((EditText) e.findViewById(R.id.et_name_xinjianshouhuodizhi)).setText("周杰");
		((EditText) e.findViewById(R.id.et_suozaidiqu_xinjianshouhuodizhi)).setText("深圳市");
		((EditText) e.findViewById(R.id.et_xiangxidizhi_xinjianshouhuodizhi)).setText("南山区8号");
		e.findViewById(R.id.tv_save_xinjianshouhuodizhi).performClick();
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());

		((EditText) e.findViewById(R.id.et_fangshi_xinjianshouhuodizhi)).setText("13612345678");
		e.findViewById(R.id.tv_save_xinjianshouhuodizhi).performClick();
		assertTrue(e.isFinishing());
		shadowOf(s).receiveResult(add, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		ListView ls = (ListView) s.findViewById(R.id.lv_shippingaddress);
		waitUntil(() -> ls.getChildCount() == 1);
		assertEquals("深圳市南山区8号",
				((TextView) ls.getChildAt(0).findViewById(R.id.tv_dizhi_shouhuodizhi)).getText().toString());
	}

	@Test
	public void myCentreListsSavedAddressesNewestFirst() throws Exception {
		ConsigneeNumberDao dao = new ConsigneeNumberDao(RuntimeEnvironment.getApplication());
		dao.add("周杰", "13612345678", "深圳南山", "0");
		dao.add("林青", "13612345679", "北京海淀", "0");
		ShippingAddressMycenterActivity m = Robolectric.buildActivity(ShippingAddressMycenterActivity.class).setup().get();
		ListView ls = (ListView) m.findViewById(R.id.lv_shippingaddress);
		assertEquals(2, ls.getAdapter().getCount());
		assertEquals("林青", ((TextView) ls.getAdapter().getView(0, null, ls)
				.findViewById(R.id.tv_name_shouhuodizhi)).getText().toString());
	}

	@Test
	public void pickCity() throws Exception {
		Constants.AllCity.clear();
		Constants.AllCity.add("深圳");
		Constants.AllCity.add("北京");
		SearchCityActivity c = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
		GridView grid = (GridView) c.findViewById(R.id.my_location_gd);
		assertEquals("北京", ((TextView) grid.getChildAt(1)).getText().toString());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(2, shadowOf(c).getResultCode());
		assertEquals("北京", shadowOf(c).getResultIntent().getStringExtra("city"));
	}
}
