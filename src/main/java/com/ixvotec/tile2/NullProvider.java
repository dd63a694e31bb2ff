/*
 * acquire and release work per Activity: acquire opens a client on this provider's authority and
 * keeps it in a static map under that activity, and release takes it out and releases it. The
 * provider itself stores nothing; query, insert, update and delete return null or zero.
 */
package com.ixvotec.tile2;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * An empty provider in the game's process. A screen in another process that holds a client of it
 * keeps the game's process alive.
 */
public class NullProvider extends ContentProvider {

	private static final String AUTHORITY = "com.ixvotec.tile2.NullProvider";
	private static final Map<Activity, ContentProviderClient> sClients = new HashMap<Activity, ContentProviderClient>();

	public static void acquire(Activity activity) {
		// acquireContentProviderClient gives null when no provider has this authority; release
		// then finds null and skips the release.
		sClients.put(activity, activity.getContentResolver().acquireContentProviderClient(AUTHORITY));
	}

	public static void release(Activity activity) {
		ContentProviderClient client = sClients.remove(activity);
		if (client != null) {
			client.release();
		}
	}

	@Override
	public boolean onCreate() {
		// Returning true reports a successful start.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
