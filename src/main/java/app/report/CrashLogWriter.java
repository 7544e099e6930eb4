/*
 * Builds a plain-text crash report and appends it to a per-day file in the crash folder that
 * LogDirectory supplies. writeCrashLog starts from collectDeviceInfo, which gathers the time,
 * build, device metadata, foreground state, user, app version, memory and storage figures, and the
 * current process and thread. It then adds the crash category and the three error strings. The
 * memory and storage helpers pass byte counts through formatSize and join them as
 * "available/total". Nothing is written unless external storage is mounted, and any I/O error is
 * printed and swallowed, so the caller never sees it.
 */
package app.report;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.quavatro.ingkee.mechanism.network.Network;

import lib.base.common.core.utils.AppContext;
import app.common.lib.base.utils.io.IoUtils;
import app.framework.core.pkg.AppInfoUtils;
import app.framework.module.device.DeviceMetaDataUtil;
import app.core.common.account.user.UserManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 收集崩溃日志工具类 */
public class CrashLogWriter {

	/**
	 * Each entry becomes one "[key] value" line, so a report with crashType 4 contains the line
	 * "[crashType] ANR". Collection and file writing both run on the calling thread.
	 */
	public static void writeCrashLog(int crashType, String errorType, String errorMessage, String errorStack) {
		// The device fields go into a new list first, so the four crash-specific entries always
		// follow them in the report.
		List<LogEntry> baseInformation = new ArrayList<>(collectDeviceInfo());
		baseInformation.add(new LogEntry("crashType", getCrashTypeName(crashType)));
		baseInformation.add(new LogEntry("errorType", errorType));
		baseInformation.add(new LogEntry("errorMessage", errorMessage));
		baseInformation.add(new LogEntry("errorStack", errorStack));

		StringBuilder logContent = new StringBuilder();
		for (LogEntry entry: baseInformation) {
			logContent.append("[").append(entry.key).append("] ").append(entry.value).append("\n");
		}

		BufferedOutputStream bos = null;
		// The eight-digit day stamp puts every report written on the same calendar day into the
		// same file.
		String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());

		String name = "/inke_sdk" + dateStr + ".log";

		// When external storage is not mounted, the report is dropped without any error.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File folder = LogDirectory.getCrashErrorDir();
			if (!folder.exists()) {
				// The result of mkdirs is ignored; if the folder still does not exist, the open
				// below throws and is caught.
				folder.mkdirs();
			}

