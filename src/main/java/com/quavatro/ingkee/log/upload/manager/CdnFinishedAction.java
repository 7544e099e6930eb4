/*
 * Success step for a file the CDN accepted. It sets upload state 2 and reports progress 1, which
 * updateProgress shows as 100%. It then posts result code 0 with the response's requestUrl, the
 * address that gets copied to the clipboard.
 */
package com.quavatro.ingkee.log.upload.manager;

import com.quavatro.ingkee.log.upload.model.UploadFileModel;

import lib.base.common.network.http.response.UploadResponse;

import rx.functions.Action1;

/**
 * CDN上传完成后的处理
 */
public class CdnFinishedAction implements Action1<UploadFileModel> {

    public final CdnUploadCallback owner;
    public final UploadResponse response;

    public CdnFinishedAction(CdnUploadCallback owner, UploadResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void call(UploadFileModel uploadFileModel) {
        uploadFileModel.uploadState = 2;
        LogUploadManager.dispatchUpdateProgress(owner.manager, uploadFileModel.type, 1);
        LogUploadManager.dispatchShowResult(owner.manager, 0, owner.task, response.getResult().requestUrl);
    }
}
