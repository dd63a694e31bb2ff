/*
 * Makes a request signature from a method, path, parameter map and secret, turning any encoding or
 * digest failure into OpensnsException.
 */
package com.ixvotec.sig;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an order request: HMAC-SHA1, Base64, of METHOD & encoded path & encoded sorted "k=v" pairs.
 */
public class SnsSigCheck {

	public static String makeSig(String method, String urlPath, HashMap<String, String> params, String secret)
			throws OpensnsException {
		try {
			List<String> keys = new ArrayList<String>(params.keySet());
			// Sorting gives a fixed order that HashMap iteration would not. Values go in as given,
			// and only the joined string is URL-encoded: method get with {b=2, a=1} gives
			// GET&encoded path&a%3D1%26b%3D2.
			Collections.sort(keys);
			StringBuilder pairs = new StringBuilder();
			for (String key : keys) {
				if (pairs.length() > 0) {
					pairs.append("&");
				}
				pairs.append(key).append("=").append(params.get(key));
			}
			String source = method.toUpperCase() + "&" + URLEncoder.encode(urlPath, "UTF-8") + "&"
					+ URLEncoder.encode(pairs.toString(), "UTF-8");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP leaves out the line breaks Base64 would otherwise add.
			return Base64.encodeToString(mac.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException | GeneralSecurityException e) {
			throw new OpensnsException(e);
		}
	}
}
