/*
 * Keeps one static Volley RequestQueue, built from the supplied context while the field is null
 * and returned as-is afterwards. GET and POST are plain integer codes.
 */
package com.obmetra.www.obmetra.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

	public static int GET = 0;
	public static int POST = 1;

	private static RequestQueue myQueue = null;

	public static RequestQueue getQueue(Context context) {
		if (myQueue == null) {
			synchronized (VolleyHelper.class) {
				myQueue = Volley.newRequestQueue(context);
			}

			return myQueue;
		} else {
			return myQueue;
		}
	}
}
