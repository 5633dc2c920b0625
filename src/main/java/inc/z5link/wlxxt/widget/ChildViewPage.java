/*
 * ViewPager that decides for each gesture whether its parents may intercept touches. It blocks
 * them on the down event and unblocks them once a move turns out to be mainly vertical. Every
 * event still goes through the ViewPager's own dispatch.
 */
package inc.z5link.wlxxt.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在ListView头部的ViewPager：横向拖动留给自己翻页，竖向拖动交还给外层列表滚动。
 */
public class ChildViewPage extends ViewPager {

    private float downX;
    private float downY;
    private int touchSlop;

    public ChildViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled touch slop in pixels; a vertical move shorter than this never releases the
        // gesture.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Until the direction is known the parents must not take the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 16 px, dx 5 and dy 20 release the parents, while dx 30 and dy 20
                // keep the gesture here. Once released, the gesture is not blocked again until the
                // next down.
                if (dy > touchSlop && dy > dx) {
                    // A vertical drag: let the list intercept and scroll.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
