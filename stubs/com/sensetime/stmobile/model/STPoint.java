// Stand-in for the SenseTime SDK's point.
package com.sensetime.stmobile.model;

public class STPoint {
    public float x;
    public float y;

    public STPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Turns the point by quarter turns (clockwise) inside a width by height frame. */
    void rotate(int width, int height, int rotation) {
        float ox = x;
        float oy = y;
        switch (rotation & 3) {
            case 1: x = height - oy; y = ox; break;
            case 2: x = width - ox; y = height - oy; break;
            case 3: x = oy; y = width - ox; break;
            default: break;
        }
    }
}
