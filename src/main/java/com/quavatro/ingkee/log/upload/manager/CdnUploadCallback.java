/*
 * Receives upload events for one upload request and routes them back into LogUploadManager. Each
 * event is matched to the request's files by comparing the file's assigned upload URL with the URL
 * the event carries. Progress goes straight to the dialog. Completion runs CdnFinishedAction,
 * while failure shows a toast and runs CdnErrorAction for each matching file.
 */
package com.quavatro.ingkee.log.upload.manager;

import com.quavatro.ingkee.log.upload.model.ReqUploadUrlModel;
import com.quavatro.ingkee.log.upload.model.UploadFileModel;
import com.quavatro.ingkee.log.upload.model.UploadUrlEntity;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import lib.base.common.network.http.response.UploadResponse;
import lib.base.common.network.upload.UploadCallback;
import lib.base.common.network.upload.UploadProgress;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * CDN上传回调
 */
public class CdnUploadCallback extends UploadCallback {

    public final LogUploadManager manager;
    public final ReqUploadUrlModel model;
    public final String task;

    public CdnUploadCallback(LogUploadManager manager, ReqUploadUrlModel model, String task) {
        this.manager = manager;
        this.model = model;
        this.task = task;
    }

    @Override // 上传完成
    public void onFinish(final UploadResponse response) {
        // 上传成功，更新状态并显示结果
        Observable.from(model.entityList)
                .filter(new Func1<UploadFileModel, Boolean>() {
                    @Override
                    public Boolean call(UploadFileModel uploadFileModel) {
                        // The result must be non-null and its requestUrl must equal the file's
                        // upload URL. A response for a URL that no file holds matches nothing, so
                        // no result is shown.
                        return uploadFileModel.uploadUrlEntity != null && response.getResult() != null
                                && uploadFileModel.uploadUrlEntity.url.equals(response.getResult().requestUrl);
                    }
                })
                .doOnNext(new CdnFinishedAction(this, response))
                .subscribe(new DefaultSubscriber<>("uploadCDNTask onFinish"));
    }

    @Override// 设置上传进度
    public void onProgress(UploadProgress uploadProgress) {
        List<UploadFileModel> entityList = model.entityList;
        if (entityList != null) {
            int len = entityList.size();
            // Only the first file whose upload URL equals the progress URL is updated, and then
            // the method returns. In the single-file request built by uploadFile, that is the only
            // file.
            for (int i = 0; i < len; i++) {
                UploadFileModel file = model.entityList.get(i);
                if (file.uploadUrlEntity != null && uploadProgress.getUrl() != null && uploadProgress.getUrl().equals(file.uploadUrlEntity.url)) {
                    LogUploadManager.dispatchUpdateProgress(manager, file.type, uploadProgress.getProgress());
                    return;
                }
            }
        }
    }

    @Override// 上传错误
    public void onError(final UploadProgress uploadProgress, String message, Exception e) {
        // The toast is posted before matching, and showUploadToast dismisses the dialog, which
        // lets ShakeDismissListener restart shake detection. After that, each file with the failed
        // URL gets state 3 and a failed result.
        LogUploadManager.dispatchShowToast(manager, 1);
        Observable.from(model.entityList)
                .filter(new Func1<UploadFileModel, Boolean>() {
                    @Override// 过滤，是同一个文件
                    public Boolean call(UploadFileModel uploadFileModel) {
                        UploadUrlEntity entity = uploadFileModel.uploadUrlEntity;
                        return entity != null && uploadProgress != null && entity.url.equals(uploadProgress.getUrl());
                    }
                })
                .doOnNext(new CdnErrorAction(this))// 回调结果
                .subscribe(new DefaultSubscriber<>("uploadCDNTask onError"));
    }
}
