package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;

/** The form fields an upload must carry. */
public class UploadUrlFormEntity {
    public LinkedHashMap<String, String> map = new LinkedHashMap<>();
}
