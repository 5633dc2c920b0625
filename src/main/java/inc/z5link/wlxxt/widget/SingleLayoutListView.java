/*
 * ListView that turns a pull down at the top into a refresh request, and a scroll that stops at
 * the last data row into a load-more request. Touch events drive the pull: the start y is recorded
 * while the list is at the top, moves update the header tip, and an up beyond pullDistance calls
 * onRefresh. Scroll-state changes drive load-more. isRefreshing and isLoading block repeats until
 * the caller reports completion, and each request also needs its flag enabled and its listener
 * set.
 */
package inc.z5link.wlxxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * The refresh header and the load-more footer are one header and one footer row each (a TextView
 * in a LinearLayout, made here); the TextView is GONE, so the row has no height, except while
 * pulling, refreshing or loading. The header is counted by getHeaderViewsCount like any other.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉超过这个距离(dp)松开才刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    private TextView headTv;
    private TextView footTv;
    /**
     * Both flags start false, so neither feature works until the caller turns it on.
     */
    private boolean canLoadMore;
    private boolean canRefresh;
    /**
     * Set when a request starts and cleared only by onLoadMoreComplete or onRefreshComplete. If
     * the caller never reports completion, no further request of that kind begins.
     */
    private boolean isLoading;
    private boolean isRefreshing;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    /** y where the pull started at the top of the list, -1 when none */
    private float startY = -1;
    private int pullDistance;

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed before makeTip runs, because the tip padding is a quarter of it. At density 2
        // the pull needs 120 px and the padding is 30 px.
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        headTv = makeTip(context);
        footTv = makeTip(context);
        footTv.setText("正在加载...");
        // The tips' parent layouts are added as non-selectable rows, so the caller's data rows
        // come after this header.
        addHeaderView((View) headTv.getParent(), null, false);
        addFooterView((View) footTv.getParent(), null, false);
        setOnScrollListener(this);
    }

    private TextView makeTip(Context context) {
        LinearLayout layout = new LinearLayout(context);
        TextView tv = new TextView(context);
        int padding = pullDistance / 4;
        tv.setPadding(0, padding, 0, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(View.GONE);
        layout.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Returns the TextView; its LinearLayout parent is the view that becomes the list row.
        return tv;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** 加载更多结束，隐藏底部提示 */
    public void onLoadMoreComplete() {
        isLoading = false;
        footTv.setVisibility(View.GONE);
    }

    /** 刷新结束，隐藏顶部提示 */
    public void onRefreshComplete() {
        isRefreshing = false;
        headTv.setVisibility(View.GONE);
    }

    private boolean isAtTop() {
        // At the top means row 0 is the first visible position and the first child is not scrolled
        // above the top padding; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canRefresh && !isRefreshing && refreshListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks that no pull is under way. A down in mid-list is therefore ignored
                    // unless a later move finds the list at the top.
                    startY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The down may have gone to a clickable row, so the pull can also start here.
                    if (startY < 0 && isAtTop()) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        float dy = ev.getY() - startY;
                        if (dy > 0 && isAtTop()) {
                            // With pullDistance 120 and a start y of 100, a move to 250 gives dy
                            // 150 and the release text, while 200 gives dy 100 and the pull text.
                            // Moving back up, or the list leaving the top, hides the tip.
                            headTv.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
                            headTv.setVisibility(View.VISIBLE);
                        } else {
                            headTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only an up can refresh; a cancel, a short pull or a list no longer at the
                    // top just hides the tip.
                    if (startY >= 0 && ev.getAction() == MotionEvent.ACTION_UP
                            && ev.getY() - startY > pullDistance && isAtTop()) {
                        isRefreshing = true;
                        headTv.setText("正在刷新...");
                        headTv.setVisibility(View.VISIBLE);
                        refreshListener.onRefresh();
                    } else {
                        headTv.setVisibility(View.GONE);
                    }
                    startY = -1;
                    break;
            }
        }
        // Every event is passed on, so the list scrolls and rows get clicks whether or not a pull
        // is being tracked.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked when a scroll or fling ends, so layout passes alone never start a load.
        if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !isLoading && !isRefreshing
                && loadMoreListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            // With one header, one footer and 10 data rows, getCount is 12. The load starts once
            // the last visible position reaches 12 - 1 - 1 = 10, which is the last data row; a
            // list with no data rows never loads.
            isLoading = true;
            footTv.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Required by OnScrollListener; nothing is done on each scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
