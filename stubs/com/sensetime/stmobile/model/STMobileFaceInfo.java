// Stand-in for the SenseTime SDK's face result: one face's 106 key points.
package com.sensetime.stmobile.model;

public class STMobileFaceInfo {
    public STMobile106 face106;

    public void setFace(STMobile106 face) {
        this.face106 = face;
    }
}
