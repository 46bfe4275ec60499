/*
 * Sorts friends with PinyinComparator and expects letters in order with the "#" entry last. Within
 * L, 李雷 must sort before 刘洋.
 */
package com.fenvetec.app.myfriendview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.fenvetec.app.bean.MyFriend;

public class PinyinComparatorTest {

	@Test
	public void ordersByPinyinWithOthersLast() {
		assertEquals("zhangwei", CharacterParser.getInstance().getSelling("张伟"));
		List<MyFriend> friends = new ArrayList<>();
		for (String[] f : new String[][] { { "张伟", "Z" }, { "8号", "#" }, { "刘洋", "L" }, { "Tom", "T" }, { "李雷", "L" } }) {
			MyFriend friend = new MyFriend();
			friend.setFriendName(f[0]);
			friend.setSortLetters(f[1]);
			friends.add(friend);
		}
		Collections.sort(friends, new PinyinComparator());
		List<String> names = new ArrayList<>();
		for (MyFriend f : friends)
			names.add(f.getFriendName());
		assertEquals(Arrays.asList("李雷", "刘洋", "Tom", "张伟", "8号"), names);
	}
}
