/*
 * Collects log files, zips them, asks the server for an upload URL and sends the archive to the
 * CDN, showing progress and the final address in a dialog. A shake registered by
 * startShakeListening creates the dialog and runs uploadLogsWithoutCallback on a new thread;
 * uploadLogs can also be called directly with a callback. packAndUpload flushes the log cache,
 * gathers files through the shared collectedFiles list and zips them synchronously. uploadFile
 * then encodes the archive, requests the token, pairs the returned URLs with files by index and
 * starts the CDN upload, whose callbacks return through the static dispatch helpers. Every dialog,
 * clipboard and toast change is posted to mainHandler.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.galleza.lovemeet.LogReportModel;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlModel;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.ingkee.log.upload.model.UploadFileModel;
import com.quavatro.ingkee.log.upload.model.UploadUrlEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlFormEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlHeaderEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlResultEntity;
import com.quavatro.ingkee.log.upload.shake.IKShakeShake;
import com.quavatro.ingkee.log.upload.ui.IKLogUploadDialog;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import app.hosts.ApiUrlHelper;
import com.quavatro.ingkee.logger.Logger;
import app.common.lib.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import lib.base.common.log.core.cache.LogCacheManager;
import lib.base.common.log.core.util.FileUtil;
import lib.base.common.log.core.util.StorageUtil;
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation;
import lib.base.common.network.http.ErrorFunc;
import com.quavatro.ingkee.network.http.HttpRequestManager;
import network.client.ApiResponse;
import lib.base.common.network.http.response.UploadResponse;
import lib.base.common.network.upload.CdnUploader;
import lib.base.common.network.upload.UploadCallback;
import app.emulator.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 日志上传管理器
 *
 * 摇一摇触发后，将指定目录下的日志打包为ZIP，申请上传地址并上传到CDN，
 * 上传成功后把下载地址复制到剪贴板，并通过回调通知或上报该地址。
 */
public class LogUploadManager {

    /**
     * Eagerly created shared instance returned by getInstance. The static dispatch helpers below
     * take the manager as a parameter, so callbacks act on whichever instance started the upload.
     */
    public static final LogUploadManager instance = new LogUploadManager();

    // 主线程Handler，用于UI操作切换
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    // 摇一摇检测器
    public IKShakeShake shakeDetector;

    // 日志上传弹窗
    public IKLogUploadDialog uploadDialog;

    public static LogUploadManager getInstance() {
        return instance;
    }

    // RxJava订阅管理
    public CompositeSubscription subscriptions = new CompositeSubscription();

    // 日志打包文件列表
    public ArrayList<File> collectedFiles = new ArrayList<>();

    // 上传完成回调
    public interface UploadResultCallback {
        /**
         * Called on the main thread from showUploadResult. It receives the success download URL
         * or, after a CDN error, the file's upload URL.
         */
        void onUploadResult(String url);
    }

    /**
     * Set by uploadLogs and null on the shake path. showUploadResult calls it at most once and
     * then clears it; while it is null, the URL is reported to the server instead.
     */
    public UploadResultCallback resultCallback;

    // ApplicationContext，用于剪贴板和Toast
    public Context context;

    // ======================== 供同包回调类使用的访问方法 ========================

    public static IKShakeShake getShakeShake(LogUploadManager manager) {
        return manager.shakeDetector;
    }

    public static IKLogUploadDialog getUploadDialog(LogUploadManager manager) {
        return manager.uploadDialog;
    }

    public static void dispatchScheduleDismiss(LogUploadManager manager) {
        manager.scheduleDialogDismiss();
    }

    public static UploadResultCallback getResultCallback(LogUploadManager manager) {
        return manager.resultCallback;
    }

    public static Context getContext(LogUploadManager manager) {
        return manager.context;
    }

    public static IKLogUploadDialog setUploadDialog(LogUploadManager manager, IKLogUploadDialog dialog) {
        manager.uploadDialog = dialog;
        return dialog;
    }

    public static UploadUrlResultEntity dispatchParse(LogUploadManager manager, String resultJson) {
        return manager.parseUploadResponse(resultJson);
    }

    public static UploadResultCallback setResultCallback(LogUploadManager manager, UploadResultCallback callback) {
        manager.resultCallback = callback;
        return callback;
    }

    public static void dispatchReportLogUrl(LogUploadManager manager, String logUrl) {
        manager.reportLogUrl(logUrl);
    }

