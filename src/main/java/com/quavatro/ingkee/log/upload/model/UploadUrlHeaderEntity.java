package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;

/** The headers an upload must carry. */
public class UploadUrlHeaderEntity {
    public LinkedHashMap<String, String> map = new LinkedHashMap<>();
}
