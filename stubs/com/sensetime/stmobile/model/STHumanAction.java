// Stand-in for the SenseTime face-tracking SDK's result class: no face tracking runs here, so a detection finds no faces or hands.
package com.sensetime.stmobile.model;

/** The faces and hands found in one frame. */
public class STHumanAction {
    public int faceCount;
    public STMobileFaceInfo[] faces;
    public int handCount;
    public STMobileHandInfo[] hands;

    /** The result turned by quarter turns (0 to 3, clockwise) in a width by height frame. */
    public static STHumanAction humanActionRotate(int width, int height, int rotation, boolean mirror, STHumanAction action) {
        for (int i = 0; i < action.faceCount; i++) {
            STMobile106 face = action.faces[i].face106;
            for (STPoint p : face.points) {
                p.rotate(width, height, rotation);
            }
        }
        return mirror ? humanActionMirror(rotation % 2 == 0 ? width : height, action) : action;
    }

    /** The result flipped left to right in a frame of the given width. */
    public static STHumanAction humanActionMirror(int width, STHumanAction action) {
        for (int i = 0; i < action.faceCount; i++) {
            STMobile106 face = action.faces[i].face106;
            for (STPoint p : face.points) {
                p.x = width - p.x;
            }
            int left = face.rect.left;
            face.rect.left = width - face.rect.right;
            face.rect.right = width - left;
        }
        return action;
    }
}
