package com.fenvetec.app.myfriendview;

import java.util.Comparator;

import com.fenvetec.app.bean.MyFriend;

/**
 * Orders friends A to Z by their section letter, "#" last, and by the pinyin of the name within a
 * letter.
 */
public class PinyinComparator implements Comparator<MyFriend> {

	public int compare(MyFriend o1, MyFriend o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		// This check comes first because "#" sorts before "A" in string order, yet it must come
		// last.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		// Names within a letter are compared as pinyin, not by raw character codes.
		return parser.getSelling(o1.getFriendName()).compareTo(parser.getSelling(o2.getFriendName()));
	}
}
