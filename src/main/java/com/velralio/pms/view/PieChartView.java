/*
 * Draws a ring chart: each size gets a wedge in proportion to the total, starting at the top and
 * going clockwise, and a white disc covers the middle. Setters store a value and invalidate, or
 * request a relayout when the radius changes the measured size.
 */
package com.velralio.pms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形饼图：每个数据一块扇形，颜色按序取自 itemsColors，中间留空
 */
public class PieChartView extends View {

	private String[] itemsColors = {};
	private float[] itemsSizes;
	private int radius;
	private int centerWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemsColors(String[] colors) {
		itemsColors = colors;
		invalidate();
	}

	public void setRadius(int radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setCenterWidth(int centerWidth) {
		this.centerWidth = centerWidth;
		invalidate();
	}

	/** 本视图不做动画，扇形总是一次画出 */
	public void setAnimEnabled(boolean animEnabled) {
	}

	/** null 时什么都不画 */
	public void setItemsSizes(float[] sizes) {
		itemsSizes = sizes;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a square twice the radius, which resolveSize may shrink or override according
		// to the parent's spec.
		int size = radius * 2;
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemsSizes == null || itemsSizes.length == 0) {
			return;
		}
		float total = 0;
		for (float size : itemsSizes) {
			total += size;
		}
		// A total of 0 or less draws nothing, which also keeps the sweep division below from
		// dividing by zero.
		if (total <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = -90;
		for (int i = 0; i < itemsSizes.length; i++) {
			// E.g. sizes {1, 1, 2} give sweeps of 90, 90 and 180 degrees, starting from -90, the
			// 12 o'clock position.
			float sweep = itemsSizes[i] * 360 / total;
			// Colors repeat when there are fewer colors than items: two colors for three items are
			// used as 0, 1, 0.
			paint.setColor(Color.parseColor(itemsColors[i % itemsColors.length]));
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
		paint.setColor(Color.WHITE);
		// centerWidth is used as the radius of the covering disc.
		canvas.drawCircle(cx, cy, centerWidth, paint);
	}
}
