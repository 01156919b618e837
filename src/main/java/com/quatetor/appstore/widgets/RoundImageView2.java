package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to rounded corners.
 */
public class RoundImageView2 extends ImageView {
	private static final float DEFAULT_ROUND = 15.0f;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView2(Context context) {
		super(context);
	}

	public RoundImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, DEFAULT_ROUND, DEFAULT_ROUND, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
