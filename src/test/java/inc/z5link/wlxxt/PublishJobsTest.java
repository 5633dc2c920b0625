/*
 * Drives the publish screens through Robolectric the way a user would: typing into fields, opening
 * pickers for a result, tapping city grid cells and date dialogs, and pressing dialog buttons. It
 * then checks what the backend stored by sending the history and all-listings commands through
 * send. The static helpers share one pattern: each action is followed by idle(), so posted work
 * and fragment transactions run before the next lookup. Dialogs are found by fragment tag. Stored
 * listings are compared as one pipe-joined string from describe. history reads the uid in
 * LoginConstants, so any test that inspects stored rows must log in first.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.frame.BisCmdConstants.LOGISTIC_GET_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.PUB_HISTORY_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.PUB_LOGISTIC_INFO_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_LOGISTIC_GET;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_PUB_HISTORY;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_PUB_LOGISTIC_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cymenex.framework.core.MResponse;
import inc.z5link.wlxxt.activity.PublishInfoActivity;
import inc.z5link.wlxxt.activity.PublishInfoUpdateActivity;
import inc.z5link.wlxxt.activity.PublishTypeSelectActivity;
import inc.z5link.wlxxt.activity.PublishUnitSelectActivity;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.model.RspPublishHistory;
import inc.z5link.wlxxt.utils.LoginConstants;

/** Publishing goods / cars and my publications, with the form and reply rules they rest on. */
public class PublishJobsTest extends AppTestBase {
    /**
     * Map to AlertDialog's button constants for press; DatePickerDialog is an AlertDialog too, so
     * YES also confirms a picked date.
     */
    static final int YES = AlertDialog.BUTTON_POSITIVE, NO = AlertDialog.BUTTON_NEGATIVE;

    /** The forms take "today" from the host clock (android.text.format.Time), which starts in 1970. */
    @Before
    public void clockToday() {
        // Sets SystemClock to the same JVM wall time that Calendar.getInstance in pickDate reads,
        // so the form's "today" and the day pickDate offsets from are the same day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void publishGoodsThenContinueWithCarsThenBackToMain() throws Exception {
        login();
        PublishInfoActivity act = Robolectric.buildActivity(PublishInfoActivity.class).setup().get();
        set(act, R.id.pub_tv_quantity_value, "20");
        // pick returns the text of the clicked list item, so this checks that unit index 0 is 吨
        // and that the form received it.
        assertEquals("吨", pick(act, R.id.pub_tv_unit_layout, PublishUnitSelectActivity.class, R.id.lv_pub_unit_select, 0));
        assertEquals("重货", pick(act, R.id.pub_tv_type_layout, PublishTypeSelectActivity.class, R.id.lv_pub_type_select, 1));
        click(act, R.id.pub_tv_from_layout);
        // Each number is the grid cell tapped at one level, in order: province, then city, then
        // district.
        pickCity(act, 2, 0, 1);                          // 河北省 石家庄市 长安区
        click(act, R.id.pub_tv_to_layout);
        pickCity(act, 4, 0, 0);                          // 浙江省 杭州市 全市
        // Picking 全市 as the district leaves no district, so the destination ends in a bare space.
        assertEquals("河北省 石家庄市 长安区|浙江省 杭州市 ", text(act, R.id.pub_tv_from_value) + "|" + text(act, R.id.pub_tv_to_value));
        // Three days ahead, so the past-date check accepts it; the returned string is the form's
        // own unpadded date.
        String date = pickDate(act, R.id.pub_tv_time_layout, 3);
        set(act, R.id.pub_tv_beizhu_value, "易碎");
        click(act, R.id.pub_goods_bt_preview);
        AlertDialog preview = dialog(act, "pub_dialog");
        String msg = shadowOf(preview).getMessage().toString();
        // The preview must show quantity, unit and type in brackets, the picked date and the
        // remark.
        assertTrue(msg, msg.contains("【20 吨 重货】") && msg.contains(date) && msg.contains("易碎"));
        press(preview, YES);
        // Publishing answers asynchronously; the success dialog exists only after the reply
        // arrives.
        waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("hint_success_dialog") != null);
        // The field order follows describe: kind 2 is goods, and the 全市 destination is stored with
        // an empty region.
        assertEquals("2|20|吨|重货|石家庄市|河北省|长安区|杭州市|浙江省||" + date, describe(history().get(0)));
        AlertDialog success = dialog(act, "hint_success_dialog");
        assertEquals("发布成功！", shadowOf(success).getMessage().toString());
        press(success, YES);                             // 继续发布
        // YES (继续发布) keeps the form open for another listing.
        assertFalse(act.isFinishing());

