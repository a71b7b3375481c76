/*
 * Filters a stream of 3-axis points one axis at a time, keeping the previous input and output per
 * axis, and writes the output into one reused Point3f.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.service;

public class HighPassFilter {
    private float para;

    private float x1, x2;

    private float y1, y2;

    private float z1, z2;

    private Point3f result;

    public HighPassFilter() {
        para = 1;
        result = new Point3f(0, 0, 0);
    }

    /**
     * Seeds both the previous input and the previous output with p, so the first update starts
     * from p instead of zero.
     */
    public final void init(Point3f p) {
        x1 = p.getX();
        x2 = p.getX();

        y1 = p.getY();
        y2 = p.getY();

        z1 = p.getZ();
        z2 = p.getZ();
    }

    public final void setPara(float p) {
        para = p;
    }

    /**
     * Each axis computes out = para*(in - prevIn) + para*prevOut. With the default para 1, init(1)
     * then update(3) gives (3-1)+1 = 3. The returned object is overwritten by the next call.
     */
    public final Point3f update(Point3f p) {
        x2 = (p.getX() - x1) * para + x2 * para;
        x1 = p.getX();

        y2 = (p.getY() - y1) * para + y2 * para;
        y1 = p.getY();

        z2 = (p.getZ() - z1) * para + z2 * para;
        z1 = p.getZ();

        result.setX(x2);
        result.setY(y2);
        result.setZ(z2);

        return result;
    }
}
