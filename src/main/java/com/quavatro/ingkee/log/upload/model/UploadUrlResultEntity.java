package com.quavatro.ingkee.log.upload.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

/** The answer to an upload-token request: one upload address per file asked. */
public class UploadUrlResultEntity extends BaseModel {
    public ArrayList<UploadUrlEntity> response = new ArrayList<>();
}
