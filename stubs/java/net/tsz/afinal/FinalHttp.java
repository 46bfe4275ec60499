/*
 * A small replacement of afinal's net.tsz.afinal.FinalHttp, written for this project (afinal is
 * served by no Maven registry). It hands each request on to one loopj AsyncHttpClient (1.4.4) per
 * FinalHttp, so headers added with addHeader go with every later request of that instance (the
 * same name again replaces the value). Without params the whole query is in the URL and no body is
 * sent; post with AjaxParams sends a form-urlencoded UTF-8 body. A 2xx reply goes to
 * AjaxCallBack.onSuccess with the body as a String; any other status or an I/O error goes to
 * onFailure(Throwable, status or 0, body or message). Callbacks run on the calling thread's looper.
 * loopj's handler reaches its callbacks only through a weak reference, so each request's handler is
 * held here until it finishes; otherwise a garbage collection can drop the reply unseen.
 */
package net.tsz.afinal;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FinalHttp {

	private final AsyncHttpClient client = new AsyncHttpClient();

	/** Handlers of requests not finished yet. */
	private static final Set<Handler> PENDING = Collections.synchronizedSet(new HashSet<Handler>());

	public void addHeader(String header, String value) {
		client.addHeader(header, value);
	}

	/** Sets the socket factory used for https URLs. */
	public void configSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		client.setSSLSocketFactory(sslSocketFactory);
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		client.get(url, new Handler(callBack));
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		client.post(url, new Handler(callBack));
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		client.post(url, params.getRequestParams(), new Handler(callBack));
	}

	public void put(String url, AjaxCallBack<String> callBack) {
		client.put(url, new Handler(callBack));
	}

	public void delete(String url, AjaxCallBack<String> callBack) {
		client.delete(url, new Handler(callBack));
	}

	/** Turns loopj's callbacks into afinal's. */
	private static class Handler extends AsyncHttpResponseHandler {

		private final AjaxCallBack<String> callBack;

		Handler(AjaxCallBack<String> callBack) {
			this.callBack = callBack;
			PENDING.add(this);
		}

		@Override
		public void onFinish() {
			PENDING.remove(this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			callBack.onSuccess(text(responseBody));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			String msg = text(responseBody);
			if (msg.length() == 0 && error != null) {
				msg = error.toString();
			}
			callBack.onFailure(error, statusCode, msg);
		}

		private static String text(byte[] body) {
			if (body == null) {
				return "";
			}
			return new String(body, StandardCharsets.UTF_8);
		}
	}
}
