// Stand-in written for this project for the kankan wheel widget library, which no package registry serves.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical, non-cyclic picker wheel: the adapter's rows are stacked with the current item in
 * the middle. Dragging moves one item per item height, a fast release flings further.
 */
public class WheelView extends View {
    private static final int DEFAULT_ITEM_HEIGHT_DP = 30;
    private static final int FLING_TIME = 300;

    private AbstractWheelTextAdapter adapter;
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final List<View> rowCache = new ArrayList<View>();
    private int visibleItems = 5;
    private int offsetY;
    private int current;
    private int lastItem;

    // Visual offset (px) still to slide away after a change, and its animation timing.
    private float animOffset;
    private long animStart;
    private int animTime;

    // Drag state.
    private float lastTouchY;
    private float dragOffset;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        rowCache.clear();
        current = clamp(current);
        lastItem = clamp(lastItem);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    /** Vertical offset in px added to where the rows are drawn. */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    /** Moves the current item to {@code item} (clamped), sliding over {@code time} ms. */
    public void scrollTo(int item, int time) {
        moveTo(item, time);
    }

    /** The item the wheel settles back on when a drag is cancelled. */
    public void setLastItem(int item) {
        lastItem = item;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int item) {
        return Math.max(0, Math.min(item, count() - 1));
    }

    private int itemHeight() {
        int h = getHeight() / visibleItems;
        return h > 0 ? h : (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    /** Changes the current item at once (telling listeners) and slides the rows into place. */
    private void moveTo(int item, int time) {
        if (count() == 0) return;
        int old = current;
        int target = clamp(item);
        animOffset = currentAnimOffset() + dragOffset + (target - old) * itemHeight();
        dragOffset = 0;
        animStart = SystemClock.uptimeMillis();
        animTime = Math.max(0, time);
        setCurrent(target);
    }

    /** Sets the current item and tells every listener when it actually changes. */
    private void setCurrent(int target) {
        int old = current;
        current = target;
        invalidate();
        if (target != old) {
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
                l.onChanged(this, old, target);
            }
        }
    }

    private float currentAnimOffset() {
        long elapsed = SystemClock.uptimeMillis() - animStart;
        if (animTime <= 0 || elapsed >= animTime) return 0;
        float left = 1f - (float) elapsed / animTime;
        return animOffset * left * left; // ease out
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        int itemH = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        if (count() > 0) {
            View row = adapter.getItem(0, null, null);
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            itemH = lp != null && lp.height > 0 ? lp.height : Math.max(itemH, row.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(visibleItems * itemH, heightMeasureSpec));
    }

    /**
     * This stub draws only the adapter's rows, unlike the kankan wheel library, whose WheelView
     * also paints a centre highlight and top and bottom shadows over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) return;
        int itemH = itemHeight();
        int width = getWidth();
        float anim = currentAnimOffset();
        float shift = (visibleItems / 2) * itemH + offsetY + dragOffset + anim;
        int reach = visibleItems / 2 + 2 + (int) Math.ceil(Math.abs(anim + dragOffset) / itemH);
        int first = Math.max(0, current - reach);
        int last = Math.min(count - 1, current + reach);
        for (int i = first; i <= last; i++) {
            float top = shift + (i - current) * itemH;
            if (top >= getHeight() || top + itemH <= 0) continue;
            int slot = i - first;
            View cached = slot < rowCache.size() ? rowCache.get(slot) : null;
            View row = adapter.getItem(i, cached, null);
            if (cached == null) rowCache.add(row);
            else if (cached != row) rowCache.set(slot, row);
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemH, MeasureSpec.EXACTLY));
            row.layout(0, 0, width, itemH);
            canvas.save();
            canvas.translate(0, top);
            row.draw(canvas);
            canvas.restore();
        }
        if (anim != 0) invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        int itemH = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                lastTouchY = event.getY();
                dragOffset += currentAnimOffset(); // catch a running slide where it is
                animTime = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Finger down shows earlier items; one item per item height dragged.
                while (dragOffset >= itemH && current > 0) {
                    dragOffset -= itemH;
                    setCurrent(current - 1);
                }
                while (dragOffset <= -itemH && current < count() - 1) {
                    dragOffset += itemH;
                    setCurrent(current + 1);
                }
                if ((current == 0 && dragOffset > 0) || (current == count() - 1 && dragOffset < 0)) {
                    dragOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                int steps = Math.round(-dragOffset / itemH);
                if (Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    steps -= (int) (vy * 0.2f / itemH); // fling: about 0.2 s of travel
                }
                moveTo(current + steps, FLING_TIME);
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                moveTo(lastItem, FLING_TIME);
                releaseTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
