/*
 * Marks a file whose CDN upload failed with upload state 3, then posts a failed result (code 1)
 * for the owner's task, passing the file's upload URL along as the log URL.
 */
package com.quavatro.ingkee.log.upload.manager;

import com.quavatro.ingkee.log.upload.model.UploadFileModel;

import rx.functions.Action1;

/**
 * CDN上传失败后的处理
 */
public class CdnErrorAction implements Action1<UploadFileModel> {

    public final CdnUploadCallback owner;

    public CdnErrorAction(CdnUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void call(UploadFileModel uploadFileModel) {
        uploadFileModel.uploadState = 3;
        LogUploadManager.dispatchShowResult(owner.manager, 1, owner.task, uploadFileModel.uploadUrlEntity.url);
    }
}
