/*
 * Tests the subscription filters: adding, editing and deleting them from the drawer page, the
 * screen of listings a filter matches, and the form's refusals. The form, dialog and row helpers
 * are the static ones from PublishJobsTest. Most results are checked both on screen and in the
 * backend through filters, which lists the logged-in user's filters, so the screen and the stored
 * record must agree. The filter list adapter holds two entries besides the filters, so row counts
 * subtract 2 throughout.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.PublishJobsTest.YES;
import static inc.z5link.wlxxt.PublishJobsTest.click;
import static inc.z5link.wlxxt.PublishJobsTest.dialog;
import static inc.z5link.wlxxt.PublishJobsTest.login;
import static inc.z5link.wlxxt.PublishJobsTest.pickCity;
import static inc.z5link.wlxxt.PublishJobsTest.press;
import static inc.z5link.wlxxt.PublishJobsTest.row;
import static inc.z5link.wlxxt.PublishJobsTest.text;
import static inc.z5link.wlxxt.PublishJobsTest.viewRemade;
import static inc.z5link.wlxxt.frame.BisCmdConstants.FILTER_ADD_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.FILTER_LIST_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.PUB_LOGISTIC_INFO_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_FILTER_ADD;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_FILTER_LIST;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_PUB_LOGISTIC_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cymenex.framework.core.MResponse;
import inc.z5link.wlxxt.activity.CheHuoDetailActivity;
import inc.z5link.wlxxt.activity.FilterAddActivity;
import inc.z5link.wlxxt.activity.FilterDetailsActivity;
import inc.z5link.wlxxt.fragment.FilterFragmentAdapter;
import inc.z5link.wlxxt.model.RspFilterCondition;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.utils.LoginConstants;

/** My filters, with the form and reply rules they rest on. */
public class FilterJobsTest extends AppTestBase {

    @Test
    public void filterAddFromMenuThenEditThenDeleteWithConfirm() throws Exception {
        login();
        // The controller is kept so the main activity can be paused and resumed later, which makes
        // the filter list reload.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Expects no filters yet; the final empty check after the delete relies on that.
        ListView list = myFilters(main, 0);
        shadowOf(main).clickMenuItem(R.string.filter_add);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterAddActivity.class.getName(), add.getComponent().getClassName());

        FilterAddActivity form = Robolectric.buildActivity(FilterAddActivity.class, add).setup().get();
        click(form, R.id.filter_from_layout);
        pickCity(form, 5, 0);                            // 广东省 广州市
        click(form, R.id.filter_to_layout);
        pickCity(form, 3);                               // 上海市
        // Each shown place ends with a space, hence the spaces around the separator.
        assertEquals("广东省 广州市 |上海市 ", text(form, R.id.filter_from_tv_value) + "|" + text(form, R.id.filter_to_tv_value));
        ((Spinner) form.findViewById(R.id.pub_kind_spinner)).setSelection(1);   // 车源
        idle();
        click(form, R.id.filter_add_bt);
        waitFor(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // The backend stores kind 1 and a city and province for each end; for 上海市 the city also
        // serves as the province.
        assertEquals("1 广州市 广东省 上海市 上海市", describe(filters().get(0)));

        c.pause().resume();                              // back on the list: it reloads
        // Adapter count minus the two extra entries gives one filter row.
        waitFor(() -> list.getAdapter().getCount() - 2 == 1);
        View r = row(list, 0);
        assertEquals("出发地：广东省广州市", text(r, R.id.tv_from));
        assertEquals("目的地：上海市", text(r, R.id.tv_to));
        // Position 1 is the first filter after the leading entry; clicking it expands the row's
        // details.
        list.performItemClick(r, 1, 1);
        assertEquals(View.VISIBLE, r.findViewById(R.id.filter_detail).getVisibility());
        click(r, R.id.filter_edit_image);
        Intent edit = shadowOf(main).getNextStartedActivity();
        FilterAddActivity upd = Robolectric.buildActivity(FilterAddActivity.class, edit).setup().get();
        // The edit form shows the stored province and city joined without the space the picker
        // adds.
        assertEquals("广东省广州市", text(upd, R.id.filter_from_tv_value));
        // The spinner is restored from the stored kind: position 1 for kind 1.
        assertEquals(1, ((Spinner) upd.findViewById(R.id.pub_kind_spinner)).getSelectedItemPosition());
        click(upd, R.id.filter_to_layout);
        pickCity(upd, 0);                                // 北京市
        click(upd, R.id.filter_add_bt);
        waitFor(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(upd.isFinishing());
        // The first stored filter now ends at 北京市, while its kind and origin are kept.
        assertEquals("1 广州市 广东省 北京市 北京市", describe(filters().get(0)));

        c.pause().resume();
        // Waits for the reload to show the edited destination before deleting that row.
        waitFor(() -> "目的地：北京市".equals(text(row(list, 0), R.id.tv_to)));
        click(row(list, 0), R.id.filter_delete_image);
        // The confirm dialog is looked up under the name filter_delete; the delete runs only after
        // its positive button.
        AlertDialog confirm = dialog(main, "filter_delete");
        assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
        press(confirm, YES);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount() - 2);
        assertTrue(filters().isEmpty());

        RspFilterCondition bare = new RspFilterCondition();   // a reply without the provinces
        bare.filterFrom = "重庆市";
        bare.filterTo = "天津市";
        // An adapter fed directly with a filter that has no provinces shows each end's city alone.
        r = new FilterFragmentAdapter(Arrays.asList(bare), main).getView(0, null, list);
        assertEquals("出发地：重庆市|目的地：天津市", text(r, R.id.tv_from) + "|" + text(r, R.id.tv_to));
    }

