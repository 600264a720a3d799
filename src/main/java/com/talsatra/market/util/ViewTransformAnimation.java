/*
 * Applies translation, scale, rotation about a pivot, and alpha to a view by attaching a
 * zero-length Animation that keeps its result; applyTransformation rebuilds a matrix from the
 * stored fields on every draw. attachTo keeps one instance per view and reuses it while it is
 * still the view's animation. setTranslationY invalidates, in the parent, the union of the view's
 * old and new bounds, so both positions are redrawn.
 */
package com.talsatra.market.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    public static final boolean IS_PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Weak keys let an entry vanish once its view is collected.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();
    private float alpha = 1.0F;
    private boolean hasPivot;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX1;
    private float scaleY1;
    private float translationX;
    private float translationY;
    private final Camera camera = new Camera();
    private final RectF srcRect = new RectF();
    private final RectF dstRect = new RectF();
    private final Matrix matrix = new Matrix();
    /**
     * Weak, so an attached animation never keeps its view alive; once the view is gone the methods
     * here skip their work.
     */
    private final WeakReference<View> viewRef;

    /**
     * Duration 0 and fill-after make the transform apply at once and stay after the animation
     * ends.
     */
    private ViewTransformAnimation(View view) {
        this.scaleX1 = 1.0F;
        this.scaleY1 = 1.0F;
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }

    public static ViewTransformAnimation attachTo(View view) {
        Object anim = instances.get(view);
        // A new instance is made if none exists or if the view's animation has since been
        // replaced, because the old instance would no longer be applied.
        if ((anim == null) || (anim != view.getAnimation())) {
            anim = new ViewTransformAnimation(view);
            instances.put(view, (ViewTransformAnimation) anim);
        }

        return (ViewTransformAnimation) anim;
    }

    public final void setTranslationY(float value) {

        if (translationY != value) {
            View oldView = viewRef.get();

            // Bounds at the old value are captured before the field changes.
            if (oldView != null)
                computeBounds(srcRect, oldView);

            translationY = value;
            View newView = viewRef.get();

            if ((newView != null)
                    && (newView.getParent() != null)) {
                RectF bounds = dstRect;
                computeBounds(bounds, newView);
                // For a view at top 0 and height 100 moved from translationY 0 to 50, the old
                // bounds span 0 to 100 and the new ones 50 to 150, so 0 to 150 is invalidated.
                // Floor and ceil round outward to whole pixels.
                bounds.union(srcRect);
                ((View) newView.getParent()).invalidate(
                        (int) Math.floor(bounds.left),
                        (int) Math.floor(bounds.top),
                        (int) Math.ceil(bounds.right),
                        (int) Math.ceil(bounds.bottom));
            }
        }
    }

    private void computeBounds(RectF bounds, View view) {
        bounds.set(0.0F, 0.0F, (float) view.getWidth(), (float) view.getHeight());
        Matrix boundsMatrix = this.matrix;
        // Reset first, because without rotation computeMatrix only concatenates onto its target.
        boundsMatrix.reset();
        this.computeMatrix(boundsMatrix, view);
        this.matrix.mapRect(bounds);
        bounds.offset((float) view.getLeft(), (float) view.getTop());
        float swap;
        if (bounds.right < bounds.left) {
            swap = bounds.right;
            bounds.right = bounds.left;
            bounds.left = swap;
        }

        if (bounds.bottom < bounds.top) {
            swap = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = swap;
        }

    }

    private void computeMatrix(Matrix target, View view) {
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        float px;
        if (this.hasPivot)
            px = this.pivotX;
        else
            px = width / 2.0F;

        float py;
        if (this.hasPivot)
            py = this.pivotY;
        else
            py = height / 2.0F;

        float rx = this.rotationX;
        float ry = this.rotationY;
        float rz = this.rotationZ;
        if (rx != 0.0F || ry != 0.0F || rz != 0.0F) {
            Camera cam = this.camera;
            cam.save();
            cam.rotateX(rx);
            cam.rotateY(ry);
            cam.rotateZ(-rz);
            cam.getMatrix(target);
            cam.restore();
            // Moving the pivot to the origin before the rotation and back after it makes the
            // rotation turn about the pivot.
            target.preTranslate(-px, -py);
            target.postTranslate(px, py);
        }

        float sx = this.scaleX1;
        float sy = this.scaleY1;
        if (sx != 1.0F || sy != 1.0F) {
            // The following shift keeps the pivot fixed. With width 200, pivot 100 and scale 2, x
            // 100 scales to 200, then −(100/200)·(400−200) = −100 brings it back to 100.
            target.postScale(sx, sy);
            target.postTranslate(-(px / width) * (sx * width - width),
                    -(py / height) * (sy * height - height));
        }

        // Translation comes last, so it is not scaled or rotated.
        target.postTranslate(this.translationX, this.translationY);
    }

    /**
     * The interpolated time is ignored; every frame gets the same alpha and matrix.
     */
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        View view = this.viewRef.get();
        if (view != null) {
            t.setAlpha(this.alpha);
            this.computeMatrix(t.getMatrix(), view);
        }
    }
}
