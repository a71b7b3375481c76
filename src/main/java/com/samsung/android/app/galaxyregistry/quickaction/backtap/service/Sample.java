/*
 * Pairs one 3-axis reading with a long timestamp, stored as a Point3f plus the time.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

public class Sample {
    private Point3f point;

    private long t;

    public Sample(float x, float y, float z, long time) {
        point = new Point3f(0, 0, 0);

        t = time;
        point.setX(x);
        point.setY(y);
        point.setZ(z);
    }

    /**
     * Returns the internal Point3f itself, so changes through it alter this sample.
     */
    public final Point3f getPoint() {
        return this.point;
    }

    /**
     * After this, setX, setY and setZ write into the passed object, which other holders of it will
     * see.
     */
    public final void setPoint(Point3f p) {
        point = p;
    }

    public final long getT() {
        return t;
    }

    public final void setT(long p) {
        t = p;
    }

    public final void setX(float p) {
        point.setX(p);
    }

    public final void setY(float p) {
        point.setY(p);
    }

    public final void setZ(float p) {
        point.setZ(p);
    }
}
