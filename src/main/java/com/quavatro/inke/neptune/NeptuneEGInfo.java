package com.quavatro.inke.neptune;

/** The settings handed to the engine's native create: output size and texture, resource folders. */
public class NeptuneEGInfo {
    public int width;
    public int height;
    public int texture_output;
    public String path_temp;
    public String path_resource;
}
