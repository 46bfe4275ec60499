package com.fenvetec.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. It starts on; a tap flips it and
 * tells the listener the new state. SetOff() turns it off from code without telling the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private boolean on = true;
	private OnChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void SetOff() {
		on = false;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		on = !on;
		invalidate();
		if (listener != null) {
			listener.onChange(this, on);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		// A fixed 52 x 30 dp whatever the layout asks for; at density 2 that is 104 x 60 pixels.
		setMeasuredDimension((int) (52 * dp), (int) (30 * dp));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(on ? 0xFF0BA29B : 0xFFCCCCCC);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob is 3 pixels smaller than half the height, leaving a rim, and its centre sits r
		// in from the on or off end.
		canvas.drawCircle(on ? w - r : r, r, r - 3, paint);
	}
}
