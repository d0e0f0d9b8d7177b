// Stand-in for android-crop's CropUtil (package-private in the library, public here): the file behind an image Uri and its EXIF rotation.
package com.soundcloud.android.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropUtil {
	/** The rotation in degrees that the file's EXIF orientation asks for; 0 without one. */
	public static int getExifRotation(File file) {
		if (file == null) {
			return 0;
		}
		try {
			switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * The file of a file Uri, or of a media content Uri (its data column); other content is copied
	 * into the cache. null when it can't be read.
	 */
	public static File getFromMediaUri(Context context, ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		Cursor c = null;
		try {
			c = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).exists()) {
				return new File(c.getString(0));
			}
		} catch (RuntimeException e) {
			// No data column: fall through to the copy.
		} finally {
			if (c != null) {
				c.close();
			}
		}
		File copy = new File(context.getCacheDir(), "crop_source");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = open(resolver, uri);
			out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return copy;
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
		return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : resolver.openInputStream(uri);
	}

	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Nothing more to do with it.
			}
		}
	}
}
