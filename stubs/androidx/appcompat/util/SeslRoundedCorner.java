// Stand-in for the maker's AndroidX rounded-corner helper: fills the chosen corners of a view's or
// a canvas's bounds in a colour, so the content looks rounded.
package androidx.appcompat.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class SeslRoundedCorner {
    // Corner bits: 1 top left, 2 top right, 4 bottom left, 8 bottom right.
    public static final int ROUNDED_CORNER_NONE = 0;
    public static final int ROUNDED_CORNER_ALL = 15;

    private final float mRadius;
    private final int[] mColors = new int[4];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mCorners;

    public SeslRoundedCorner(Context context) {
        this(context, true);
    }

    /** With roundAll the corners start all rounded in the theme's background colour, else none. */
    public SeslRoundedCorner(Context context, boolean roundAll) {
        mRadius = 16 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        setRoundedCornerColor(ROUNDED_CORNER_ALL, a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        mCorners = roundAll ? ROUNDED_CORNER_ALL : ROUNDED_CORNER_NONE;
    }

    public void setRoundedCorners(int corners) {
        mCorners = corners;
    }

    public void setRoundedCornerColor(int corners, int color) {
        for (int i = 0; i < 4; i++) {
            if ((corners & (1 << i)) != 0) {
                mColors[i] = color;
            }
        }
    }

    public void drawRoundedCorner(View view, Canvas canvas) {
        float left = view.getLeft() + view.getTranslationX();
        float top = view.getTop() + view.getTranslationY();
        drawCorners(canvas, left, top, left + view.getWidth(), top + view.getHeight());
    }

    public void drawRoundedCorner(Canvas canvas) {
        Rect bounds = canvas.getClipBounds();
        drawCorners(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void drawCorners(Canvas canvas, float left, float top, float right, float bottom) {
        drawCorner(canvas, 0, left, top, 1, 1);
        drawCorner(canvas, 1, right, top, -1, 1);
        drawCorner(canvas, 2, left, bottom, 1, -1);
        drawCorner(canvas, 3, right, bottom, -1, -1);
    }

    /** Fills the piece between the corner (x, y) and a quarter circle bulging towards (dx, dy). */
    private void drawCorner(Canvas canvas, int corner, float x, float y, int dx, int dy) {
        if ((mCorners & (1 << corner)) == 0) {
            return;
        }
        float d = 2 * mRadius;
        RectF oval = new RectF(Math.min(x, x + dx * d), Math.min(y, y + dy * d),
                Math.max(x, x + dx * d), Math.max(y, y + dy * d));
        mPath.reset();
        mPath.moveTo(x, y);
        mPath.lineTo(x + dx * mRadius, y);
        mPath.arcTo(oval, dy > 0 ? 270 : 90, -90 * dx * dy);
        mPath.close();
        mPaint.setColor(mColors[corner]);
        canvas.drawPath(mPath, mPaint);
    }
}
