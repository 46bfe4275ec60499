package com.fenvetec.app.myfriendview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin (through pinyin4j): each Chinese character becomes its first reading in lower
 * case without tone, e.g. "张三" gives "zhangsan"; other characters stay as they are.
 */
public class CharacterParser {
	/**
	 * Single instance made eagerly; the format is set once in the constructor and only read
	 * afterwards.
	 */
	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] readings = null;
			try {
				// Returns null for characters that are not Chinese, such as letters or digits; a
				// character with several readings gives several, and only the first is used.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// readings stays null here, so the character is kept as it is.
				e.printStackTrace();
			}
			sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
