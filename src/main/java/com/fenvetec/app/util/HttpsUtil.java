/*
 * Declares a public class with no fields or methods.
 */
package com.fenvetec.app.util;

public class HttpsUtil {
}
