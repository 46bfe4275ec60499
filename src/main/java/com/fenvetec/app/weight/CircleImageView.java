/*
 * Draws the view's drawable cut to a circle. The constructor reads the border width and colour
 * into the fields. Each onDraw turns the drawable into a bitmap with bitmapOf and scales it so it
 * covers the whole view, cropping whatever overflows. It then paints the bitmap through a
 * BitmapShader into a circle inset by the border width and strokes the ring around it. The shader
 * and matrix are rebuilt on every draw, so a new drawable or view size needs no extra bookkeeping.
 */
package com.fenvetec.app.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvetec.app.R;

/**
 * A round avatar: the picture is scaled to fill the view and cut to a circle, with an optional
 * border (attributes border_width and border_color).
 */
public class CircleImageView extends ImageView {
	/**
	 * Gets a fresh shader in each onDraw; only the anti-alias flag is set once.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * In pixels; 0 (the default) skips the border entirely.
	 */
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke width equals borderWidth, so the ring drawn at radius + borderWidth/2 covers
		// exactly the band from radius out to radius + borderWidth.
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = bitmapOf(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Example: a 200x100 view with borderWidth 4 gives cx 100, cy 50, radius 50 - 4 = 46.
		float radius = Math.min(cx, cy) - borderWidth;
		// The larger ratio makes the picture cover the view. A 50x100 bitmap in a 200x100 view
		// gets max(4, 1) = 4 and becomes 200x400.
		float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// Centres the scaled bitmap. In the example above this is (200-200)/2 = 0 across and
		// (100-400)/2 = -150 down, so the middle band shows.
		m.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap bitmapOf(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so both sides are clamped to at least 1
		// pixel for createBitmap.
		int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The drawable only draws inside its bounds, so they are set to the new bitmap's size
		// before drawing.
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}
}
