/*
 * Mutable holder for three float components, used as the value type for filter input and output
 * and for sensor samples.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

public class Point3f {
    private float x;

    private float y;

    private float z;

    public final float getX() {
        return x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public final float getZ() {
        return z;
    }

    public final void setZ(float z) {
        this.z = z;
    }

    public Point3f(float x, float y, float z){
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
