package com.talnodex.cloudfarmer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.Robolectric;

/** The device's media scanner as a camera intent of a targetSdk-22 app meets it: the file keeps its file:// address. */
public class MediaScanner extends ContentProvider {
	/** The camera output file the last camera intent named. */
	public static File scanned;

	/** Registers the scanner as the media provider of the current app; call before the camera intent is started. */
	public static void install() {
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		scanned = new File(arg);
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(scanned));
		return out;
	}

	@Override public boolean onCreate() { return true; }
	@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
	@Override public String getType(Uri u) { return null; }
	@Override public Uri insert(Uri u, ContentValues v) { return null; }
	@Override public int delete(Uri u, String s, String[] a) { return 0; }
	@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
