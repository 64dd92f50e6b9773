/*
 * Draws an image view clipped to a rounded rectangle or a centred circle, and strokes a border
 * along the same outline. draw builds the outline with shapeRect, which fills the shared mRect,
 * and shapeRadius, which reads it, so shapeRect must run before shapeRadius every time. The clip
 * wraps the whole superclass draw, so both background and image are shaped.
 */
package com.dorsator.uiarch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorsator.uiarch.R;

/**
 * ImageView whose whole drawing (background and image) is clipped to a rounded rectangle, or to
 * the largest centred circle, with an optional border along the edge.
 * XML attrs: radius, isCircle, border_width, border_color.
 */
public class UIRadiusImageView extends AppCompatImageView {

    private final int mRadius;
    private final boolean mIsCircle;
    private final int mBorderWidth;
    /**
     * Anti-aliased stroke paint whose width and colour are fixed at construction.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Path and rectangle are reused on every draw, so no objects are allocated per frame.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public UIRadiusImageView(Context context) {
        this(context, null);
    }

    public UIRadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UIRadiusImageView, defStyleAttr, 0);
        mRadius = array.getDimensionPixelSize(R.styleable.UIRadiusImageView_radius, 0);
        mIsCircle = array.getBoolean(R.styleable.UIRadiusImageView_isCircle, false);
        mBorderWidth = array.getDimensionPixelSize(R.styleable.UIRadiusImageView_border_width, 0);
        mBorderPaint.setColor(array.getColor(R.styleable.UIRadiusImageView_border_color, 0));
        array.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    /** The shape's bounds inset by inset: the centred square for a circle, else the whole view. */
    private void shapeRect(float inset) {
        float width = getWidth();
        float height = getHeight();
        if (mIsCircle) {
            float size = Math.min(width, height);
            mRect.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        } else {
            mRect.set(0, 0, width, height);
        }
        // Insetting by half the border width keeps the whole stroke, which is centred on the
        // outline, inside the view.
        mRect.inset(inset, inset);
    }

    private float shapeRadius() {
        // For a rectangle the radius shrinks by the inset, to no less than 0, so the stroke stays
        // concentric with the clip; e.g. radius 20 and border 8 give an inset of 4 and a stroke
        // radius of 16.
        return mIsCircle ? mRect.width() / 2 : Math.max(0, mRadius - (getWidth() - mRect.width()) / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no circle and no positive radius there is nothing to clip, so the plain draw is
        // used.
        if (!mIsCircle && mRadius <= 0) {
            super.draw(canvas);
        } else {
            shapeRect(0);
            float radius = shapeRadius();
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
            // The clip is saved and restored around the superclass draw only, so the border drawn
            // afterwards is not clipped.
            int saveCount = canvas.save();
            canvas.clipPath(mClipPath);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        if (mBorderWidth > 0) {
            shapeRect(mBorderWidth / 2f);
            // A plain rectangular view gets square border corners.
            float radius = mIsCircle || mRadius > 0 ? shapeRadius() : 0;
            canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
        }
    }
}
