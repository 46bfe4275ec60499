/*
 * A small replacement of afinal's net.tsz.afinal.http.AjaxCallBack, written for this project
 * (afinal is served by no Maven registry). FinalHttp calls onSuccess with the reply body and
 * onFailure on an I/O error or a reply status outside 2xx. Callers override the two methods and
 * call super, so both do nothing here.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/**
	 * @param t       the cause: an I/O error, or an HTTP error for a status outside 2xx
	 * @param errorNo the HTTP status, 0 when no reply came
	 * @param strMsg  the reply body if there was one, else the cause as text; never null
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
