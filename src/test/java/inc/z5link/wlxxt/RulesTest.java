/*
 * Checks single app classes directly rather than through full jobs. It covers the phone validator
 * on a FormEditText, TimeUtils date comparisons, the adapter's pubTime text under a fixed zone,
 * and the window type of the loading bars, read by reflection. It also parses the bundled province
 * XML and tests SingleLayoutListView's load-more and pull-to-refresh on listings the test
 * publishes itself. Tests that change the default time zone restore it in a finally block.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.frame.BisCmdConstants.PUB_LOGISTIC_INFO_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_PUB_LOGISTIC_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cymenex.framework.core.MResponse;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.base.BaseFragment;
import inc.z5link.wlxxt.fragment.CheHuoFragment;
import inc.z5link.wlxxt.fragment.CheOrHuoFgAdapter;
import inc.z5link.wlxxt.model.CityModel;
import inc.z5link.wlxxt.model.DistrictModel;
import inc.z5link.wlxxt.model.ProvinceModel;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.utils.TimeUtils;
import inc.z5link.wlxxt.utils.XmlParserHandler;
import inc.z5link.wlxxt.widget.MobilePhoneValidator;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

/**
 * The rules of the app's own classes that the jobs rest on.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void mobilePhoneValidatorAcceptsOnlyElevenDigitMobileNumbers() {
        // A plain FormEditText with only this validator isolates its rule from any screen.
        Application app = RuntimeEnvironment.getApplication();
        FormEditText phone = new FormEditText(app);
        phone.addValidator(new MobilePhoneValidator(app.getString(R.string.error_phone)));
        phone.setText("13800138000");
        assertTrue(phone.testValidity());
        // Ten digits fail, and so do eleven digits starting with 2; each failure shows the given
        // error text on the field.
        for (String bad : new String[]{"1380013800", "23800138000"}) {
            phone.setText(bad);
            assertFalse(bad, phone.testValidity());
            assertEquals(app.getString(R.string.error_phone), phone.getError().toString());
        }
    }

    @Test
    public void datesCompareByDayAndPubTimeShowsAsLocalMinute() {
        // compareDate(a, b) is true when b falls on or after a's day.
        assertTrue(TimeUtils.compareDate("2016-3-5", "2016-3-5"));
        assertFalse(TimeUtils.compareDate("2016-3-5", "2016-3-4"));
        assertTrue(TimeUtils.compareDate("2016-3-5", "2016-3-6"));
        // unpadded months compare as dates, not as text ("10" < "9")
        assertTrue(TimeUtils.compareDate("2016-9-30", "2016-10-1"));
        assertFalse(TimeUtils.compareDate("2016-10-1", "2016-9-30"));
        // An empty second date compares false.
        assertFalse(TimeUtils.compareDate("2016-3-5", ""));

        // a closeDate counts from its midnight; only more than 7 days later drops it
        long closeStart = new GregorianCalendar(2016, 2, 5).getTimeInMillis();
        long sevenDays = 7L * 24 * 60 * 60 * 1000;
        // Exactly seven days after that midnight still keeps the date (false); one millisecond
        // more drops it.
        assertFalse(TimeUtils.compareDate7day(closeStart + sevenDays, "2016-3-5"));
        assertTrue(TimeUtils.compareDate7day(closeStart + sevenDays + 1, "2016-3-5"));

        TimeZone zone = TimeZone.getDefault();
        // The zone is fixed so that the time text is predictable, and it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // pubTime arrives as a string of milliseconds: 1457150400000 is 04:00 UTC on
            // 2016-03-05, which is 12:00 at UTC+8.
            RspLogisticInfo info = new Gson().fromJson("{\"pubTime\":\"1457150400000\",\"pubKind\":2,"
                    + "\"pubFrom\":\"杭州市\",\"pubTo\":\"广州市\",\"pubQuantity\":20,\"pubUnit\":\"吨\","
                    + "\"pubType\":\"钢材\"}", RspLogisticInfo.class);
            Application app = RuntimeEnvironment.getApplication();
            CheOrHuoFgAdapter adapter = new CheOrHuoFgAdapter(Arrays.asList(info), app, 0);
            // getView needs a parent only to inflate the row; an empty FrameLayout serves.
            View row = adapter.getView(0, null, new FrameLayout(app));
            assertEquals("发布时间：2016-03-05 12:00",
                    ((TextView) row.findViewById(R.id.tv_publish_time)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The loading bars of screens and fragments are windows of the activity, which need no overlay right. */
    @Test
    public void loadingBarsAreApplicationWindows() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().showLoadingProbar();
        ((BaseFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container))
                .showLoadingProbar();
        // Both classes keep the bar in a static field named progressBar, hence get(null).
        for (Class<?> owner : new Class<?>[]{BaseActionBarActivity.class, BaseFragment.class}) {
            java.lang.reflect.Field bar = owner.getDeclaredField("progressBar");
            bar.setAccessible(true);
            int type = ((WindowManager.LayoutParams) ((View) bar.get(null)).getLayoutParams()).type;
            // Types below FIRST_SYSTEM_WINDOW are application or sub-window types.
            assertTrue(owner + " " + type, type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW);
        }
        idle();                              // the bars are drawn, so that destroy closes them
        controller.pause().stop().destroy();
    }

    @Test
    public void provinceFileParsesIntoNestedAreasInFileOrder() throws Exception {
        // read as CitySelectDialogFragment does
        InputStream input = RuntimeEnvironment.getApplication().getResources().getAssets().open("province_data.xml");
        XmlParserHandler handler = new XmlParserHandler();
        // SAX hands each element to the handler, which builds the province list in document order.
        SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
        input.close();
        List<ProvinceModel> provinces = handler.getDataList();
        List<String> names = new ArrayList<String>();
        for (ProvinceModel p : provinces)
            names.add(p.getName());
        assertEquals(Arrays.asList("北京市", "天津市", "河北省", "上海市", "浙江省", "广东省", "重庆市"), names);
        // Index 2 is 河北省, which has two cities.
        List<CityModel> hebei = provinces.get(2).getCityList();
        assertEquals(2, hebei.size());
        assertEquals("唐山市", hebei.get(1).getName());
        List<String> districts = new ArrayList<String>();
        for (DistrictModel d : hebei.get(1).getDistrictList())
            districts.add(d.getName());
        // The first district of a city is 全市.
        assertEquals(Arrays.asList("全市", "路南区", "路北区"), districts);
    }

    @Test
    public void listLoadsMoreAtTheEndAndAPullRefreshResetsToPageOne() throws Exception {
        // eleven cars of a new user, newest first, fill page one and start page two
        String phone = newPhone();
        String uid = register(phone);
        // A name unique per run makes the newest of these rows recognizable in the shared list.
        String city = "规则城" + System.nanoTime();
        // Eleven kind-1 listings with a future date: ten fill page one, and one is left for page
        // two.
        for (int i = 0; i < 11; i++) {
            MResponse published = send(PUB_LOGISTIC_INFO_CMD_ID, INDENTITY_PUB_LOGISTIC_INFO,
                    map("uid", uid, "pubPhone", phone, "pubContact", phone,
                    "pubQuantity", "" + (i + 1), "pubUnit", "辆", "pubType", "厢式", "pubFrom", city,
                    "pubFromProvince", "浙江省", "pubFromRegion", "全市", "pubTo", "广州市", "pubToProvince", "广东省",
                    "pubToRegion", "全市", "startOutDate", "2030-1-2", "remark", "", "pubState", 0, "pubKind", 1), null);
            assertFalse(published.rspMessage, published.isError);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the car tab; FragmentPagerAdapter tags each page as android:switcher:<pager
        // id>:<position>, and position 1 holds the list.
        main.findViewById(R.id.rl_find_trunk).performClick();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainFragment_viewpage + ":1");
        assertTrue(page instanceof CheHuoFragment);
        final SingleLayoutListView list = (SingleLayoutListView) page.getView().findViewById(R.id.find_huo_listview);
        // Page one holds ten rows.
        waitFor(() -> rows(list) == 10);
        // Child 0 is the header, so child 1 is the newest listing, whose start city is this test's
        // city.
        assertEquals(city, ((TextView) list.getChildAt(1).findViewById(R.id.tv_start_city)).getText().toString());

        // a scroll that stops short of the end loads nothing; one that stops at the end loads page two
        TextView header = tip(list, 0), footer = tip(list, list.getCount() - 1);
        // The list is not at its end, so going idle loads nothing and the footer stays hidden.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, footer.getVisibility());
        list.setSelection(list.getCount() - 1);
        idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Idle at the last row shows the footer while page two loads; the footer hides again once
        // rows are added.
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> rows(list) > 10);
        assertEquals(View.GONE, footer.getVisibility());

        // back at the top a short pull does nothing, a long one refreshes to page one
        list.setSelection(0);
        idle();
        // The refresh threshold is 60 dp, turned into pixels for this screen.
        float pull = 60 * main.getResources().getDisplayMetrics().density;
        // Half the threshold leaves the header hidden.
        drag(list, pull / 2);
        assertEquals(View.GONE, header.getVisibility());
        // Past the threshold, the release starts a refresh, and the list returns to page one's ten
        // rows.
        drag(list, pull + 20);
        assertEquals("正在刷新...", header.getText().toString());
        waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, header.getVisibility());
    }

    private static int rows(SingleLayoutListView list) {
        // Counts data rows only: zero before an adapter is set, otherwise the count minus header
        // and footer rows.
        return list.getAdapter() == null ? 0
                : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The tip TextView of the list's header or footer row at position. */
    private static TextView tip(SingleLayoutListView list, int position) {
        // The header or footer view is built fresh by the adapter, and its first child is the tip
        // text.
        return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = 10;
        // Each step is an action and a factor: down at y 10, then move and up at 10 + dy, 100 ms
        // later.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1},
                {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent ev = MotionEvent.obtain(t, t + step[1] * 100, step[0], x, y + step[1] * dy, 0);
            view.dispatchTouchEvent(ev);
            // recycle returns the event to MotionEvent's pool once it has been dispatched.
            ev.recycle();
        }
    }
}
