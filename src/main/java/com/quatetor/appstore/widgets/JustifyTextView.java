package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView：除段落最后一行外，每行多出的宽度平均分到字符之间。
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int lineCount = layout.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
			float y = getPaddingTop() + layout.getLineBaseline(i);
			float x = getPaddingLeft();
			// 段落最后一行按原样左对齐
			if (i == lineCount - 1 || line.endsWith("\n") || line.length() < 2) {
				canvas.drawText(line.replace("\n", ""), x, y, paint);
				continue;
			}
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			for (int j = 0; j < line.length(); j++) {
				String c = String.valueOf(line.charAt(j));
				canvas.drawText(c, x, y, paint);
				x += paint.measureText(c) + gap;
			}
		}
	}
}
