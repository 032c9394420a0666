package com.evvalor.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a URL off the main thread: GET when post is empty, else POST with post as the form body.
 * The callback runs on the main thread with 0 and the reply (the text, or with the JSONObject
 * constructor the reply parsed as a JSON object), or with a non-zero code and null on failure.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WebTask extends AsyncTask<Object, Void, Object> {

	public static final int CODE_NETWORK_ERROR = 1;
	public static final int CODE_PARSE_ERROR = 2;

	private final String url;
	private final String post;
	private final ResultCallback callback;
	private final boolean asJson;
	private int code = 0;

	public WebTask(Context context, String url, String post, ResultCallback<String> callback) {
		this.url = url;
		this.post = post;
		this.callback = callback;
		this.asJson = false;
	}

	public WebTask(Context context, String url, String post, ResultCallback<JSONObject> callback, JSONObject json) {
		this.url = url;
		this.post = post;
		this.callback = callback;
		this.asJson = true;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String reply;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (post.length() > 0) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(post.getBytes("UTF-8"));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
				reply = body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			code = CODE_NETWORK_ERROR;
			return null;
		}
		if (!asJson) return reply;
		try {
			return new JSONObject(reply);
		} catch (JSONException e) {
			code = CODE_PARSE_ERROR;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.onResult(code, result);
	}
}
