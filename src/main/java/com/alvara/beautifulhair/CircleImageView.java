/*
 * Draws a bitmap-backed image as a circle whose diameter is the view's shorter side, scaling the
 * bitmap until its shorter side equals that diameter, centring it, and painting it through a
 * shader so only the circle shows, while any other drawable is drawn the normal ImageView way.
 */
package com.alvara.beautifulhair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its bitmap cropped to a circle. */
public class CircleImageView extends ImageView {
	/**
	 * Anti-aliasing smooths the circle's edge; this paint and the matrix below are reused on every
	 * draw.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float size = Math.min(getWidth(), getHeight());
		// E.g. a 200x100 view with a 400x300 bitmap: size is 100 and scale is 100/300, so the
		// bitmap becomes about 133x100 and fully covers a circle of radius 50.
		float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// In that example the shift is (200 - 133) / 2 ≈ 33 across and 0 down, which puts the
		// bitmap's centre on the circle centre (100, 50).
		mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, mPaint);
	}
}