			try {
				// The name begins with a slash, so plain concatenation forms the path. Append mode
				// true keeps earlier reports from the same day.
				FileOutputStream fos = new FileOutputStream(folder.getAbsolutePath() + name, true);
				bos = new BufferedOutputStream(fos);
				// getBytes uses the platform default charset, which is UTF-8 on Android, so the
				// Chinese labels are written as UTF-8.
				bos.write(logContent.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing the buffered stream flushes it and closes the file stream beneath it;
				// bos is still null if the open failed.
				IoUtils.closeQuietly(bos);
			}
		}
	}

	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date currentTime = new Date();
		return sdf.format(currentTime);
	}

	/**
	 * 判断应用是否在后台
	 */
	public static boolean isAppInBackground() {
		// Looks only at the single top task. The app counts as in the background when that task's
		// top activity belongs to another package; an empty list counts as foreground.
		ActivityManager am = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		String myPackageName = AppContext.getAppContext().getPackageName();
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if (runningTasks.isEmpty()) {
			return false;
		}
		ComponentName topActivity = runningTasks.get(0).topActivity;
		return !topActivity.getPackageName().equals(myPackageName);
	}

	/**
	 * 获取RAM的使用情况（可用和总量）
	 *
	 * @return 可用/总量
	 */
	public static String getRamUsage() {
		// MemoryInfo reports bytes; for example, an availMem of 1,500,000,000 becomes "1,500MB"
		// after formatSize.
		ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);

		String[] avail = formatSize(memoryInfo.availMem);
		String[] total = formatSize(memoryInfo.totalMem);

		return avail[0] + avail[1] + "/" + total[0] + total[1];
	}

	/**
	 * 获取ROM的使用情况（可用和总量）
	 *
	 * @return 可用/总量
	 */
	public static String getRomUsage() {
		// Covers the internal data partition; block count times block size gives the byte totals.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		long availBlocks = stat.getAvailableBlocksLong();

		String[] total = formatSize(totalBlocks * blockSize);
		String[] avail = formatSize(availBlocks * blockSize);

		return avail[0] + avail[1] + "/" + total[0] + total[1];
	}

	/**
	 * 获取Sd的使用情况（可用和总量）
	 *
	 * @return 可用/总量
	 */
	public static String getSdUsage() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();
			long availableBlocks = stat.getAvailableBlocksLong();

			String[] total = formatSize(totalBlocks * blockSize);
			String[] avail = formatSize(availableBlocks * blockSize);

			return avail[0] + avail[1] + "/" + total[0] + total[1];
		}
		// Placeholder text used when external storage is not mounted (it reads as "SD card
		// removed").
		return "SD CARD 已删除";
	}

	/**
	 * 收集设备信息
	 *
	 * @return 收集的设备信息
	 */
	public static ArrayList<LogEntry> collectDeviceInfo() {
		// The order of the entries here is the order of the lines in the report. When
		// getProcessName finds no match it returns null, and the concatenation then writes the
		// text "null" before the thread name.
		final Context context = AppContext.getContext();
		ArrayList<LogEntry> baseInformation = new ArrayList<>();

		baseInformation.add(new LogEntry("上报时间", getCurrentTime()));
		baseInformation.add(new LogEntry("系统版本", "Android_" + Build.VERSION.RELEASE));
		baseInformation.add(new LogEntry("设备机型", Build.BRAND + "_" + Build.MODEL));
		baseInformation.add(new LogEntry("机器ID", DeviceMetaDataUtil.deviceId));
		baseInformation.add(new LogEntry("运营商", DeviceMetaDataUtil.carrier));
		baseInformation.add(new LogEntry("当前联网类型", Network.getNetworkTypeName(DeviceMetaDataUtil.networkType)));
		// Concatenating with "" turns the boolean flag, and the uid below, into text.
		baseInformation.add(new LogEntry("是否是虚拟机", "" + DeviceMetaDataUtil.isEmulator));
		baseInformation.add(new LogEntry("前后台状态", isAppInBackground() ? "后台" : "前台"));
		baseInformation.add(new LogEntry("运行环境", "正式环境"));
		baseInformation.add(new LogEntry("用户ID", UserManager.getInstance().getUid() + ""));
		baseInformation.add(new LogEntry("应用版本", AppInfoUtils.getVersionName(context)));
		baseInformation.add(new LogEntry("应用包名", AppContext.getPackageName()));
		baseInformation.add(new LogEntry("RAM 可用和总容量", getRamUsage()));
		baseInformation.add(new LogEntry("ROM 可用和总容量", getRomUsage()));
		baseInformation.add(new LogEntry("SD 可用和总容量", getSdUsage()));
		baseInformation.add(new LogEntry("异常进程#线程", getProcessName(context, android.os.Process.myPid()) + "#" + Thread.currentThread().getName()));

		return baseInformation;
	}

	/**
	 * 容量数字格式化成"x,xxx xx"的格式
	 *
	 * @return String[]{数字, 后缀名}
	 */
	public static String[] formatSize(long size) {
		// Uses decimal units and at most two steps. For example, 2,500,000,000 becomes 2,500,000
		// KB and then 2,500 MB, and larger values stay in MB. Integer division truncates, so 1,999
		// gives 1 KB, and anything under 1000 gets an empty suffix.
		String suffix = "";

		if (size >= 1000) {
			suffix = "KB";
			size /= 1000;
			if (size >= 1000) {
				suffix = "MB";
				size /= 1000;
			}
		}

		// A default DecimalFormat uses the default locale's grouping separator; a group size of 3
		// prints 2500 as "2,500" in English locales.
		DecimalFormat formatter = new DecimalFormat();
		formatter.setGroupingSize(3);
		return new String[]{ formatter.format(size), suffix };
	}

	/**
	 * 获取进程名
	 *
	 * @param context 上下文
	 * @param pid     进程ID
	 * @return 进程名
	 */
	public static String getProcessName(Context context, int pid) {
		// Scans the running processes for the matching pid. Returns null if the system returns no
		// list or no entry matches.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

		if (runningApps == null) {
			return null;
		}

		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}

		return null;
	}

	/**
	 * Maps the numeric crash category 0 to 6 to a label; any other value gives an empty string.
	 */
	public static String getCrashTypeName(final int crashType) {
		String crashName;
		switch (crashType) {
			case 0:
				crashName = "Java crash";
				break;

			case 1:
				crashName = "Java caught exception";
				break;

			case 2:
				crashName = "Native crash";
				break;

			case 3:
				crashName = "Unity crash";
				break;

			case 4:
				crashName = "ANR";
				break;

			case 5:
				crashName = "Cocos JS error";
				break;

			case 6:
				crashName = "Cocos Lua error";
				break;

			default:
				crashName = "";
				break;
		}
		return crashName;
	}

	/**
	 * Mutable key/value pair; each one becomes one line of the report.
	 */
	public static class LogEntry {
		public String key;
		public String value;

		public LogEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
