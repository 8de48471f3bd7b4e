/*
 * Pans and pinch-zooms an ImageView by editing a copy of its image matrix. On each gesture start
 * the current matrix is snapshotted into savedMatrix. Every move rebuilds the matrix from that
 * snapshot plus the total offset or scale since then, so small steps do not accumulate. The result
 * is written back to the view after every event.
 */
package com.midevex.famousphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo with one finger and pinch-zooms it with two, through the ImageView's image
 * matrix. A touch also closes an open frame or effect strip.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * DRAG starts on the first finger; ZOOM starts only when a second finger lands more than 10 px
     * away.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix(), savedMatrix = new Matrix();
    private final PointF start = new PointF(), mid = new PointF();
    private int mode = NONE;
    private float oldDistance;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                EditingActivity.recyclerViewVisibilityChange();
                // Starts from the view's current matrix, so a new gesture continues where the last
                // one left the photo.
                matrix.set(imageView.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    // The midpoint of the two fingers stays fixed on screen while scaling.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting either finger ends the gesture; the remaining finger does not resume
            // dragging until a new down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float distance = spacing(event);
                    // Below 10 px the distance ratio would jump, so such moves are ignored.
                    if (distance > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is relative to the pinch start: fingers 100 px apart that
                        // spread to 150 px give 1.5x.
                        matrix.postScale(distance / oldDistance, distance / oldDistance, mid.x, mid.y);
                    }
                }
                break;
        }
        imageView.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
