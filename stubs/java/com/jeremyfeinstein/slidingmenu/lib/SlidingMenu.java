/*
 * Stand-in for the SlidingMenu library's SlidingMenu (left mode): a ViewGroup holding a behind view
 * (the menu, width = own width - behindOffset) and the above view (the content). Showing the menu
 * moves the above view right by the menu width; while the menu shows, a tap on the visible part of
 * the content closes it. With sliding enabled the menu also follows a horizontal drag from anywhere
 * (TOUCHMODE_FULLSCREEN, the caller's mode) and settles open or closed on release. The shadow
 * drawable is drawn left of the content edge and the menu is darkened by fadeDegree while closing.
 * State changes are immediate (no animation).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;

    private int behindOffset = 0;
    private int shadowWidth = 0;
    private Drawable shadowDrawable;
    private float fadeDegree = 0f;
    private float behindScrollScale = 0.33f;
    private boolean slidingEnabled = true;
    private boolean menuShowing = false;
    private OnClosedListener onClosedListener;

    /** current left edge of the above view, 0 (closed) .. menu width (open) */
    private int aboveLeft = 0;

    private final int touchSlop;
    private final Paint fadePaint = new Paint();
    private float downX, downY;
    private int dragStartLeft;
    private boolean dragging;
    private boolean tapToClose;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    /** Puts view in the content (above) position, replacing what was there. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts view in the menu (behind) position, replacing what was there. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        // left mode only, as the caller sets
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setBehindOffset(int offset) {
        behindOffset = Math.max(0, offset);
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        // full screen only, as the caller sets
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        updatePositions();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled && dragging) {
            dragging = false;
            setAboveLeft(menuShowing ? menuWidth() : 0);
        }
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        dragging = false;
        setAboveLeft(menuWidth());
    }

    public void showContent() {
        boolean wasShowing = menuShowing;
        menuShowing = false;
        dragging = false;
        setAboveLeft(0);
        if (wasShowing && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setAboveLeft(int left) {
        aboveLeft = Math.max(0, Math.min(left, menuWidth()));
        updatePositions();
    }

    private void updatePositions() {
        above.setTranslationX(aboveLeft);
        int width = menuWidth();
        behind.setTranslationX(-(width - aboveLeft) * behindScrollScale);
        // the menu is hidden while the content covers it completely
        behind.setVisibility(aboveLeft > 0 || menuShowing ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - behindOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        behind.layout(0, 0, behind.getMeasuredWidth(), height);
        above.layout(0, 0, width, height);
        if (!dragging) {
            // the menu width is known only now; keep the open/closed state
            aboveLeft = menuShowing ? menuWidth() : 0;
        }
        updatePositions();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = menuWidth();
        if (aboveLeft <= 0) {
            return;
        }
        if (fadeDegree > 0f && width > 0) {
            // darken the uncovered menu part the more the content covers it
            float closed = 1f - (float) aboveLeft / width;
            fadePaint.setAlpha((int) (fadeDegree * closed * 255));
            canvas.drawRect(0, 0, aboveLeft, getHeight(), fadePaint);
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(aboveLeft - shadowWidth, 0, aboveLeft, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragStartLeft = aboveLeft;
                dragging = false;
                // while the menu shows, touches on the content belong to the menu (tap closes it)
                tapToClose = menuShowing && downX >= aboveLeft;
                return tapToClose;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragStartLeft = aboveLeft;
                return tapToClose || slidingEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    setAboveLeft(dragStartLeft + (int) (ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (aboveLeft > menuWidth() / 2) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (tapToClose) {
                    showContent();
                }
                tapToClose = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setAboveLeft(menuShowing ? menuWidth() : 0);
                }
                tapToClose = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (menuShowing) {
            return dx < 0;
        }
        return dx > 0;
    }
}
