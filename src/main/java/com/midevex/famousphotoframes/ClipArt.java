package com.midevex.famousphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/** A movable picture on the photo, such as the text drawn by the text panel. */
public class ClipArt extends ImageView {
    /** The clip last touched; its border shows until disableAll(). */
    public static ClipArt activeClip;
    private final Paint borderPaint = new Paint();
    private boolean bordered;
    private float lastX, lastY;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        setPadding(4, 4, 4, 4);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.parseColor("#ef3b41"));
    }

    /** Hides the active clip's border, so that a save comes out clean. */
    public static void disableAll() {
        if (activeClip != null) {
            activeClip.bordered = false;
            activeClip.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the border of the previously active clip before this one becomes the
                // active clip.
                disableAll();
                activeClip = this;
                bordered = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are measured on the screen, so moving this view does not shift
                // the point that the next delta is measured from.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
        }
        // These are stored after every event, DOWN included, so the first MOVE is measured from
        // where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bordered)
            canvas.drawRect(1, 1, getWidth() - 2, getHeight() - 2, borderPaint);
    }
}
