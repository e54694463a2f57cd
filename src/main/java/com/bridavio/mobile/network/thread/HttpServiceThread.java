/*
 * Sends one HTTP request and yields the reply text, with null for any failure. run performs the
 * request on this thread and posts the result to the handler as message 0. post can also be called
 * directly from any worker thread.
 */
package com.bridavio.mobile.network.thread;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 网络请求线程：向url提交body（为null时不带请求体），应答文本作为msg.obj交给handler，请求失败时为null.
 */
public class HttpServiceThread extends Thread {
	private String url;
	private String body;
	private Handler handler;

	public HttpServiceThread(Context context, String url, String body, Handler handler) {
		this.url = url;
		this.body = body;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The reply, possibly null, becomes msg.obj and is handled on the handler's thread, not
		// this one.
		handler.sendMessage(handler.obtainMessage(0, post(url, body)));
	}

	/**
	 * 向url提交body（为null时不带请求体），返回应答文本，请求失败时为null
	 */
	public static String post(String url, String body) {
		String reply = null;
		try {
			// 地址中的中文等字符按UTF-8编码
			URL u = new URL(url);
			// Rebuilding through URI percent-encodes non-ASCII characters in the path and query;
			// any fragment is dropped.
			u = new URL(new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(),
					null).toASCIIString());
			HttpURLConnection connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			// Enabling output makes the request a POST; with a null body a plain GET is sent.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 leaves reply null, the same as an exception.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				reply = bytes.toString("UTF-8");
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply;
	}
}