        click(act, R.id.pub_tv_cars);
        set(act, R.id.pub_tv_quantity_value_car, "5");
        assertEquals("冷藏车", pick(act, R.id.pub_car_type_layout, PublishTypeSelectActivity.class, R.id.lv_pub_type_select, 3));
        click(act, R.id.pub_car_from_layout);
        // 北京市 has no city level, so one tap shows its districts; dialog_confirm then accepts it
        // with no district.
        pickCity(act, 0);                                // 北京市: straight to its districts
        click(city(act).getDialog().getWindow().getDecorView(), R.id.dialog_confirm);
        click(act, R.id.pub_car_to_layout);
        pickCity(act, 3, 2);                             // 上海市 徐汇区
        assertEquals("北京市 |上海市 徐汇区", text(act, R.id.pub_car_from_tv_value) + "|" + text(act, R.id.pub_car_to_tv_value));
        date = pickDate(act, R.id.pub_car_time_layout, 1);
        click(act, R.id.pub_car_preview_bt);
        assertTrue(shadowOf(dialog(act, "pub_dialog")).getMessage().toString().contains("【5 辆 冷藏车】\n 从北京市 到 上海市"));
        press(dialog(act, "pub_dialog"), YES);
        waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("hint_success_dialog") != null);
        // Kind 1 is cars; for 北京市 the city and province are both 北京市 and the region is empty.
        assertEquals("1|5|辆|冷藏车|北京市|北京市||上海市|上海市|徐汇区|" + date, describe(history().get(0)));
        press(dialog(act, "hint_success_dialog"), NO);   // 回到主页
        // NO (回到主页) starts MainActivity and finishes the form.
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void publishFormStopsOnBlankFieldsSameCityAndPastDate() throws Exception {
        login();
        PublishInfoActivity act = Robolectric.buildActivity(PublishInfoActivity.class).setup().get();
        click(act, R.id.pub_goods_bt_preview);
        // An empty quantity is reported as an error on the field itself, not as a toast.
        assertTrue(((TextView) act.findViewById(R.id.pub_tv_quantity_value)).getError() != null);
        set(act, R.id.pub_tv_quantity_value, "3");
        click(act, R.id.pub_goods_bt_preview);
        // Checks run in form order, so each toast names the first field still missing.
        assertEquals("请选择单位！", ShadowToast.getTextOfLatestToast());
        set(act, R.id.pub_tv_unit_value, "吨");
        set(act, R.id.pub_tv_type_value, "重货");
        click(act, R.id.pub_tv_from_layout);
        pickCity(act, 2, 0, 1);                          // 河北省 石家庄市 长安区
        click(act, R.id.pub_goods_bt_preview);
        assertEquals("请选择目的地！", ShadowToast.getTextOfLatestToast());
        click(act, R.id.pub_tv_to_layout);
        pickCity(act, 2, 0, 2);                          // 河北省 石家庄市 桥西区
        click(act, R.id.pub_goods_bt_preview);
        // The check compares cities: 长安区 and 桥西区 differ, but both sit in 石家庄市, so this is
        // rejected.
        assertEquals("出发地与目的地不能相同！", ShadowToast.getTextOfLatestToast());
        // One day back is rejected when picked, and the date field stays empty.
        pickDate(act, R.id.pub_tv_time_layout, -1);
        assertEquals("你选择的时间不能小于当前时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(act, R.id.pub_tv_time_value));

        click(act, R.id.pub_tv_cars);                    // cars also need a date
        set(act, R.id.pub_tv_quantity_value_car, "2");
        set(act, R.id.pub_car_type_tv_value, "平板车");
        click(act, R.id.pub_car_from_layout);
        pickCity(act, 5, 0, 0);                          // 广东省 广州市
        click(act, R.id.pub_car_to_layout);
        pickCity(act, 5, 1, 0);                          // 广东省 深圳市
        click(act, R.id.pub_car_preview_bt);
        // With no date, the car preview stops before showing its dialog, so nothing reaches the
        // backend (the next two checks).
        assertEquals("请选择日期！", ShadowToast.getTextOfLatestToast());
        assertNull(act.getSupportFragmentManager().findFragmentByTag("pub_dialog"));
        assertTrue(history().isEmpty());
    }

    @Test
    public void guestPublishShowsBackendMessageAndStoresNothing() throws Exception {
        // Counting every listing before and after shows that the failed guest publish added none.
        int before = allListings();
        PublishInfoActivity act = Robolectric.buildActivity(PublishInfoActivity.class).setup().get();
        set(act, R.id.pub_tv_quantity_value, "1");
        set(act, R.id.pub_tv_unit_value, "件");
        set(act, R.id.pub_tv_type_value, "设备");
        click(act, R.id.pub_tv_from_layout);
        pickCity(act, 4, 1, 0);                          // 浙江省 宁波市
        click(act, R.id.pub_tv_to_layout);
        pickCity(act, 1, 1);                             // 天津市 和平区
        click(act, R.id.pub_goods_bt_preview);
        press(dialog(act, "pub_dialog"), YES);
        // There is no login() here, so the backend rejects the uid, and its message is shown as a
        // toast.
        waitFor(() -> "用户不存在，请先登录或注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(act.getSupportFragmentManager().findFragmentByTag("hint_success_dialog"));
        assertEquals(before, allListings());
    }

    @Test
    public void myPublicationsExpandMarkDoneEditAndDelete() throws Exception {
        login();
        // The state -1 row is stored but hidden in the list, as the GONE check on row 2 shows.
        publish(-1, 1, "南京市", "江苏省", "苏州市", "江苏省");   // deleted: a row that is not shown
        publish(0, 2, "杭州市", "浙江省", "广州市", "广东省");
        publish(0, 1, "北京市", "北京市", "上海市", "上海市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three rows are expected, including the hidden one.
        ListView list = myPublications(main, 3);
        assertEquals(View.GONE, row(list, 2).getVisibility());
        View car = row(list, 0);                         // newest first
        // A kind-1 row in state 0 shows 求货.
        assertEquals("北京市 → 上海市|求货", text(car, R.id.publish_sub_title) + "|" + text(car, R.id.zhuangtai));
        assertEquals(View.GONE, car.findViewById(R.id.detail).getVisibility());
        // Data row 0 sits at adapter position 1 behind one header; tapping it opens the row's
        // detail panel.
        list.performItemClick(car, 1, 1);
        assertEquals(View.VISIBLE, car.findViewById(R.id.detail).getVisibility());
        click(car, R.id.biaoji_yichengjiao);
        waitFor(() -> "标记成功！！！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已成交", text(row(list, 0), R.id.zhuangtai));
        // Marking as done stores pubState 4, which the row shows as 已成交.
        assertEquals(4, history().get(0).pubState);

        list.performItemClick(row(list, 1), 2, 2);
        click(row(list, 1), R.id.edit_publish);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishInfoUpdateActivity.class.getName(), edit.getComponent().getClassName());
        PublishInfoUpdateActivity up = Robolectric.buildActivity(PublishInfoUpdateActivity.class, edit).setup().get();
        // The edit screen joins province and city with no space, unlike the publish form.
        assertEquals("10|浙江省杭州市", text(up, R.id.pub_tv_quantity_value) + "|" + text(up, R.id.pub_tv_from_value));
        set(up, R.id.pub_tv_quantity_value, "35");
        click(up, R.id.pub_tv_zhuangtai_layout);
        // The status choices are found by their text in the dialog's view tree.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已成交");
        assertEquals("已成交", text(up, R.id.pub_tv_zhuangtai_value));
        click(up, R.id.pub_goods_bt_preview);
        press(dialog(up, "pub_dialog"), YES);
        waitFor(() -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(up.isFinishing());
        RspPublishHistory goods = history().get(1);
        // The update keeps kind, unit, type and places, and the empty date stays empty.
        assertEquals("2|35|吨|重货|杭州市|浙江省||广州市|广东省||", describe(goods));
        assertEquals(4, goods.pubState);

        click(row(list, 0), R.id.delete_publish);
        AlertDialog confirm = dialog(main, "pub_delete");
        assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
        press(confirm, YES);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After one delete the adapter still holds two data rows: the goods row and the hidden -1
        // row.
        assertEquals(2, list.getAdapter().getCount() - 2);
        List<RspPublishHistory> left = history();
        assertEquals(2, left.size());
        // The deleted car was newest, so the edited goods row now comes first in history.
        assertEquals(goods.pubId, left.get(0).pubId);
        // Rebuilding the page view must load the list again with the same two rows.
        ListView again = viewRemade(main, R.id.lv_publish);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() - 2 == 2);
    }

    /** Recreated (e.g. turned) publish screens keep one form each; a shown dialog, which the new screen cannot answer, closes. */
    @Test
    public void recreatedPublishScreensKeepOneFormAndCloseTheirDialog() throws Exception {
        ActivityController<PublishInfoActivity> c = Robolectric.buildActivity(PublishInfoActivity.class).setup();
        // Back on an unpublished form shows the hint_back dialog.
        c.get().onBackPressed();                         // 信息尚未发布，是否要退出？
        idle();
        // Recreating the activity must neither add the form to content a second time nor keep the
        // dialog.
        PublishInfoActivity act = c.recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.content)).getChildCount());
        assertNull(act.getSupportFragmentManager().findFragmentByTag("hint_back"));
        act.onBackPressed();
        // YES on the back hint finishes the screen.
        press(dialog(act, "hint_back"), YES);
        assertTrue(act.isFinishing());

        login();
        publish(0, 2, "杭州市", "浙江省", "广州市", "广东省");
        // The edit screen reads its listing from the extra named RspPublishHistory.
        Intent edit = new Intent().putExtra("RspPublishHistory", history().get(0));
        PublishInfoUpdateActivity up = Robolectric.buildActivity(PublishInfoUpdateActivity.class, edit).setup()
                .recreate().get();
        idle();
        assertEquals(1, ((ViewGroup) up.findViewById(R.id.content)).getChildCount());
        // After recreation, the form still holds the quantity 10 from the intent's listing.
        assertEquals("10", text(up, R.id.pub_tv_quantity_value));
    }

    /*------------------------------- helpers (FilterJobsTest uses them too) -------------------------------*/

    /** Logs a new user in and drops the screens the login started. */
    static void login() throws Exception {
        // The loop then empties the queue of started activities, so later getNextStartedActivity
        // calls see only what the test itself starts.
        loginAsNewUser();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * idle() after the click lets posted handlers, dialogs and fragment commits run before the
     * test looks.
     */
    static void click(Object parent, int id) {
        find(parent, id).performClick();
        idle();
    }

    static String text(Object parent, int id) {
        return ((TextView) find(parent, id)).getText().toString();
    }

    /**
     * Writes the text straight into the field, skipping the picker the row would open.
     */
    private static void set(Activity act, int id, String s) {
        ((TextView) act.findViewById(id)).setText(s);
    }

    /**
     * parent must be an Activity or a View; any other type fails the cast.
     */
    private static View find(Object parent, int id) {
        return parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
    }

    /** Presses a dialog button; the dialog handles the press on the main looper. */
    static void press(AlertDialog dialog, int which) {
        // idle() runs the dialog's handling of the press before the caller checks the result.
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * idle() first commits pending fragment transactions, so a dialog shown by the last action can
     * be found by its tag.
     */
    static AlertDialog dialog(FragmentActivity act, String tag) {
        idle();
        return (AlertDialog) ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static DialogFragment city(FragmentActivity act) {
        return (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("citySelect");
    }

    /** Picks in the shown city dialog, one grid cell per step. */
    static void pickCity(FragmentActivity act, int... cells) {
        // idle() lets the city dialog finish showing before its grid is read.
        idle();
        GridView grid = (GridView) city(act).getDialog().findViewById(R.id.gv_city_data);
        for (int cell : cells) {
            // The same GridView is kept for every step, so each tap must refill that grid with the
            // next level; position and id are both the cell index.
            grid.performItemClick(null, cell, cell);
            idle();
        }
    }

    /** Opens a picker for result, picks item `index`, hands the result back. */
    private static String pick(Activity act, int rowId, Class<? extends Activity> picker, int listId, int index) {
        click(act, rowId);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity pick = Robolectric.buildActivity(picker, new Intent(started)).setup().get();
        ListView list = (ListView) pick.findViewById(listId);
        // Header rows come before item 0, so the index is shifted by their count.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(null, position, position);
        assertTrue(pick.isFinishing());
        // Hands the picker's result code and intent to the form's onActivityResult, as a real
        // finish would.
        shadowOf(act).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return (String) list.getItemAtPosition(position);
    }

    /** Picks today + days; the date as the form keeps it. */
    private static String pickDate(Activity act, int rowId, int days) {
        click(act, rowId);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // The date dialog lives in the framework FragmentManager, not the support one used for the
        // other dialogs.
        DatePickerDialog d = (DatePickerDialog) ((android.app.DialogFragment) act.getFragmentManager()
                .findFragmentByTag("datePick")).getDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(d, YES);
        // Built unpadded with a one-based month, so 5 March 2016 reads 2016-3-5, matching the
        // form's text.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Detaches and attaches the shown page, so its view is made anew; the list with the id. */
    static ListView viewRemade(MainActivity main, int listId) {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // commitNow runs detach and attach at once, so the new view exists before findViewById.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        return (ListView) main.findViewById(listId);
    }

    /** Lays the list out; the view of data row `index`. */
    static View row(ListView list, int index) {
        idle();
        // A ListView has no child views until it is measured and laid out; 480 by 1600 px fits all
        // rows here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Children exist only for visible positions, so the data index is shifted by the headers
        // and then by the first visible position.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * Searches depth-first and clicks every TextView whose whole text matches.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            view.performClick();
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickText(((ViewGroup) view).getChildAt(i), text);
    }

    /** Opens 我的发布 from the drawer and waits for `rows` rows. */
    private static ListView myPublications(MainActivity main, int rows) throws Exception {
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 3, 3);
        idle();
        ListView list = (ListView) main.findViewById(R.id.lv_publish);
        // The adapter holds two entries beyond the data rows, so the wait ends when count minus 2
        // equals rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows);
        return list;
    }

    /** Publishes a listing of the logged-in user through 800202 in the state: 10 吨 重货. */
    private static void publish(int state, int kind, String from, String fromP, String to, String toP) throws Exception {
        // Every listing is 10 吨 重货 with empty regions, date and remark; only state, kind and the
        // places vary.
        MResponse r = send(PUB_LOGISTIC_INFO_CMD_ID, INDENTITY_PUB_LOGISTIC_INFO,
                map("uid", LoginConstants.getUid(), "pubPhone", LoginConstants.getUserPhone(),
                "pubContact", LoginConstants.getNickName(), "pubQuantity", "10", "pubUnit", "吨", "pubType", "重货",
                "pubFrom", from, "pubFromProvince", fromP, "pubFromRegion", "", "pubTo", to, "pubToProvince", toP,
                "pubToRegion", "", "startOutDate", "", "remark", "", "pubState", state, "pubKind", kind), null);
        // On failure, the backend's message becomes the assertion message.
        assertFalse(r.rspMessage, r.isError);
    }

    /** The logged-in user's listings (800205), newest first. */
    private static List<RspPublishHistory> history() throws Exception {
        // One page of 100 holds every listing these tests make for a fresh user.
        MResponse r = send(PUB_HISTORY_CMD_ID, INDENTITY_PUB_HISTORY,
                map("uid", LoginConstants.getUid(), "pageSize", 100, "currentPage", 1),
                new TypeToken<ArrayList<RspPublishHistory>>() {
                }.getType());
        assertFalse(r.rspMessage, r.isError);
        // The cast matches the TypeToken passed to send, which decodes result as a list of
        // RspPublishHistory.
        return (List<RspPublishHistory>) r.result;
    }

    private static String describe(RspPublishHistory p) {
        // Field order: kind, quantity, unit, type, from city, province, region, to city, province,
        // region, start date.
        return p.pubKind + "|" + p.pubQuantity + "|" + p.pubUnit + "|" + p.pubType + "|" + p.pubFrom + "|" + p.pubFromProvince
                + "|" + p.pubFromRegion + "|" + p.pubTo + "|" + p.pubToProvince + "|" + p.pubToRegion + "|" + p.startOutDate;
    }

    private static int allListings() throws Exception {
        // Filters by pubKind "0" with empty from/to and asks for up to 100000 rows on page 1, so
        // the size stands for the total count.
        MResponse r = send(LOGISTIC_GET_CMD_ID, INDENTITY_LOGISTIC_GET,
                map("pubKind", "0", "pubFrom", "", "pubTo", "", "currentPage", 1,
                "pageSize", 100000), new TypeToken<ArrayList<RspLogisticInfo>>() {
        }.getType());
        return ((List<?>) r.result).size();
    }
}
