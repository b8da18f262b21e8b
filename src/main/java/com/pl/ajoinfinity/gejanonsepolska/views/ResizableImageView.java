/*
 * An image view that the user can pinch to zoom, drag to pan and double-tap to reset. Each touch
 * event goes to a scale detector and a double-tap detector, whose listeners change or reset
 * scaleFactor and the pan offsets. onTouchEvent itself follows one active pointer and adds its
 * movement to translateX and translateY. onDraw applies the pan and then the zoom before the
 * normal image drawing, and every change calls invalidate so the next draw uses it. onMeasure
 * records the drawable's intrinsic size, which widens the pan limits.
 */
package com.pl.ajoinfinity.gejanonsepolska.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.ranges.RangesKt;

public final class ResizableImageView extends AppCompatImageView {
    public static final Companion Companion = new Companion(null);

    /**
     * Id of the finger whose movement drives panning, or INVALID_POINTER_ID when none is down.
     */
    private int activePointerId;
    /**
     * Last position of the active pointer, the origin for the next move's delta.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Zoom multiplier shared by ScaleListener and onDraw, starting at 1.
     */
    private float scaleFactor;
    private ScaleGestureDetector scaleDetector;
    /**
     * Pan offset in screen pixels, cleared by a double tap.
     */
    private float translateX;
    private float translateY;
    private GestureDetector gestureDetector;
    /**
     * Used only to widen the pan limits in ACTION_MOVE.
     */
    private int imageWidth;
    private int imageHeight;

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(context, new ResizableImageView.ScaleListener());
        this.gestureDetector = new GestureDetector(context, new ResizableImageView.DoubleTapListener());
        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
        this.scaleFactor = 1.0F;
    }

    private final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Zoom and pan are reset together so the image returns to its unzoomed, unpanned
            // position.
            scaleFactor = 1.0F;
            translateX = 0.0F;
            translateY = 0.0F;
            invalidate();
            return true;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector gives the span ratio since its previous event, so multiplying
            // accumulates zoom; for example 4 times 3 gives 12, which the next line clamps to 10.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1F, Math.min(scaleFactor, 10.0F));
            invalidate();
            return true;
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps this transform from affecting later drawing on the same
        // canvas.
        canvas.save();
        // Translating before scaling keeps the pan in screen pixels, not multiplied by the zoom,
        // and the scale pivots on the view centre.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor, getWidth()/2f, getHeight()/2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until an image is set the sizes stay 0.
        if (getDrawable() == null) return;
        imageWidth = getDrawable().getIntrinsicWidth();
        imageHeight = getDrawable().getIntrinsicHeight();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The unmasked action matches only a single-finger release, which is routed through
        // performClick so click listeners see the tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Panning stops until a new finger goes down.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A newly added finger takes over as the active pointer, and its position becomes
                // the new origin so the pan does not jump.
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                lastTouchX = event.getX(pointerIndex);
                lastTouchY = event.getY(pointerIndex);
                activePointerId = pointerId;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(activePointerId);
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                translateX += dx;
                translateY += dy;
                // Clamp the pan offset to half of the scaled view size plus the image size
                float maxTranslateX = (getWidth() * scaleFactor + imageWidth) * 0.5f;
                float minTranslateX = -maxTranslateX;
                translateX = RangesKt.coerceAtMost(translateX, maxTranslateX);
                translateX = RangesKt.coerceAtLeast(translateX, minTranslateX);
                float maxTranslateY = (getHeight() * scaleFactor + imageHeight) * 0.5f;
                float minTranslateY = -maxTranslateY;
                translateY = RangesKt.coerceAtMost(translateY, maxTranslateY);
                translateY = RangesKt.coerceAtLeast(translateY, minTranslateY);
                invalidate();
                // The origin is updated after clamping, so movement past a limit is dropped rather
                // than stored.
                lastTouchX = x;
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // The remaining finger at index 1 takes over when index 0 lifts, otherwise the
                    // one at index 0.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
        }

        // The event is always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }
}
