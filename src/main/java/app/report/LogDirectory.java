/*
 * Decides where log files live and which log locations get uploaded. getLogBaseDir prefers the
 * app's external files folder when external storage is mounted and otherwise uses the internal
 * files folder; the sub-folders and the crash folder sit beneath it. Each time getSubDirPath
 * resolves an existing folder, it first deletes entries older than expireMillis. getLogPaths
 * gathers the recorder folder, the existing sub-folders and a network record file into one list.
 */
package app.report;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import lib.base.common.core.utils.AppContext;
import app.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

public class LogDirectory {
	/**
	 * Returns null when the folder is missing or is not a directory; getLogPaths then leaves it
	 * out.
	 */
	public static String getSubDirPath(String child) {
		File dir = new File(getLogBaseDir(), child);
		if (dir.exists() && dir.isDirectory()) {
			deleteExpired(dir);
			return dir.getAbsolutePath();
		}
		return null;
	}

	public static ArrayList<String> getLogPaths() {
		ArrayList<String> list = new ArrayList<>();

		list.add(StoragePaths.getRecorderLogDir());

		String inkeSdkDir = getSubDirPath("inkesdk");
		if (!TextUtils.isEmpty(inkeSdkDir)) {
			list.add(inkeSdkDir);
		}

		String crashErrorDir = getSubDirPath("crashError");
		if (!TextUtils.isEmpty(crashErrorDir)) {
			list.add(crashErrorDir);
		}

		// This path is added without checking that the file exists.
		list.add(new File(AppContext.getContext().getFilesDir(), "netWorkRecord.txt").getAbsolutePath());

		return list;
	}

	public static String getLogBaseDir() {
		Context context = AppContext.getContext();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = context.getExternalFilesDir(null);
			if (file != null) {
				return file.getAbsolutePath();
			}
		}

		return context.getFilesDir().getAbsolutePath();
	}

	// 单位ms
	public static long expireMillis = 7 * 24 * 60 * 60 * 1000L;

	public static void deleteExpired(File file) {
		if (file.exists() && file.isDirectory()) {
			// The filter is used only for its side effect: it deletes direct children last
			// modified more than expireMillis ago, and the returned array is discarded.
			// File.delete does not remove a non-empty folder, and the filter does not descend into
			// sub-folders.
			file.listFiles(f -> {
				if (f != null && f.exists()) {
					if (System.currentTimeMillis() - f.lastModified() > expireMillis) {
						return !f.delete();
					}
				}
				return true;
			});
		}
	}

	public static File getCrashErrorDir() {
		return new File(getLogBaseDir(), "crashError");
	}
}