    /**
     * The raw ArrayList from ShakeListener is passed on unchecked as the list of directory paths.
     */
    public static void dispatchStartUpload(LogUploadManager manager, Context context, String menuTitle, String uid,
                                           ArrayList uploadPaths) {
        manager.uploadLogsWithoutCallback(context, menuTitle, uid, uploadPaths);
    }

    public static void dispatchUploadFile(LogUploadManager manager, Context context, String uploadTask, File logFile,
                                          String uid) {
        manager.uploadFile(context, uploadTask, logFile, uid);
    }

    public static void dispatchShowToast(LogUploadManager manager, int errorCode) {
        manager.showUploadToast(errorCode);
    }

    public static void dispatchHandleUploadUrl(LogUploadManager manager, ReqUploadUrlModel uploadRequest,
                                               String uploadTask, UploadFileModel uploadFile) {
        manager.handleUploadUrl(uploadRequest, uploadTask, uploadFile);
    }

    public static void dispatchUpdateProgress(LogUploadManager manager, String uploadTask, float progress) {
        manager.updateProgress(uploadTask, progress);
    }

    public static void dispatchShowResult(LogUploadManager manager, int resultCode, String uploadTask, String logUrl) {
        manager.showUploadResult(resultCode, uploadTask, logUrl);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Passing null removes every pending post on the main handler, including the five-second
        // delayed dismissal and any queued progress or result updates.
        mainHandler.removeCallbacksAndMessages(null);
        if (shakeDetector != null) {
            shakeDetector.stop();
            // Detaching the listener drops the ShakeListener, which holds this manager and the
            // weak context reference.
            shakeDetector.setOnShakeListener(null);
            shakeDetector = null;
        }
        if (uploadDialog != null) {
            DialogUtil.dismiss(uploadDialog);
            uploadDialog = null;
        }
    }

