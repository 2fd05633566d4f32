/*
 * Builds HTTP calls to a word server and a translation service and adds each one to the shared
 * Volley queue from CGApplication. The methods return at once, and results arrive later through
 * the caller's Listener or ErrorListener. GET calls put their arguments in the query string and
 * expect a JSON object back. POST calls send form fields through an overridden getParams and
 * deliver the response as a raw string. Both server roots are static fields read once, when the
 * class loads; bmpToByteArray is a separate Bitmap helper.
 */
package com.calmetec.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.calmetec.CGApplication;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APIUtil {
	// Settings (Java system properties) point the app at another dictionary or translation server.
	private static final String base = System.getProperty("calmetec.api.base", "https://www.dictservice.example/");
	/**
	 * When the system property is not set, the built-in default root is used; every endpoint URL
	 * below is appended to one of these two roots.
	 */
	private static final String translateBase = System.getProperty("calmetec.translate.base", "http://fanyi.youdao.com/");

	public static void getWord( String word,
			Listener<JSONObject> doResponse, ErrorListener doError) {
        // Uri.encode percent-escapes the word, so "ice cream" is sent as ice%20cream and non-ASCII
        // letters become UTF-8 escapes.
        String url = base + "index.php?app=api&ac=word&ts=search&word="+Uri.encode(word);
        // With a null JSON body, Volley's JsonObjectRequest sends a GET, and the parsed JSONObject
        // goes to doResponse on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
    			doResponse, doError);
        CGApplication.getRequestQueue().add(jsonObjectRequest);
	}
	
	public static void login(final String email,final String password,
			Listener<String> doResponse, ErrorListener doError) {
		// The anonymous subclass overrides getParams, which Volley calls when it builds the POST
		// body, so email and password are sent form-encoded; they must be final so the inner class
		// can capture them.
		StringRequest request = new StringRequest(Method.POST, base + "index.php?app=api&ac=user&ts=login", doResponse, doError){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("email", email);
				m.put("password", password);
				return m;	
			}
		};
        CGApplication.getRequestQueue().add(request);
	}

	public static void logout(String email,String password,
		Listener<String> doResponse, ErrorListener doError) {		
	}
	public static void register(final String email,final String username, final String password,
			Listener<String> doResponse, ErrorListener doError) {
		// Same form-POST pattern as login, with username as a third field.
		StringRequest request = new StringRequest(Method.POST, base + "index.php?app=api&ac=user&ts=register", doResponse, doError){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("email", email);
				m.put("password", password);
				m.put("username", username);
				return m;	
			}
		};
        CGApplication.getRequestQueue().add(request);
	}
	public static void getVersion(
			Listener<JSONObject> doResponse, ErrorListener doError) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(base + "index.php?app=api&ac=other&ts=version", null,
				doResponse, doError);
		CGApplication.getRequestQueue().add(jsonObjectRequest);
	}
	public static void getSCB(String userkey,
			Listener<JSONObject> doResponse, ErrorListener doError) {
		// userkey goes into the query string exactly as the caller passes it, so the caller must
		// supply a value that is already URL-safe.
		String url = base + "index.php?app=api&ac=word&ts=scb&userkey="+userkey;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				doResponse, doError);
		CGApplication.getRequestQueue().add(jsonObjectRequest);
	}
	public static void getHotCigen( int num,
			Listener<JSONObject> doResponse, ErrorListener doError) {
		// num is an int, so it needs no escaping; num = 10 produces a URL ending in &num=10.
		String url = base + "index.php?app=api&ac=word&ts=hot&num="+num;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				doResponse, doError);
		CGApplication.getRequestQueue().add(jsonObjectRequest);
	}
	
	public static void delword(final String userkey,final String word, Listener<String> doResponse, ErrorListener doError){
		// delword and addword send the same two form fields and differ only in the ts value of the
		// endpoint.
		StringRequest request = new StringRequest(Method.POST, base + "index.php?app=api&ac=word&ts=scbdelword", doResponse, doError){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("userkey", userkey);
				m.put("word", word);
				return m;	
			}
		};
		CGApplication.getRequestQueue().add(request);
	}
	public static void addword(final String userkey,final String word, Listener<String> doResponse, ErrorListener doError){
		StringRequest request = new StringRequest(Method.POST, base + "index.php?app=api&ac=word&ts=scbaddword", doResponse, doError){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> m = new HashMap<String, String>();
				m.put("userkey", userkey);
				m.put("word", word);
				return m;	
			}
		};
		CGApplication.getRequestQueue().add(request);
	}

	public static  void translate(String content,
			Listener<JSONObject> doResponse, ErrorListener doError) throws UnsupportedEncodingException {
		// URLEncoder does form encoding, so a space becomes "+" here, unlike the %20 that
		// Uri.encode gives in getWord. UTF-8 is always available in Java, so the declared
		// exception does not occur in practice.
		String url = translateBase + "openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q="+URLEncoder.encode(content, "utf-8");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				doResponse, doError);
		CGApplication.getRequestQueue().add(jsonObjectRequest);
	}
	
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the whole bitmap is written
		// into the in-memory stream before any recycling.
		bmp.compress(CompressFormat.PNG, 100, output);
		// Recycling is safe only because compression has already finished; after this call the
		// caller must not draw or read bmp.
		if (needRecycle) {
			bmp.recycle();
		} 
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and the bytes have already been
			// copied into result.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
