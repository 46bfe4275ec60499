package com.fenvetec.app.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An https socket factory that accepts every certificate and host name.
 */
public class SSLTrustAllSocketFactory extends SSLSocketFactory {
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLTrustAllSocketFactory(KeyStore truststore) throws Exception {
		super(truststore);
		TrustManager trustAll = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		sslContext.init(null, new TrustManager[] { trustAll }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	/** Hides the inherited method, which gives the normal, checking factory. */
	public static SSLSocketFactory getSocketFactory() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory factory = new SSLTrustAllSocketFactory(trustStore);
			factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			return factory;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