    /**
     * 解析上传URL返回的JSON数据
     */
    public final UploadUrlResultEntity parseUploadResponse(String resultJson) {
        // 创建结果实体
        UploadUrlResultEntity uploadResult = new UploadUrlResultEntity();

        // Any JSONException, including one from unparsable text, is caught here. In that case the
        // method returns the entity with whatever fields were filled before the failure.
        try {
            // 解析JSON字符串为 JSONObject
            JSONObject resultObject = new JSONObject(resultJson);
            // 获取状态码
            uploadResult.dm_error = resultObject.optInt("dm_error");
            // 获取错误信息
            uploadResult.error_msg = resultObject.optString("error_msg");

            // 获取上传URL响应列表
            JSONArray response = resultObject.optJSONArray("response");
            // Entries are appended in server order. uploadFile later pairs entry i with file i, so
            // that order matters.
            if (response != null && response.length() > 0) {
                // 遍历每个上传URL
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    UploadUrlEntity response_obj = new UploadUrlEntity();
                    response_obj.method = object.optString("method");
                    response_obj.url = object.optString("url");
                    response_obj.effect_url = object.optString("effect_url");

                    // 解析 headers
                    UploadUrlHeaderEntity header = new UploadUrlHeaderEntity();
                    JSONObject headers = object.optJSONObject("headers");
                    if (headers != null) {
                        Iterator iterator = headers.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            // Each header value is a JSON array, and only its first element is
                            // kept: {"Content-Type":["a","b"]} gives Content-Type → a. Empty
                            // arrays and non-array values are skipped.
                            JSONArray value = headers.optJSONArray(key);
                            if (value != null && value.length() > 0) {
                                header.map.put(key, value.optString(0));
                            }
                        }
                        // headers is assigned only when the response has a headers object;
                        // startUploadRequest later copies headers.map into the request.
                        response_obj.headers = header;
                    }

                    // 解析 form
                    UploadUrlFormEntity from = new UploadUrlFormEntity();
                    // Form fields are read the same way as headers, keeping only the first element
                    // of each array.
                    JSONObject form = object.optJSONObject("form");
                    if (form != null) {
                        Iterator iterator = form.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            JSONArray value = form.optJSONArray(key);
                            if (value != null && value.length() > 0) {
                                from.map.put(key, value.optString(0));
                            }
                        }
                        response_obj.formModel = from;
                    }

                    uploadResult.response.add(response_obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadResult;
    }

    // ======================== 摇一摇监听 ========================

    /**
     * 开启摇一摇监听
     */
    public void startShakeListening(Context context, String menuTitle, String uid,
                                    ArrayList<String> uploadPaths, int iconRes) {
        // The application context is kept for the clipboard and toasts because it outlives the
        // activity. The caller's own context is held only weakly, for building the dialog.
        this.context = context.getApplicationContext();
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        if (contextRef.get() == null) {
            // 此时context不为空，不会走进来，这里只是确定context不为空
            return;
        }

        shakeDetector = new IKShakeShake(contextRef.get());
        shakeDetector.start();

        shakeDetector.setOnShakeListener(new ShakeListener(this, contextRef, iconRes, menuTitle, uid, uploadPaths));
    }

    // ======================== 上传流程 ========================

    /**
     * 启动日志上传流程
     */
    public void uploadLogs(Context context, String menuTitle, String uid,
                           ArrayList<String> uploadPaths, UploadResultCallback callback) {
        // The task name is the menu title plus the current time in milliseconds; for example,
        // "logs" at 12345 ms gives "logs/12345". It travels with the file model to the server and
        // to the result callbacks.
        String uploadTask = menuTitle + "/" + String.valueOf(System.currentTimeMillis());
        // Any previous callback is replaced before packing starts, so only the most recent caller
        // gets the result.
        this.resultCallback = callback;
        // 启动打包上传流程
        packAndUpload(context.getApplicationContext(), uploadTask, uid, uploadPaths);
    }

    /**
     * 无回调的上传（摇一摇流程使用）
     */
    public final void uploadLogsWithoutCallback(Context context, String menuTitle, String uid,
                                                ArrayList<String> uploadPaths) {
        uploadLogs(context, menuTitle, uid, uploadPaths, null);
    }

    /**
     * 打包并上传日志
     */
    public final void packAndUpload(final Context context, final String uploadTask, final String uid,
                                    ArrayList<String> uploadPaths) {
        // A null list ends the upload with no toast and no result.
        if (uploadPaths == null) {
            return;
        }

        // Flushing happens before the directory scan, so anything it writes for this uid is
        // included in the archive.
        LogCacheManager.getInstance().flush(uid);

        // 临时ZIP文件路径
        String tempPath = StorageUtil.getStorageDir(context);
        // The archive name is fixed, so each upload overwrites the previous archive. A failed
        // createNewFile is only printed; zipFiles reports the error if the file cannot be opened.
        String fileName = tempPath + File.separator + "uploadTemp.zip";
        File zipFile = new File(fileName);
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 收集所有待打包文件
        ArrayList<File> uploadFiles = new ArrayList<>();
        // Only existing directories are scanned, recursively; a path that names a plain file is
        // ignored.
        for (String filePath : uploadPaths) {
            File f = new File(filePath);
            if (f.exists() && f.isDirectory()) {
                // collectedFiles is a shared accumulator that collectFiles fills and returns. It
                // is cleared before each top-level directory, and addAll copies its contents
                // before the next clear, so directories holding 2 and 3 files give 5 entries.
                collectedFiles.clear();
                ArrayList<File> files = collectFiles(filePath);
                if (files != null) {
                    uploadFiles.addAll(files);
                }
            }
        }

        // 执行打包
        zipFiles(zipFile, uploadFiles, false, new ZipCallback() {
            @Override
            public void onZipSuccess(File file) {
                uploadFile(context, uploadTask, file, uid);
            }

            @Override
            public void onZipError(Exception e) {
                // Error code 0 posts the packing-failure toast, which also dismisses the dialog.
                showUploadToast(0);
                // 重新开启摇一摇监听
                if (shakeDetector != null) {
                    shakeDetector.start();
                }
            }
        });
    }

    /**
     * 递归收集目录下所有文件
     */
    public final ArrayList<File> collectFiles(String filePath) {
        // Recursive calls add into the same collectedFiles, and their return values are ignored.
        // The top call returns the field itself rather than a copy, so callers must copy it before
        // the next clear. An empty path or a non-directory returns null; an unlistable directory
        // returns the list unchanged.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File directory = new File(filePath);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        collectFiles(file.getAbsolutePath());
                    } else if (file.isFile()) {
                        collectedFiles.add(file);
                    }
                }
            }
            return collectedFiles;
        } else {
            return null;
        }
    }

    /**
     * 上报日志分享URL到服务器
     */
    public final void reportLogUrl(String logUrl) {
        // Fire-and-forget report, used when no result callback is set. The subscription is not
        // added to subscriptions, and the subscriber tag includes the URL.
        reportModel.uploadLogURL(logUrl).subscribe(new DefaultSubscriber<>("report log error." + logUrl));
    }

    /**
     * Declared below its use, but field initialisers run at construction, so it is set before
     * reportLogUrl can run.
     */
    public LogReportModel reportModel = new LogReportModel();

    /**
     * 打包ZIP回调
     */
    public interface ZipCallback {
        void onZipSuccess(File file);
        void onZipError(Exception e);
    }

    /**
     * 打包ZIP文件
     */
    public final void zipFiles(File zipFile, Iterable<File> files, boolean isDelete, ZipCallback callback) {
        // Entry names are numbered from 1 so that files with the same name in different
        // directories do not collide: /a/log.txt then /b/log.txt become 1_log.txt and 2_log.txt.
        int i = 1;
        // 创建ZIP输出流
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            // 遍历待打包文件
            for (File file : files) {
                // 条目名："序号_文件名"
                String dirName = null;
                String filePath = file.getAbsolutePath();
                int index = filePath.lastIndexOf("/");
                if (index != -1) {
                    dirName = filePath.substring(index + 1);
                    dirName = i + "_" + dirName;
                    i++;
                } else {
                    // A path without a slash keeps its full path as the entry name and does not
                    // advance the counter.
                    dirName = file.getAbsolutePath();
                }
                // 创建ZIP条目并写入文件数据
                ZipEntry zipEntry = new ZipEntry(dirName);
                zipOut.putNextEntry(zipEntry);
                FileInputStream in = new FileInputStream(file);
                // 拷贝文件内容到ZIP流
                copyStream(in, zipOut);
                in.close();
                zipOut.closeEntry();
            }
            // The stream is finished and closed before onZipSuccess, so the archive is complete on
            // disk when the upload reads it.
            zipOut.finish();
            zipOut.close();
            if (callback != null) {
                callback.onZipSuccess(zipFile);
            }
            // Deletion runs only after the callback returns, so a callback that merely starts
            // asynchronous work would lose the file; packAndUpload passes false.
            if (isDelete) {
                deleteFile(zipFile);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onZipError(e);
            }
            e.printStackTrace();
        }
    }

    /**
     * 拷贝输入流到输出流
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 2048-byte chunks until read returns -1, writing only the bytes read: a
        // 5000-byte file goes as 2048, 2048 and 904. Neither stream is closed here.
        byte[] buffer = new byte[1024 * 2];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File deleteFile) {
        try {
            // A failed delete is ignored, and so is any exception it throws.
            if (!deleteFile.delete()) {
                String msg = "delete file failed, file = " + deleteFile;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 上传单个日志文件
     */
    public final void uploadFile(Context context, final String uploadTask, File logFile, String uid) {
        // Posted to the main thread because uploadFile runs on a worker thread on the shake path.
        // The dialog created by ShakeListener is shown here, not at shake time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    DialogUtil.show(uploadDialog);
                }
            }
        });

        final ReqUploadUrlModel uploadRequest = new ReqUploadUrlModel();
        final UploadFileModel uploadFile = new UploadFileModel();

        uploadFile.filePath = logFile.getAbsolutePath();
        // The request holds just this one file, of type "log", with its length in bytes and the
        // task name.
        uploadFile.type = "log";
        uploadFile.length = logFile.length();
        uploadFile.task = uploadTask;

        uploadRequest.uid = uid;
        // Reads the whole archive into memory and sets its MD5 and Base64 text; buildUploadJson
        // puts that text into the token request.
        attachFileContent(uploadFile, logFile);

        ArrayList<UploadFileModel> list = new ArrayList<>();
        list.add(uploadFile);
        uploadRequest.entityList = list;

        JSONArray jArray = buildUploadJson(uploadRequest.entityList);

        // 请求上传URL
        Subscription subscription = requestUploadToken(context, jArray, null)
                .filter(new Func1<ApiResponse<String>, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse<String> result) {
                        // A null result or an empty body ends the chain here, so nothing further
                        // is dispatched for this upload.
                        if (result != null) {
                            TextUtils.isEmpty(result.getResult());
                        }
                        return result != null && !TextUtils.isEmpty(result.getResult());
                    }
                })
                .map(new Func1<ApiResponse<String>, UploadUrlResultEntity>() {
                    @Override
                    public UploadUrlResultEntity call(ApiResponse<String> apiResponse) {
                        return parseUploadResponse(apiResponse.getResult());
                    }
                })
                .filter(new Func1<UploadUrlResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadUrlResultEntity uploadResult) {
                        // The parsed result must report success and carry a response list before
                        // any URL is used.
                        if (uploadResult != null && uploadResult.isSuccess()) {
                            ArrayList<UploadUrlEntity> list = uploadResult.response;
                        }
                        return uploadResult != null && uploadResult.isSuccess() && uploadResult.response != null;
                    }
                })
                .doOnNext(new Action1<UploadUrlResultEntity>() {
                    @Override
                    public void call(UploadUrlResultEntity uploadResult) {
                        // Pairs file i with response entry i, so the server must return at least
                        // as many entries as there are files. State 0 marks each file just before
                        // its CDN upload starts.
                        int len = uploadRequest.entityList.size();
                        // 将服务器返回的上传URL关联到本地文件模型
                        for (int i = 0; i < len; i++) {
                            UploadFileModel file = uploadRequest.entityList.get(i);
                            file.uploadUrlEntity = uploadResult.response.get(i);
                            file.uploadState = 0;
                            handleUploadUrl(uploadRequest, uploadTask, file);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<>("UploadBusinessModel uploadCDNTask()"));
        subscriptions.add(subscription);

    }

    /**
     * 处理服务器返回的上传URL
     */
    public final void handleUploadUrl(final ReqUploadUrlModel uploadRequest, final String uploadTask,
                                      UploadFileModel uploadFile) {
        // Each file gets its own CdnUploadCallback holding the request and task, so events can be
        // matched back to it. onErrorReturn turns a stream error into the retry toast and a null
        // item, so the subscriber never sees the error.
        uploadCdnFile(new CdnUploadCallback(this, uploadRequest, uploadTask), uploadFile)
                .onErrorReturn(new ErrorFunc<UploadResponse>() {
                    @Override// 错误
                    public UploadResponse handleError(Throwable throwable) {
                        showUploadToast(1);
                        return null;
                    }
                })
                .subscribe(new DefaultSubscriber<>("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    /**
     * 更新上传进度
     */
    public final void updateProgress(String uploadTask, float progress) {
        // Converts a 0-to-1 fraction to a whole percent, truncating and capping at 100: 0.425
        // gives 42, and 1.02 gives 100.
        int percent = (int) (progress * 100);
        final int uploadProgress = percent > 100 ? 100 : percent;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.setStatus(uploadProgress + "%");
                }
            }
        });
    }

    /**
     * 显示上传结果
     */
    public final void showUploadResult(final int resultCode, final String uploadTask, final String logUrl) {
        // Both outcomes schedule the five-second dismissal. The URL then goes to the callback or
        // the server whatever the result code, and even when no dialog exists.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    // Code 0 copies the URL to the clipboard and shows it in the dialog; any other
                    // code only clears the status line.
                    if (resultCode == 0) {
                        // this.context is set only by startShakeListening, and dialogs are created
                        // only by the ShakeListener it registers, so the context is present
                        // whenever this branch runs.
                        ClipboardManager clipboardManager = (ClipboardManager) LogUploadManager.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", logUrl));
                        uploadDialog.showSuccess();
                        uploadDialog.setMessage("上传成功,下载地址：\n" + logUrl);
                        uploadDialog.setStatus("已复制到剪贴板");
                    } else {
                        uploadDialog.setStatus("");
                    }
                    scheduleDialogDismiss();
                }

                Logger.log("" + logUrl);
                if (resultCallback != null) {
                    resultCallback.onUploadResult(logUrl);
                    // Cleared after one use, so a later upload without a callback reports its URL
                    // to the server instead.
                    resultCallback = null;
                } else {
                    reportLogUrl(logUrl);
                }
            }
        });
    }

    /**
     * 延迟关闭弹窗
     */
    public final void scheduleDialogDismiss() {
        // Dismissal after 5000 ms fires ShakeDismissListener, which restarts shake detection;
        // release removes this post if it is still pending.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        }, 5000L);
    }

    /**
     * 显示Toast提示
     */
    public final void showUploadToast(final int errorCode) {
        // The dialog is always dismissed first, which restarts shake detection through
        // ShakeDismissListener. The toast needs the stored context, and codes other than 0 and 1
        // show no toast.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                if (LogUploadManager.this.context == null) {
                    return;
                }
                if (errorCode == 0) {
                    Toast.makeText(LogUploadManager.this.context, "", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 1) {
                    Toast.makeText(LogUploadManager.this.context, "上传失败，请重试...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 构建上传JSON数据
     */
    public final JSONArray buildUploadJson(List<UploadFileModel> fileList) {
        JSONObject obj;
        // Returns null for a null or empty list. Otherwise it builds one object per file with
        // type, length, encoded content and task, and leaves out any file whose put fails.
        if (fileList == null || fileList.size() <= 0) {
            return null;
        } else {
            JSONArray jArray = new JSONArray();
            for (UploadFileModel fileObject : fileList) {
                obj = new JSONObject();
                try {
                    obj.put("type", fileObject.type);
                    obj.put("length", fileObject.length);
                    obj.put("", fileObject.base64);
                    obj.put("task", fileObject.task);
                    jArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jArray;
        }
    }

    // ======================== 内部类 ========================

    /**
     * 请求上传Token的参数实体
     */
    @RequestAnnotation(urlKey = "UPLOAD_TOKEN", builder = UploadUrlBuilder.class)
    public class ReqUploadTokenParam extends ParamEntity {
        public List<ReqUploadUrlParamEntity> resource;
    }

    /**
     * 请求上传URL
     */
    public final Observable<ApiResponse<String>> requestUploadToken(Context context, final JSONArray jArray,
                                                                   Object requestParams) {
        ReqUploadTokenParam param = new ReqUploadTokenParam();
        param.requestUrl = ApiUrlHelper.getInstance().getUrl("UPLOAD_TOKEN");
        // Turns the JSON array back into a typed list of ReqUploadUrlParamEntity through its
        // string form, using a Gson TypeToken for a List of that type.
        param.resource = JsonUtils.fromJson(jArray.toString(), TypeToken.getParameterized(List.class, ReqUploadUrlParamEntity.class).getType());
        // requestParams is forwarded unchanged; uploadFile passes null.
        return HttpRequestManager.request(param, new StringResponse(String.class), requestParams, (byte) 0);
    }

    /**
     * 读取文件内容，计算MD5并做Base64编码
     */
    public final void attachFileContent(UploadFileModel uploadFile, File file) {
        // If readBytes returns null, realMd5 and base64 are left unset.
        byte[] bs = FileUtil.readBytes(file);
        if (bs != null) {
            uploadFile.realMd5 = FileUtil.md5(bs);
            String encoded = "";
            try {
                // NO_WRAP keeps the Base64 text on one line. An encoding failure leaves the empty
                // string set above.
                encoded = Base64.encodeToString(bs, Base64.NO_WRAP);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            uploadFile.base64 = encoded;
        }
    }

    /**
     * Treats the response body as a plain string. parseResult stores it as data and succeeds
     * unless it is null, and getResult returns it, so the chain receives the raw JSON text for
     * parseUploadResponse to parse.
     */
    public class StringResponse extends ApiResponse<String> {
        public StringResponse(Class<String> cls) {
            super(cls);
        }

        @Override
        public boolean parseResult(String obj, JSONObject json) {
            setData(obj);
            return obj != null;
        }

        @Override
        public String getResult() {
            return getData();
        }
    }

    /**
     * 上传文件到CDN
     */
    public final Observable<UploadResponse> uploadCdnFile(UploadCallback callback, UploadFileModel uploadFile) {
        // Requires the uploadUrlEntity set in uploadFile, and writes the local path into that
        // entity before the request reads it.
        UploadUrlEntity uploadUrlEntity = uploadFile.uploadUrlEntity;
        uploadUrlEntity.fileLocalPath = uploadFile.filePath;
        return startUploadRequest(uploadUrlEntity, callback);
    }

    /**
     * 调用 CdnUploader 发起上传请求
     */
    public final Observable<UploadResponse> startUploadRequest(UploadUrlEntity entity, UploadCallback callback) {
        final ReqUploadParam param = new ReqUploadParam(entity.url, new File(entity.fileLocalPath));
        param.method = entity.method;
        // Copies the headers into a new LinkedHashMap that keeps their order, so the request holds
        // its own map. The HTTP method comes from the server response.
        param.headers(new LinkedHashMap<>(entity.headers.map));
        return CdnUploader.upload(callback, param);
    }
}
