package com.fenvetec.app.myfriendview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenvetec.app.R;

/**
 * An EditText with a clear icon on the right while it holds text; touching the icon empties it.
 * A box made unfocusable (so it takes no focus when its screen opens) takes focus when touched.
 */
public class ClearEditText extends EditText {
	private final Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
		// draws nothing without them.
		mClearDrawable = getResources().getDrawable(R.drawable.del_icon_normal);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Drawable[] d = getCompoundDrawables();
				// The left, top and bottom drawables from the layout are kept; only the right slot
				// is switched.
				setCompoundDrawables(d[0], d[1], s.length() > 0 ? mClearDrawable : null, d[3]);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The right total padding includes the icon's width, so an x past width minus that
			// padding is on the icon.
			if (getCompoundDrawables()[2] != null && event.getX() > getWidth() - getTotalPaddingRight()) {
				setText("");
				// Consumed without calling super, so this touch does not move the cursor.
				return true;
			}
			if (!isFocusable()) {
				setFocusableInTouchMode(true);
				requestFocus();
			}
		}
		return super.onTouchEvent(event);
	}
}
