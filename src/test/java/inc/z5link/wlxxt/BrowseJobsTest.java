/*
 * Drives the main page and the listing detail screen against listings the test publishes itself,
 * then checks what the views render. Each test seeds data with publish. Every listing gets a fresh
 * origin city from city, so its rows can be told apart from whatever else the backend holds. The
 * screens are built with Robolectric and polled with waitFor until their loads fill them. Row text
 * is read back through the list adapter with shownFrom, items and rowView rather than from
 * laid-out children, so rows off screen count too. citySeq is static state shared by all tests in
 * the class.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.frame.BisCmdConstants.LOGISTIC_GET_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.PUB_LOGISTIC_INFO_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_LOGISTIC_GET;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_PUB_LOGISTIC_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cymenex.framework.core.MResponse;
import inc.z5link.wlxxt.activity.CheHuoDetailActivity;
import inc.z5link.wlxxt.activity.TGPicEecommendActivity;
import inc.z5link.wlxxt.fragment.MainPageFragment;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

/**
 * The main page (recommended list, tabs, banner, row tap) and the listing detail, then the paging,
 * login and failed-fetch rules they rest on.
 */
public class BrowseJobsTest extends AppTestBase {

    /**
     * Counter appended to each generated city name; being static, it keeps growing across the test
     * methods of one run.
     */
    private static int citySeq = 1;

    @Test
    public void mainPageShowsRecommendedAndTabListsAndOpensDetailAndBanner() throws Exception {
        loginAsNewUser();
        // Two fresh origins, one per kind: car is published with pubKind 1 and goods with pubKind
        // 2, both with pubState 0.
        String car = city(), goods = city();
        publish(LoginConstants.getUid(), 1, car, 0);
        publish(LoginConstants.getUid(), 2, goods, 0);
        publish(LoginConstants.getUid(), 1, city(), -1);   // a deleted car listing, the newest

        // Built only after publishing, so the recommended list's first fetch already sees all
        // three listings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView recommend = (ListView) main.findViewById(R.id.recommend_fragment_listview);
        waitFor(() -> shownFrom(recommend).size() > 0);
        // The newest visible listing comes first. goods was published after car, and the newer
        // listing with state -1 is left out, so the first two rows are goods then car.
        assertEquals(Arrays.asList(goods, car), shownFrom(recommend).subList(0, 2));
        View row = rowView(recommend, 0);
        assertEquals("求车", text(row, R.id.xuqiuzhuangtai));
        assertEquals("20吨钢材", text(row, R.id.tv_leibie_description));

        // Item click positions count the list headers, so adding getHeaderViewsCount addresses the
        // first data row, the goods listing.
        recommend.performItemClick(null, recommend.getHeaderViewsCount(), 0);
        Intent tapped = shadowOf(main).getNextStartedActivity();
        assertEquals(CheHuoDetailActivity.class.getName(), tapped.getComponent().getClassName());
        // The detail is built from the very Intent the tap produced, so its title and origin come
        // from what the row passed on; a pubKind 2 listing gets the goods title.
        CheHuoDetailActivity detail = Robolectric.buildActivity(CheHuoDetailActivity.class, tapped).setup().get();
        assertEquals(main.getString(R.string.huo_detail), detail.getTitle().toString());
        // The start city is shown as province, city and region joined, here 省 + goods + 区, the
        // values publish sends.
        assertEquals("省" + goods + "区", text(detail.getWindow().getDecorView(), R.id.tv_start_city));

        ViewGroup banner = (ViewGroup) main.findViewById(R.id.recommend_viewpage);
        banner.getChildAt(0).performClick();
        assertEquals(TGPicEecommendActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.rl_find_trunk).performClick();
        final ListView cars = tabList(main, 1);
        // More than one row is awaited because the car listing is expected at index 1 of this tab.
        waitFor(() -> shownFrom(cars).size() > 1);
        assertEquals(View.GONE, rowView(cars, 0).getVisibility());   // kept as a row, not shown
        assertEquals(car, shownFrom(cars).get(1));
        // Every listing the car tab's adapter holds has pubKind 1, so the tab filters by kind
        // rather than showing all kinds.
        for (RspLogisticInfo info : items(cars))
            assertEquals(1, info.pubKind);
        main.findViewById(R.id.rl_find_box).performClick();
        final ListView goodsList = tabList(main, 2);
        waitFor(() -> shownFrom(goodsList).size() > 0);
        // goods is the newest goods listing, so it heads its tab at index 0; unlike the car tab,
        // row 0 is a real listing.
        assertEquals(goods, shownFrom(goodsList).get(0));
        for (RspLogisticInfo info : items(goodsList))
            assertEquals(2, info.pubKind);
    }

