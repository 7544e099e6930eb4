/*
 * Copies this app's logcat output for a fixed set of tags into up to three rotating files. init
 * picks the directory, an inkesdk folder under the app's external files dir when storage is
 * mounted and that dir exists, else under the internal files dir, and stores it in the static
 * PATH_LOGCAT. start builds a LogDumper and submits it to a single-thread executor. The dumper
 * runs a logcat process and appends each line to inke_sdk1.log along with any text queued by
 * addLogString; past the size limit it closes everything, rotates the files and queues itself
 * again.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogcatHelper {
	public static LogcatHelper INSTANCE = null;
	public static String PATH_LOGCAT;
	public LogDumper mLogDumper = null;
	public int mPId;
	public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
	public String mExtraLogString = null;

	/**
	 * 初始化目录
	 * */
	public void init(Context context) {
		if(context == null) {
			return;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalFileDir = context.getExternalFilesDir(null);
			if(externalFileDir != null) {
				PATH_LOGCAT = externalFileDir.getAbsolutePath() + File.separator + "inkesdk";
			}
			else{
				PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
			}
		} else {
		    PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + "inkesdk";
		}

		File file = new File(PATH_LOGCAT);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Creates the shared instance on the first call; later calls return it and ignore their
	 * context.
	 */
	public static LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;
	}

	/**
	 * Text is dropped while no dumper exists; otherwise it accumulates under this object's lock
	 * and the dumper takes and clears it right after writing its next logcat line, so it reaches
	 * the file only once another logcat line arrives.
	 */
	public void addLogString(String log) {
		if(mLogDumper == null) {
			return;
		}

		synchronized (this) {
			if(mExtraLogString == null) {
				mExtraLogString = log + "\n";
			}
			else{
				mExtraLogString += log + "\n";
			}
		}
	}

	public LogcatHelper(Context context) {
		init(context);
		mPId = android.os.Process.myPid();
	}

	/**
	 * Does nothing until init has set PATH_LOGCAT. An existing dumper is reused, so a second start
	 * queues the same runnable again on the single worker thread.
	 */
	public void start() {
		if(PATH_LOGCAT == null) {
			return;
		}
		if (mLogDumper == null) {
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
		}

		mThreadPool.execute(mLogDumper);
	}

	/**
	 * Only clears a flag, which the read loop sees after its next line; nulling the dumper makes
	 * the next start build a new one, whose constructor rotates the files again.
	 */
	public void stop() {
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
	}

	public class LogDumper implements Runnable {

		public Process logcatProc;
		public BufferedReader mReader = null;
		public boolean mRunning = true;
		public String cmds = null;
		public String mPID;
		public FileOutputStream out = null;
		public int curWriteSize = 0;
		public boolean needRestart = false;
		public boolean isRuning = false;
		public boolean isNormalExit = false;

		public String logDir = "/sdcard/";
		public final static String logFile1 = "inke_sdk1.log";
		public final static String logFile2 = "inke_sdk2.log";
		public final static String logFile3 = "inke_sdk3.log";

		/**
		 * 3 * 1024 * 1024 = 3,145,728.
		 */
		public final static int MAX_LOG_FILE_SIZE = 1024 * 1024 * 3;

		public LogDumper(String pid, String dir) {
			mPID = pid;
			logDir = dir;
			this.reStart(false);
		}

		/**
		 * When inke_sdk1.log has reached MAX_LOG_FILE_SIZE the files shift one step: inke_sdk3.log
		 * is deleted if present, 2 becomes 3 and 1 becomes 2, so file 1 starts fresh. A smaller
		 * file 1 is simply appended to. With flag true the runnable is queued again.
		 */
		private void reStart(boolean flag) {
			File firstFile = new File(logDir, logFile1);
			File secondFile = new File(logDir, logFile2);
			File thirdFile = new File(logDir, logFile3);
			if (firstFile.exists()) {
				if (firstFile.length() >= MAX_LOG_FILE_SIZE) {
					if (secondFile.exists()) {
						if (thirdFile.exists()) {
							thirdFile.delete();
							secondFile.renameTo(thirdFile);
							firstFile.renameTo(secondFile);

						} else {
							secondFile.renameTo(thirdFile);
							firstFile.renameTo(secondFile);
						}
					} else {
						firstFile.renameTo(secondFile);
					}
				}
			}

			try {
				out = new FileOutputStream(new File(logDir, logFile1), true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			cmds = "logcat -v time -s ljc INKE_ZEGO";
			if(flag){
				mThreadPool.execute(this);
			}

		}

		public void run() {
			try {
				String isRStr = "logfile start isRuning:" + isRuning;
				if (isRuning) {
					return;
				}
				isRuning = true;
				isNormalExit = false;
				String curWriteSizeStr = "curWriteSize:" + curWriteSize;

				logcatProc = Runtime.getRuntime().exec(cmds);
				mReader = new BufferedReader(new InputStreamReader(
						logcatProc.getInputStream()), 1024);
				String line = null;

				while (mRunning && mReader != null) {
					line = mReader.readLine();
					if (line == null || !mRunning) {
						isNormalExit = true;
						break;
					}
					if(line.length() == 0){
						continue;
					}

					if (out != null) {
						int wantWrittenLen = line.length();
						// The counter adds only line characters, not newlines or queued extra
						// text, and starts at zero even when file 1 already holds data.
						curWriteSize += wantWrittenLen;
						String writeToOutStr = line + "\n";
						out.write(writeToOutStr.getBytes());
						String extraLog;
						synchronized (LogcatHelper.this) {
							extraLog = mExtraLogString;
							mExtraLogString = null;
						}
						if(extraLog != null){
							out.write(extraLog.getBytes());
						}
					}
					if (curWriteSize > MAX_LOG_FILE_SIZE) {
						String outCurWriteSize = "out curWriteSize:"
                                + curWriteSize;
						mRunning = false;
						needRestart = true;
					}
				}
				isNormalExit = true;
			} catch (IOException e) {
				isNormalExit = true;
				e.printStackTrace();
			} finally {
				// Cleanup runs only when isNormalExit was set, after the loop ended or on an
				// IOException; other exceptions leave the process and streams open.
				if(!isNormalExit){
					return;
				}
				if (logcatProc != null) {
					logcatProc.destroy();
					logcatProc = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
				}
				isRuning = false;

				// The restart is queued on the same single thread that is finishing this run, so
				// it begins only after this call returns, with isRuning already false.
				if (needRestart) {
					curWriteSize = 0;
					mRunning = true;
                    needRestart = false;
					reStart(true);
				}
			}
		}

		public void stopLogs() {
			mRunning = false;
		}
	}

}
