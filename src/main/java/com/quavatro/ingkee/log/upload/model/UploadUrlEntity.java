package com.quavatro.ingkee.log.upload.model;

/** Where and how one file is uploaded, and where it is read back; the local file once paired. */
public class UploadUrlEntity {
    public String method;
    public String url;
    public String effect_url;
    public UploadUrlHeaderEntity headers = new UploadUrlHeaderEntity();
    public UploadUrlFormEntity formModel;
    public String fileLocalPath;
}
