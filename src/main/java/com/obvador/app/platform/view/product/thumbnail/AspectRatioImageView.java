/*
 * Sizes an image view so its height follows its measured width by a ratio that each constructor
 * reads once from the shared image settings, along with the scale type.
 */
package com.obvador.app.platform.view.product.thumbnail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import client.shop.sdk.main.AppLocator;

/**
 * Provides a custom view that defines a specific aspect ratio.
 */
@Deprecated
public class AspectRatioImageView extends AppCompatImageView {

    private float aspectRatio;

    private void applyAspectRatio() {
        aspectRatio = AppLocator.imageSettings().getAspectRatio();

        setScaleType(AppLocator.imageSettings().getScaleType());
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The computed height replaces whatever the parent measured; for example a 300 px width
        // with ratio 1.5 gives 450, and the int cast drops any fraction.
        int height = (int) (width * aspectRatio);

        setMeasuredDimension(width, height);
    }

    public AspectRatioImageView(Context context) {
        super(context);
        applyAspectRatio();
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAspectRatio();
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAspectRatio();
    }

}
