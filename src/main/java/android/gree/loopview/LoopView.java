package android.gree.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items that wraps round. The centre item lies between two divider lines; after a
 * drag or fling the wheel settles on one item and tells the listener its index.
 */
public class LoopView extends View {

	/** Items drawn above and below the centre one. */
	private static final int SIDE_ITEMS = 3;
	/** How far a fling coasts: the release speed (px/s) times this many seconds. */
	private static final float FLING_SECONDS = 0.25f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> items = new ArrayList<String>();
	private OnItemSelectedListener listener;
	/** Scroll position in pixels; item i is at the centre when it equals i * itemHeight. */
	private float position;
	private float lastY;
	private VelocityTracker velocityTracker;
	private ValueAnimator settle;
	private int centerTextColor = Color.BLACK;
	private int outerTextColor = Color.GRAY;
	private int dividerColor = Color.LTGRAY;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setItems(List<String> items) {
		this.items = items == null ? new ArrayList<String>() : items;
		invalidate();
	}

	/**
	 * Puts the item at index in the centre without telling the listener.
	 */
	public void setInitPosition(int index) {
		position = index * itemHeight();
		invalidate();
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
		invalidate();
	}

	public void setOuterTextColor(int color) {
		outerTextColor = color;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	/**
	 * Rows have a fixed height, so positions set before layout keep their meaning.
	 */
	private float itemHeight() {
		return 40 * getResources().getDisplayMetrics().density;
	}

	/** Index of the item nearest the centre, wrapped into the list. */
	private int centreIndex() {
		int size = items.size();
		int index = Math.round(position / itemHeight());
		return ((index % size) + size) % size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (itemHeight() * (SIDE_ITEMS * 2 + 1)), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (settle != null) {
					settle.cancel();
				}
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging down brings earlier items to the centre.
				position -= event.getY() - lastY;
				lastY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				settleAt(position - velocity * FLING_SECONDS);
				break;
		}
		return true;
	}

	/**
	 * Glides to the item nearest to target and then reports it.
	 */
	private void settleAt(float target) {
		float end = Math.round(target / itemHeight()) * itemHeight();
		settle = ValueAnimator.ofFloat(position, end);
		settle.setDuration(Math.min(600, 150 + (long) Math.abs(end - position) / 4));
		settle.setInterpolator(new DecelerateInterpolator());
		settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				position = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		settle.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled && listener != null) {
					listener.onItemSelected(centreIndex());
				}
			}
		});
		settle.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = items.size();
		if (size == 0) {
			return;
		}
		float itemHeight = itemHeight();
		float centreY = getHeight() / 2f;
		float top = centreY - itemHeight / 2f;
		float bottom = centreY + itemHeight / 2f;
		paint.setColor(dividerColor);
		canvas.drawLine(0, top, getWidth(), top, paint);
		canvas.drawLine(0, bottom, getWidth(), bottom, paint);

		int first = (int) Math.floor(position / itemHeight);
		float textSize = itemHeight * 0.45f;
		for (int i = first - SIDE_ITEMS - 1; i <= first + SIDE_ITEMS + 1; i++) {
			float y = centreY + i * itemHeight - position;
			String text = items.get(((i % size) + size) % size);
			boolean inCentre = y > top && y < bottom;
			paint.setColor(inCentre ? centerTextColor : outerTextColor);
			paint.setTextSize(inCentre ? textSize * 1.2f : textSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
		}
	}
}
