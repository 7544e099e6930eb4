// Stand-in for the eagle face detector: no detection model is loaded here, so it finds no faces.
package com.eagle;

public class FaceDetect {

    public boolean isLoadResources() {
        return false;
    }

    public int faceCount() {
        return 0;
    }

    public float[] point(int face, int index) {
        throw new IndexOutOfBoundsException("no face " + face);
    }

    public float[] faceBox(int face) {
        throw new IndexOutOfBoundsException("no face " + face);
    }

    public float yaw(int face) {
        throw new IndexOutOfBoundsException("no face " + face);
    }

    public float pitch(int face) {
        throw new IndexOutOfBoundsException("no face " + face);
    }

    public float roll(int face) {
        throw new IndexOutOfBoundsException("no face " + face);
    }

    public float eyeDistance(int face) {
        throw new IndexOutOfBoundsException("no face " + face);
    }
}
