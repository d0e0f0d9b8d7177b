package com.talnodex.cloudfarmer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talnodex.cloudfarmer.CFApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

	/** The festival splash picture kept in the app's files dir, or null when none is stored. */
	public static Bitmap getSplashImage() {
		File f = new File(CFApplication.context.getFilesDir(), "splash_image");
		return f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
	}

	/** Deletes a file or a whole directory tree. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFile(c);
			}
		}
		file.delete();
	}

	/** MD5 of the file's bytes, lower-case hex. */
	public static String getMd5(File file) throws NoSuchAlgorithmException, IOException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return MD5Util.toHex(md.digest());
	}

	/** The app's picture directory (external when mounted, else internal), created if needed. */
	public static String getAPPStorageDirectory(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
