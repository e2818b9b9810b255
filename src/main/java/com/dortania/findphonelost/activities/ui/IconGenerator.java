/*
 * Renders a view offscreen into a bitmap. setContentView puts one view into a private FrameLayout
 * and remembers its first TextView. makeIcon(CharSequence) writes text into that TextView, then
 * makeIcon() measures, lays out and draws the container. The container holds only the latest
 * content view, and every makeIcon call returns a new bitmap.
 */
package com.dortania.findphonelost.activities.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Turns a view into a bitmap for a marker icon. The view is measured at its own size (its layout
 * params, or its content when it has none), laid out and drawn.
 */
public class IconGenerator {

    private final FrameLayout mContainer;
    private TextView mTextView;

    public IconGenerator(Context context) {
        mContainer = new FrameLayout(context);
    }

    /**
     * The first TextView in the view, if any, receives the text of makeIcon(CharSequence).
     */
    public void setContentView(View contentView) {
        mContainer.removeAllViews();
        mContainer.addView(contentView);
        mTextView = findTextView(contentView);
    }

    public Bitmap makeIcon(CharSequence text) {
        // With no TextView found, the text is ignored and the view is drawn as it is.
        if (mTextView != null) {
            mTextView.setText(text);
        }
        return makeIcon();
    }

    public Bitmap makeIcon() {
        // UNSPECIFIED with size 0 sets no limit, so the container takes whatever size its child
        // asks for.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContainer.measure(measureSpec, measureSpec);
        int width = mContainer.getMeasuredWidth();
        int height = mContainer.getMeasuredHeight();
        // draw uses the bounds that layout sets, so the container is laid out at its measured size
        // first.
        mContainer.layout(0, 0, width, height);
        // A bitmap needs at least one pixel each way, even for an empty view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        mContainer.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Searches depth first in child order and returns the first match. A subclass of TextView,
     * such as a Button, also counts.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }
}