    @Test
    public void filterDetailsListMatchingListingsDialsAndOpensListing() throws Exception {
        // A fresh phone number marks this test's listings, used both as phone and as contact name.
        String phone = newPhone();
        login();
        // The goods filter (kind 2) from 宁波市 to 深圳市 is added straight through the backend; both
        // listings published below share that route.
        assertFalse(send(FILTER_ADD_CMD_ID, INDENTITY_FILTER_ADD,
                map("uid", LoginConstants.getUid(), "filterKind", 2, "filterFrom", "宁波市",
                "filterFromProvince", "浙江省", "filterTo", "深圳市", "filterToProvince", "广东省"), null).isError);
        publish(2, phone);
        publish(1, phone);                               // a car on the same route: not listed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The filter list is looked up again by its id through viewRemade, then its adapter is
        // awaited before a row is touched.
        ListView filterList = viewRemade(main, myFilters(main, 1).getId());
        waitFor(() -> filterList.getAdapter() != null);
        click(row(filterList, 0), R.id.filter_detail_image);
        Intent details = shadowOf(main).getNextStartedActivity();
        // The text passed on is built from the filter's two cities and its goods kind.
        assertEquals("从宁波市到深圳市的货物", details.getStringExtra("filter_info"));

        FilterDetailsActivity act = Robolectric.buildActivity(FilterDetailsActivity.class, details).setup().get();
        assertEquals("从宁波市到深圳市的货物", act.getTitle().toString());
        ListView list = (ListView) act.findViewById(R.id.lv_filter);
        waitFor(() -> list.getAdapter() != null);
        View mine = row(list, 0);                        // the goods one: the newer car is left out
        assertEquals("宁波市 → 深圳市", text(mine, R.id.filter_sub_title));
        assertEquals("联系人：" + phone, text(mine, R.id.filter_info_contact));
        click(mine, R.id.filter_phone_image);
        Intent call = shadowOf(act).getNextStartedActivity();
        // Unlike the listing detail, this screen places the call with ACTION_CALL rather than
        // opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
        list.performItemClick(mine, 1, 1);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(CheHuoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row passes its whole listing as a parcelable extra, not a pubId, so the opened
        // item's phone and kind can be checked directly.
        RspLogisticInfo opened = open.getParcelableExtra("RspLogisticInfo");
        assertEquals(phone + " 2", opened.pubPhone + " " + opened.pubKind);
    }

    @Test
    public void filterFormStopsOnBlankOrSamePlaces() throws Exception {
        login();
        FilterAddActivity form = Robolectric.buildActivity(FilterAddActivity.class).setup().get();
        click(form, R.id.filter_add_bt);
        assertEquals("请选择出发地！", ShadowToast.getTextOfLatestToast());
        click(form, R.id.filter_from_layout);
        pickCity(form, 2, 1);                            // 河北省 唐山市
        click(form, R.id.filter_add_bt);
        assertEquals("请选择目的地！", ShadowToast.getTextOfLatestToast());
        click(form, R.id.filter_to_layout);
        pickCity(form, 2, 1);
        click(form, R.id.filter_add_bt);
        assertEquals("目的地与出发地不能相同！", ShadowToast.getTextOfLatestToast());
        idle();
        // After all three refusals the form stays open and nothing is stored.
        assertFalse(form.isFinishing());
        assertTrue(filters().isEmpty());
    }

    @Test
    public void editOfFilterGoneShowsBackendMessageAndStays() throws Exception {
        login();
        // An update for fid -1, which no filter has, so the backend refuses it.
        Intent edit = new Intent().putExtra("isUpdate", true).putExtra("fid", -1).putExtra("ffrom", "重庆市")
                .putExtra("ffromP", "重庆市").putExtra("fto", "天津市").putExtra("ftoP", "天津市").putExtra("fkind", 2);
        FilterAddActivity upd = Robolectric.buildActivity(FilterAddActivity.class, edit).setup().get();
        click(upd, R.id.filter_add_bt);
        waitFor(() -> "信息不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upd.isFinishing());
        assertTrue(filters().isEmpty());
    }

    /*------------------------------- helpers -------------------------------*/

    /** Opens 我的订阅 from the drawer and waits for `rows` rows. */
    private static ListView myFilters(MainActivity main, int rows) throws Exception {
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        idle();
        ListView list = (ListView) main.findViewById(R.id.lv_filter);
        // The adapter holds two entries beyond the filters, so count minus 2 is the number of
        // filter rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == rows);
        return list;
    }

    private static List<RspFilterCondition> filters() throws Exception {
        // Fetches up to 100 of the logged-in user's filters on one page.
        MResponse r = send(FILTER_LIST_CMD_ID, INDENTITY_FILTER_LIST,
                map("uid", LoginConstants.getUid(), "pageSize", 100, "currentPage", 1),
                new TypeToken<ArrayList<RspFilterCondition>>() {
                }.getType());
        assertFalse(r.rspMessage, r.isError);
        @SuppressWarnings("unchecked")
        List<RspFilterCondition> list = (List<RspFilterCondition>) r.result;
        return list;
    }

    private static String describe(RspFilterCondition f) {
        // Orders the fields as kind, from city, from province, to city, to province, matching the
        // expected strings above.
        return f.filterKind + " " + f.filterFrom + " " + f.filterFromProvince + " " + f.filterTo + " " + f.filterToProvince;
    }

    /** A 宁波市 -> 深圳市 listing of the logged-in user; the phone doubles as a contact name found nowhere else. */
    private static void publish(int kind, String phone) throws Exception {
        // Same route as the filter added in the details test, with empty region, date and remark.
        assertFalse(send(PUB_LOGISTIC_INFO_CMD_ID, INDENTITY_PUB_LOGISTIC_INFO,
                map("uid", LoginConstants.getUid(), "pubPhone", phone, "pubContact", phone,
                "pubQuantity", "8", "pubUnit", "件", "pubType", "设备", "pubFrom", "宁波市", "pubFromProvince", "浙江省",
                "pubFromRegion", "", "pubTo", "深圳市", "pubToProvince", "广东省", "pubToRegion", "", "startOutDate", "",
                "remark", "", "pubState", 0, "pubKind", kind), null).isError);
    }
}
