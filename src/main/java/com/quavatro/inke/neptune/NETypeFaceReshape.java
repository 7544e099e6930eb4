/*
 * Names integer indices 0 to 9 for face-reshape adjustments. NE_MAX, which is 10, is one past the
 * last index and so equals their count.
 */
package com.quavatro.inke.neptune;

public class NETypeFaceReshape {
    public static final int NE_FACE_THIH           = 0;     //!< 瘦脸
    public static final int NE_EYE_ENLARGE         = 1;     //!< 大眼
    public static final int NE_FOREHEAD            = 2;     //!< 额头
    public static final int NE_NOSE_THIN           = 3;     //!< 鼻翼
    public static final int NE_MOUTH               = 4;     //!< 嘴型
    public static final int NE_FACE_LITTLE         = 5;
    public static final int NE_CHIN                = 6;     //!< 下巴
    public static final int NE_FACE_NARROW           = 7;     //!< 长脸
    public static final int NE_CHEEK              = 8;     //!< 苹果肌
    public static final int NE_JAW              = 9;     //!< 瘦下颌
    /**
     * When adding an entry, keep NE_MAX one above the highest index.
     */
    public static final int NE_MAX               = 10;
}
