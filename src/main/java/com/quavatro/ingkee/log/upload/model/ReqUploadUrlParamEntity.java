package com.quavatro.ingkee.log.upload.model;

/** One file of an upload-token request, as sent. */
public class ReqUploadUrlParamEntity {
    public String type;
    public long length;
    public String task;
}
