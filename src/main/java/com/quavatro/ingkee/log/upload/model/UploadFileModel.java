package com.quavatro.ingkee.log.upload.model;

/** A file to upload: where it is, its kind, size, task, content and state (0 to go, 2 done, 3 failed). */
public class UploadFileModel {
    public String filePath;
    public String type;
    public long length;
    public String task;
    public String realMd5;
    public String base64;
    public int uploadState;
    public UploadUrlEntity uploadUrlEntity;
}
