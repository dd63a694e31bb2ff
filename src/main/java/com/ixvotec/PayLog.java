/*
 * Static logging helpers that write under the tag "BD_PAY" at debug, error or info level,
 * appending the stack trace of an optional throwable. All output is switched off when isLog is
 * false.
 */
package com.ixvotec;

import android.util.Log;

public class PayLog {
	
	private static final String TAG = "BD_PAY";
	private static boolean isLog = true; //是否打印Log控制
	
	private static void log(int priority, String msg, Throwable tr) {
		if (!isLog)
			return;
		try{
			// The message and the trace are joined with no separator. A null msg prints as "null"
			// through string concatenation.
			Log.println(priority, TAG, msg
                      + (tr == null ? "" : Log.getStackTraceString(tr)));
		}catch (Exception e) {
			Log.e(TAG,"Failed to log: " + e.getMessage());
		}
	}
	
	public static void d(Throwable tr, String msg) {
		if(!isLog){
			return;
		}
		try {
			log(Log.DEBUG, msg, tr);
		} catch (Exception e) {
			Log.e(TAG,"Failed to d: " + e.getMessage());
		}
	}
	
	public static void d(String msg) {
		d(null, msg);
	}
	
	public static void e(Throwable tr, String msg) {
		if(!isLog){
			return;
		}
		try {
			log(Log.ERROR, msg, tr);
		} catch (Exception e) {
			Log.e(TAG,"Failed to e: " + e.getMessage());
		}
	}
	
	public static void e(Throwable tr) {
		// Needs a non-null tr. Its message may be null, which then logs as "null".
		e(tr, tr.getMessage());
	}
	
	public static void i(String msg) {
		if(!isLog){
			return;
		}
		try {
			log(Log.INFO, msg, null);
		} catch (Exception e) {
			e(e);
		}
	}
}
