package com.fenvetec.app.push;

public class ExampleUtil {

	/** True for null, "" or blanks only. */
	public static boolean isEmpty(String s) {
		// trim removes whitespace only at the ends, so " a " is not empty.
		return s == null || s.trim().length() == 0;
	}
}
