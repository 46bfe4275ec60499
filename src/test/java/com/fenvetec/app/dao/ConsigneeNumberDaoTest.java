/*
 * Exercises ConsigneeNumberDao against a fresh Robolectric database. The tests cover add, lookup
 * by number, update and delete by number or by row id, and paging. They rely on rows taking ids 1,
 * 2 and onward in insertion order. Paging is expected to use pages of ten, newest first, while
 * findAll returns insertion order.
 */
package com.fenvetec.app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenvetec.app.bean.ConsigneeNumberInfo;

@RunWith(RobolectricTestRunner.class)
public class ConsigneeNumberDaoTest {
	private ConsigneeNumberDao dao;

	@Before
	public void setUp() {
		dao = new ConsigneeNumberDao(RuntimeEnvironment.getApplication());
	}

	@Test
	public void addFindUpdateAndDelete() {
		assertTrue(dao.add("张三", "13800000001", "深圳南山", "1"));
		assertTrue(dao.add("李四", "13800000002", "深圳福田", "0"));
		assertEquals("张三", dao.find("13800000001"));
		assertNull(dao.find("13900000000"));

		// Row id 1 is the first row added, so its number 13800000001 is replaced and can no longer
		// be found.
		assertTrue(dao.updata("13800000003", "王五", "广州", "0", "1"));
		assertNull(dao.find("13800000001"));
		assertEquals("王五", dao.find("13800000003"));
		// No row has id 99, so the update reports false.
		assertFalse(dao.updata("1", "x", "x", "0", "99"));

		dao.updateExecSQL("13800000004", "赵六", "珠海", "1", 2);
		assertEquals("赵六", dao.find("13800000004"));

		assertTrue(dao.delete("13800000003"));
		assertFalse(dao.delete("13800000003"));
		assertTrue(dao.deletetoId("2"));
		assertFalse(dao.deletetoId("2"));
		// The two rows are removed one by number and one by id, which empties the table.
		assertEquals(0, dao.getTotalCount());
	}

	@Test
	public void pagesAreNewestFirst() {
		for (int i = 1; i <= 12; i++) {
			dao.add("n" + i, "1380000" + String.format("%04d", i), "a" + i, "0");
		}
		assertEquals(12, dao.getTotalCount());
		assertEquals(12, dao.findAll().size());
		assertEquals("n1", dao.findAll().get(0).getName());

		// With 12 rows newest first, page 0 runs from n12 down to n3 and page 1 holds n2 and n1.
		List<ConsigneeNumberInfo> first = dao.findPage(0);
		assertEquals(10, first.size());
		assertEquals("n12", first.get(0).getName());
		List<ConsigneeNumberInfo> second = dao.findPage(1);
		assertEquals(2, second.size());
		assertEquals("n2", second.get(0).getName());

		// Offset 3 in the newest-first order is n9, and the next row is n8 with address a8.
		List<ConsigneeNumberInfo> part = dao.findPart(3, 2);
		assertEquals(2, part.size());
		assertEquals("n9", part.get(0).getName());
		assertEquals("a8", part.get(1).getAddress());
	}
}
