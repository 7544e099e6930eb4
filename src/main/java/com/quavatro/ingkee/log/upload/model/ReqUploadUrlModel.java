package com.quavatro.ingkee.log.upload.model;

import java.util.List;

/** An upload request: the user and the files it asks upload addresses for. */
public class ReqUploadUrlModel {
    public String uid;
    public List<UploadFileModel> entityList;
}