    @Test
    public void detailFetchedByPubIdDialsAndShares() throws Exception {
        loginAsNewUser();
        String from = city();
        publish(LoginConstants.getUid(), 1, from, 0);
        // Looks the listing up by its origin city, which only it carries, with pubKind 0; the
        // first result is the one just published, and its pubId drives the detail screen.
        MResponse found = send(LOGISTIC_GET_CMD_ID, INDENTITY_LOGISTIC_GET,
                map("pubKind", "0", "pubFrom", "", "pubTo", "", "pubFromCity", from,
                "currentPage", 1, "pageSize", 10), new TypeToken<ArrayList<RspLogisticInfo>>() {}.getType());
        RspLogisticInfo listing = ((List<RspLogisticInfo>) found.result).get(0);

        // Only the pubId is passed, so the detail screen fetches the listing itself; waitFor below
        // waits until that fetch fills the start city.
        final CheHuoDetailActivity detail = Robolectric.buildActivity(CheHuoDetailActivity.class,
                new Intent().putExtra("pubId", String.valueOf(listing.pubId))).setup().get();
        final View root = detail.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_start_city).length() > 0);
        // The car title is expected because the listing was published with pubKind 1.
        assertEquals(detail.getString(R.string.car_detail), detail.getTitle().toString());
        assertEquals("省" + from + "区", text(root, R.id.tv_start_city));
        // The destination is built like the origin, from pubToProvince, pubTo and pubToRegion.
        assertEquals("省终点市区", text(root, R.id.tv_end_city));
        // Quantity, unit and type are joined: 20, 吨 and 钢材.
        assertEquals("20吨钢材", text(root, R.id.qdnr));
        assertEquals("2030-1-1", text(root, R.id.kxsj));
        assertEquals("张三", text(root, R.id.contact_people));
        assertEquals("13900000000", text(root, R.id.phone_num));
        assertEquals("备注" + from, text(root, R.id.ts));

        // Contact now opens the dialer rather than calling, so the expected action is ACTION_DIAL
        // with a tel: URI carrying the published phone.
        root.findViewById(R.id.contact_now).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000000"), dial.getData());

        // The menu item opens a share board as a popup window; its first child is the share target
        // clicked next.
        shadowOf(detail).clickMenuItem(R.id.menu_chehuo_detail);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        ((ViewGroup) board.getContentView()).getChildAt(0).performClick();
        // The toast and the dismissal are checked only after idle, since they are not in place
        // right after the click.
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(board.isShowing());
    }

    /** Paging of the recommended list (5 a page) as a guest, then a guest's row tap. */
    @Test
    public void loadMoreAppendsEmptyPageKeepsRowsRefreshReplacesAndGuestTapNeedsLogin() throws Exception {
        // The user is registered but never logged in, so the screens run as a guest; the uid is
        // used only to publish.
        String uid = register(newPhone());
        List<String> mine = new ArrayList<String>();
        // Each new city is inserted at the front, so mine ends up newest first, like the list;
        // seven listings are more than one page of five.
        for (int i = 0; i < 7; i++) {
            mine.add(0, city());
            publish(uid, 2, mine.get(0), 0);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SingleLayoutListView list = (SingleLayoutListView) main.findViewById(R.id.recommend_fragment_listview);
        // The first page holds exactly five rows, the five newest of the seven.
        waitFor(() -> shownFrom(list).size() == 5);
        assertEquals(mine.subList(0, 5), shownFrom(list));

        // Fetches every visible listing (pubState 0, page size 100000) in backend order. After
        // paging to the end, the list must show exactly these origins in the same order.
        MResponse all = send(LOGISTIC_GET_CMD_ID, INDENTITY_LOGISTIC_GET,
                map("pubKind", "0", "pubFrom", "", "pubTo", "", "pubState", "0",
                "currentPage", 1, "pageSize", 100000), new TypeToken<ArrayList<RspLogisticInfo>>() {}.getType());
        List<String> expected = new ArrayList<String>();
        for (RspLogisticInfo info : (List<RspLogisticInfo>) all.result)
            expected.add(info.pubFrom);
        failedLoadMore(list);                            // page 2 is asked for again next time
        int before;
        // Keeps loading until a load adds no rows, so the final empty page must leave the rows in
        // place. On the step from 5 rows, the first seven rows must be all seven listings, which
        // shows page 2 was the page asked for after the failure.
        do {
            before = shownFrom(list).size();
            loadMore(list);
            if (before == 5)
                assertEquals(mine, shownFrom(list).subList(0, 7));
        } while (shownFrom(list).size() > before);
        assertEquals(expected, shownFrom(list));

        // Scrolls to the top and lays the list out again, so the refresh header sits at position 0
        // before the pull.
        list.setSelection(0);
        layout(list);
        long t = SystemClock.uptimeMillis();
        // Drags down from y 10 to y 320 in 40-pixel moves, then lifts at 320; this pull is what
        // starts the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 320; y += 40)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 320, 0));
        // Right after the release the header tip shows the refreshing text; once the tip is
        // hidden, the refresh has finished.
        assertEquals("正在刷新...", tip(list, 0).getText().toString());
        waitFor(() -> tip(list, 0).getVisibility() == View.GONE);
        // The refresh replaces all the paged rows with page 1 alone: the five newest again.
        assertEquals(mine.subList(0, 5), shownFrom(list));

        // A guest's row tap shows the login toast and starts no activity.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedDetailFetchShowsBackendMessageAndNoListing() throws Exception {
        // pubId 987654321 is expected to match no listing, so the backend's failure message
        // becomes the toast.
        CheHuoDetailActivity detail = Robolectric.buildActivity(CheHuoDetailActivity.class,
                new Intent().putExtra("pubId", "987654321")).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("信息不存在或已删除", ShadowToast.getTextOfLatestToast());
        // With no listing, the title stays the generic one and the start city stays empty.
        assertEquals(detail.getString(R.string.carhuo_detail), detail.getTitle().toString());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_start_city));
        // Contact now does nothing without a listing: no dialer is started.
        detail.findViewById(R.id.contact_now).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private static String city() {
        // Joins the sequence number with the last five digits of nanoTime (0 to 99999), so later
        // runs against the same backend still get new cities.
        return "览城" + (citySeq++) + "_" + System.nanoTime() % 100000;
    }


    /** Publishes as the goods/cars forms do (800202 via 4107). */
    private static void publish(String uid, int kind, String from, int state) throws Exception {
        // Only uid, kind, origin and state vary; contact, cargo, date and destination are fixed.
        // The remark embeds the origin, so the detail test expects 备注 followed by the city.
        MResponse r = send(PUB_LOGISTIC_INFO_CMD_ID, INDENTITY_PUB_LOGISTIC_INFO,
                map("uid", uid, "pubPhone", "13900000000", "pubContact", "张三",
                "pubQuantity", "20", "pubUnit", "吨", "pubType", "钢材", "pubFrom", from, "pubFromProvince", "省",
                "pubFromRegion", "区", "pubTo", "终点市", "pubToProvince", "省", "pubToRegion", "区",
                "startOutDate", "2030-1-1", "remark", "备注" + from, "pubState", state, "pubKind", kind), null);
        // Fails the test with the backend's message if publishing is rejected.
        assertFalse(r.rspMessage, r.isError);
    }

    private static ListView tabList(MainActivity main, int leibie) {
        // The tabs are child fragments of the main page fragment; idle lets the tab click create
        // them before they are searched.
        MainPageFragment page = (MainPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        idle();
        // A tab is matched by its leibie argument, 1 for cars and 2 for goods as used above;
        // fragments without arguments are skipped.
        for (Fragment f : page.getChildFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("leibie") == leibie)
                return (ListView) f.getView().findViewById(R.id.find_huo_listview);
        throw new AssertionError("no tab " + leibie);
    }

    private static List<RspLogisticInfo> items(ListView list) {
        List<RspLogisticInfo> items = new ArrayList<RspLogisticInfo>();
        ListAdapter adapter = list.getAdapter();
        // Only RspLogisticInfo items are kept, anything else the adapter holds is skipped, and a
        // missing adapter yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof RspLogisticInfo)
                items.add((RspLogisticInfo) adapter.getItem(i));
        return items;
    }

    /** The origin city each row shows. */
    private static List<String> shownFrom(ListView list) {
        List<String> shown = new ArrayList<String>();
        // The index counts data rows only; rowView adds the header count to reach the adapter
        // position.
        for (int i = 0; i < items(list).size(); i++)
            shown.add(text(rowView(list, i), R.id.tv_start_city));
        return shown;
    }

    private static View rowView(ListView list, int row) {
        // Asks the adapter for a new view with no view to reuse, so rows off screen can be read
        // too.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    /** The refresh (position 0) or load-more (last position) tip of a SingleLayoutListView. */
    private static TextView tip(ListView list, int position) {
        // The tip text is the first child of the view the adapter returns at that position.
        return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    private static void layout(View view) {
        // Measures and lays the list out again at its current size and place, so setSelection
        // takes effect before touch events arrive.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
