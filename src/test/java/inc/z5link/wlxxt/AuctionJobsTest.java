/*
 * Tests the auction screens against the shared backend: a bidder viewing both tabs and bidding,
 * paging of the bidding tab, an owner publishing, awarding and voiding, refusals for guests and
 * owners, and how the owner's list treats closed auctions. Setup and checks mostly go straight
 * through backend commands (publishAuction, bid, the award command, myAuctions, bidders), while
 * the screens are driven with Robolectric and compared with what the backend stores. Switching
 * users means logging in again, which changes the static LoginConstants that the screens read and
 * that bid uses for its phone. confirm, editText, fillAuctionForm and pickCity walk the dialogs
 * and pickers the screens open.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.PublishJobsTest.text;
import static inc.z5link.wlxxt.frame.BisCmdConstants.JINGBIAO_BIDDER_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.JINGBIAO_JUPAI_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.JINGBIAO_PUB_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.JINGBIAO_QUERY_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.JINGBIAO_ZHONGBIAO_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_JINGBIAO_BIDDER;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_JINGBIAO_JUPAI;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_JINGBIAO_PUB;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_JINGBIAO_QUERY;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_JINGBIAO_ZHONGBIAO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.reflect.TypeToken;

import cymenex.framework.core.MResponse;
import inc.z5link.wlxxt.activity.BiaoDiDetailActivity;
import inc.z5link.wlxxt.activity.BiaoDiYCJDetailActivity;
import inc.z5link.wlxxt.activity.JingBiaoActivity;
import inc.z5link.wlxxt.activity.LoginActivity;
import inc.z5link.wlxxt.activity.MyBiaoDiActivity;
import inc.z5link.wlxxt.activity.PublishInfoActivity;
import inc.z5link.wlxxt.model.AreaModel;
import inc.z5link.wlxxt.model.Bidder;
import inc.z5link.wlxxt.model.JingBiaoInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

/** Bidding and my auctions, and the rules they rest on. */
public class AuctionJobsTest extends AppTestBase {

    @Test
    public void bidderSeesBothTabsAndPlacesABid() throws Exception {
        loginAsNewUser();
        String owner = LoginConstants.getUid();
        // Both auctions close in two days, so both stay open for bidding; one is later awarded and
        // lands in the second tab.
        String open = publishAuction(owner, day(2));
        String sold = publishAuction(owner, day(2));
        loginAsNewUser();
        // The first bidder offers 700 and is not chosen, so the sold auction has one winning and
        // one losing row.
        bid(LoginConstants.getUid(), sold, 700);         // bids first, is not chosen
        String bidderPhone = loginAsNewUser();
        String bidder = LoginConstants.getUid();
        // The third user bids 600 and is then awarded through the command directly, which leaves
        // the screens nothing to set up.
        bid(bidder, sold, 600);
        assertFalse(send(JINGBIAO_ZHONGBIAO_CMD_ID, INDENTITY_JINGBIAO_ZHONGBIAO,
                map("uid", bidder, "compId", sold), null).isError);

        JingBiaoActivity jingBiao = Robolectric.buildActivity(JingBiaoActivity.class).setup().get();
        // tabList waits for rows; the tap on the open auction must start the bidder's detail
        // screen.
        tapRow(tabList(jingBiao, 0), open);
        Intent intent = shadowOf(jingBiao).getNextStartedActivity();
        assertEquals(BiaoDiDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The bid dialog is opened and the screen recreated; the new instance must not restore the
        // dialog, so the bid starts from the button again.
        ActivityController<BiaoDiDetailActivity> turned = Robolectric.buildActivity(BiaoDiDetailActivity.class, intent)
                .setup();
        turned.get().findViewById(R.id.ju_pai).performClick();
        idle();
        BiaoDiDetailActivity detail = turned.recreate().get(); // the open bid dialog closes, the bid starts anew
        idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("chujia"));
        final TextView count = (TextView) detail.findViewById(R.id.paimai_detail);
        // The bidder count and close date come from an async load, hence the wait; nobody has bid
        // on this auction yet.
        waitFor(() -> ("已有0人竞拍，截止日期：" + day(2)).equals(count.getText().toString()));
        Button button = (Button) detail.findViewById(R.id.ju_pai);
        // The bid goes through the "chujia" dialog with 500 typed in; after the success toast, the
        // button shows the placed price and the count rises to 1.
        button.performClick();
        confirm(detail, "chujia", "500");
        waitFor(() -> "出价成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已出价：500元", button.getText().toString());
        assertEquals("已有1人竞拍，截止日期：" + day(2), count.getText().toString());
        // The backend row holds the current user's uid and phone, with the price as a double,
        // hence "500.0".
        Bidder placed = bidders(open).get(0);
        assertEquals(bidder + " " + bidderPhone + " 500.0", placed.uid + " " + placed.compPhone + " " + placed.compPrice);

        jingBiao.findViewById(R.id.yichengjiao).performClick();
        tapRow(tabList(jingBiao, 1), sold);
        intent = shadowOf(jingBiao).getNextStartedActivity();
        // Opened from the bidder's sold tab, the detail gets FROMWHERE 2, while the owner's page
        // below uses 1.
        assertEquals(2, intent.getIntExtra("FROMWHERE", 0));
        BiaoDiYCJDetailActivity done = Robolectric.buildActivity(BiaoDiYCJDetailActivity.class, intent).setup().get();
        assertEquals("成交详情", done.getTitle().toString());
        assertEquals("已中标", ((TextView) done.findViewById(R.id.zhtai)).getText().toString());
        final ListView history = (ListView) done.findViewById(R.id.jingpai_history);
        // Both bidders of the sold auction are listed once their load ends.
        waitFor(() -> history.getChildCount() == 2);
        View lost = history.getChildAt(0);               // drawn on a view first bound to the winner
        // Only the winner's row carries the label; the loser's is empty, with no icon and with the
        // name in the same color as the price, so no winner styling is left on a reused view.
        assertEquals("|中标", text(lost, R.id.jingbiaoTv) + "|" + text(history.getChildAt(1), R.id.jingbiaoTv));
        assertNull(((ImageView) lost.findViewById(R.id.jingbiaoIv)).getDrawable());
        assertEquals(((TextView) lost.findViewById(R.id.userName)).getCurrentTextColor(),
                ((TextView) lost.findViewById(R.id.price)).getCurrentTextColor());
        // the owner's page of the same auction: only the winner's row has the icon
        done = Robolectric.buildActivity(BiaoDiYCJDetailActivity.class, intent.putExtra("FROMWHERE", 1)).setup().get();
        final ListView own = (ListView) done.findViewById(R.id.jingpai_history);
        waitFor(() -> own.getChildCount() == 2);
        // On the owner's page, only the second row, the winner's, has the icon.
        assertNull(((ImageView) own.getChildAt(0).findViewById(R.id.image)).getDrawable());
        assertNotNull(((ImageView) own.getChildAt(1).findViewById(R.id.image)).getDrawable());
    }

    /** The bidding tab pages 10 at a time; a failed load-more is asked for again. */
    @Test
    public void failedLoadMoreOfBiddingTabIsAskedForAgain() throws Exception {
        loginAsNewUser();
        // Eleven auctions are one more than a page of 10, so a second page exists.
        for (int i = 0; i < 11; i++)
            publishAuction(LoginConstants.getUid(), day(2));
        JingBiaoActivity jingBiao = Robolectric.buildActivity(JingBiaoActivity.class).setup().get();
        SingleLayoutListView list = (SingleLayoutListView) tabList(jingBiao, 0);
        // The first load-more goes to port 1 and fails; the next one must ask for the same page
        // again.
        failedLoadMore(list);
        loadMore(list);
        List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
        // Page 1 of size 20 covers the two pages of 10 the list has by now, in the backend's
        // order, whatever else the shared backend holds.
        for (JingBiaoInfo info : (List<JingBiaoInfo>) send(JINGBIAO_QUERY_CMD_ID, INDENTITY_JINGBIAO_QUERY,
                map("pubKind", "0", "pubFrom", "", "pubTo", "",
                "pubState", 0, "currentPage", 1, "pageSize", 20), new TypeToken<ArrayList<JingBiaoInfo>>() {}.getType()).result)
            expected.add(info.id);
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
            shown.add(((JingBiaoInfo) list.getItemAtPosition(i)).id);
        // Equal lists mean the failed load neither skipped nor repeated a page.
        assertEquals(expected, shown);
    }

    @Test
    public void ownerPublishesAwardsAndVoidsAuctions() throws Exception {
        String ownerPhone = loginAsNewUser();
        String owner = LoginConstants.getUid();
        ActivityController<MyBiaoDiActivity> controller = Robolectric.buildActivity(MyBiaoDiActivity.class).setup();
        final MyBiaoDiActivity my = controller.get();
        // A new owner has no auctions, so the empty-state view shows.
        waitFor(() -> my.findViewById(R.id.no_biaodi).getVisibility() == View.VISIBLE);

        shadowOf(my).clickMenuItem(R.id.menu_my_biaodi);
        Intent intent = shadowOf(my).getNextStartedActivity();
        // Opened from this menu, the publish screen gets fromWhere 1 and titles itself for
        // auctions.
        assertEquals(1, intent.getIntExtra("fromWhere", 0));
        final PublishInfoActivity publish = Robolectric.buildActivity(PublishInfoActivity.class, intent).setup().get();
        assertEquals("发布标的", publish.getTitle().toString());
        fillAuctionForm(publish, day(3));
        publish.findViewById(R.id.pub_goods_bt_preview).performClick();
        confirm(publish, "pub_dialog", null);
        // Preview opens "pub_dialog"; confirming it publishes, and the success dialog's fragment
        // marks the reply.
        waitFor(() -> publish.getSupportFragmentManager().findFragmentByTag("hint_success_dialog") != null);
        // The newest auction is taken as the first row, as publishAuction does; the fields show
        // the form's values, with the district picked by index in pickCity.
        JingBiaoInfo p = myAuctions(owner).get(0);
        assertEquals("30吨钢材 浙江省杭州市上城区 天津市 " + day(3), p.pubQuantity + p.pubUnit + p.pubType + " "
                + p.pubFromProvince + p.pubFrom + p.pubFromRegion + " " + p.pubTo + " " + p.closeDate);
        String awarded = p.id;
        // A second auction goes through the command; a new user bids on both, then the owner logs
        // back in with the shared password.
        String voided = publishAuction(owner, day(3));
        loginAsNewUser();
        bid(LoginConstants.getUid(), awarded, 800);
        bid(LoginConstants.getUid(), voided, 900);
        loginAs(ownerPhone);

        // Pausing and resuming reloads the list, which now has both auctions, the form's one still
        // open for bidding.
        controller.pause().resume();
        final ListView list = (ListView) my.findViewById(R.id.mybiaodi);
        waitFor(() -> rows(list) == 2);
        assertEquals("竞标中", rowText(list, awarded, R.id.zhuangtai));

        // award: tap the bidder row, then 设为中标
        tapRow(list, awarded);
        // The owner's detail is started for a result with FROMWHERE 1.
        intent = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra("FROMWHERE", 0));
        BiaoDiYCJDetailActivity detail = Robolectric.buildActivity(BiaoDiYCJDetailActivity.class, intent).setup().get();
        final ListView history = (ListView) detail.findViewById(R.id.jingpai_history);
        waitFor(() -> history.getChildCount() == 1);
        View row = history.getChildAt(0);
        assertEquals("出价：800.0元", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // Tapping the bidder row shows its hidden panel with the award button.
        history.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.vis).getVisibility());
        row.findViewById(R.id.modify_deal).performClick();
        // After the award, the screen, the bidder record (compWin 1) and the auction (pubState 2)
        // all agree.
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已中标", ((TextView) detail.findViewById(R.id.zhtai)).getText().toString());
        assertEquals(1, bidders(awarded).get(0).compWin);
        assertEquals(2, find(myAuctions(owner), awarded).pubState);

        // void: menu, confirm, and the list row follows
        tapRow(list, voided);
        // Voiding runs from the detail screen's menu through the "my_biaodi_delete" dialog; the
        // screen finishes with a toast.
        Intent voidIntent = shadowOf(my).getNextStartedActivityForResult().intent;
        final FragmentActivity toVoid = Robolectric.buildActivity(BiaoDiYCJDetailActivity.class, voidIntent).setup().get();
        shadowOf(toVoid).clickMenuItem(R.id.menu_biaodi_detail);
        confirm(toVoid, "my_biaodi_delete", null);
        waitFor(() -> toVoid.isFinishing());
        assertEquals("成功作废！", ShadowToast.getTextOfLatestToast());
        // Passing the detail's result back to the list screen updates the row without a reload;
        // the backend now holds pubState 1.
        shadowOf(my).receiveResult(voidIntent, Activity.RESULT_OK, shadowOf(toVoid).getResultIntent());
        assertEquals("已作废", rowText(list, voided, R.id.zhuangtai));
        assertEquals(1, find(myAuctions(owner), voided).pubState);
    }

    @Test
    public void guestBidIsRefusedAndOwnAuctionCannotBeBidOn() throws Exception {
        // nobody logged in: the bid reaches the backend, its message shows and nothing changes
        String ownerPhone = newPhone();
        // The owner is made through the backend only, so nobody is logged in on the app side.
        String owner = register(ownerPhone);
        String auction = publishAuction(owner, day(2));
        assertFalse(LoginConstants.isLogined());
        // The detail screen gets the auction's record from the backend in its intent.
        Intent intent = new Intent().putExtra("JingBiaoInfo", find(myAuctions(owner), auction));
        BiaoDiDetailActivity detail = Robolectric.buildActivity(BiaoDiDetailActivity.class, intent).setup().get();
        Button button = (Button) detail.findViewById(R.id.ju_pai);
        button.performClick();
        // A guest's bid still reaches the backend; its refusal is toasted, the button keeps its
        // label and no bid is stored.
        confirm(detail, "chujia", "300");
        waitFor(() -> "用户不存在，请先登录或注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我要出价", button.getText().toString());
        assertTrue(bidders(auction).isEmpty());

        // the owner's own auction: the screen offers no bid, the backend refuses one
        loginAs(ownerPhone);
        // Logged in as the owner, the same intent shows the own-auction label and a button that
        // cannot be clicked.
        detail = Robolectric.buildActivity(BiaoDiDetailActivity.class, intent).setup().get();
        button = (Button) detail.findViewById(R.id.ju_pai);
        assertEquals("我的标的", button.getText().toString());
        assertFalse(button.isClickable());
        // Sent straight to the backend, an owner's bid is refused with its own message, and no bid
        // is stored.
        MResponse own = send(JINGBIAO_JUPAI_CMD_ID, INDENTITY_JINGBIAO_JUPAI,
                map("uid", owner, "name", "me", "compPhone", ownerPhone, "compPrice", 100, "compId", auction), null);
        assertEquals("不能对自己的标的出价", own.rspMessage);
        assertTrue(bidders(auction).isEmpty());
    }

    @Test
    public void myAuctionsLeaveOutThoseClosedOverSevenDaysAgo() throws Exception {
        loginAsNewUser();
        String owner = LoginConstants.getUid();
        // Closed eight days ago, six days ago, and closing tomorrow.
        publishAuction(owner, day(-8));
        String recent = publishAuction(owner, day(-6));
        String running = publishAuction(owner, day(1));
        ActivityController<MyBiaoDiActivity> controller = Robolectric.buildActivity(MyBiaoDiActivity.class).setup();
        final MyBiaoDiActivity my = controller.get();
        final ListView list = (ListView) my.findViewById(R.id.mybiaodi);
        // The list shows two rows: the one closed eight days ago is left out, and the one closed
        // six days ago shows the timed-out status.
        waitFor(() -> rows(list) == 2);
        assertEquals("超时作废", rowText(list, recent, R.id.zhuangtai));
        assertEquals("竞标中", rowText(list, running, R.id.zhuangtai));
        // The uid query used here still returns all three, so the cut happens on the screen's
        // side.
        assertEquals(3, myAuctions(owner).size());

        // A new user has no auctions, so the reload on resume gets an empty reply, which must
        // clear the old rows and show the empty view.
        loginAsNewUser();                                // an empty reload on resume empties the list
        controller.pause().resume();
        waitFor(() -> my.findViewById(R.id.no_biaodi).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    /** "y-M-d" of today plus offset days, as the app writes dates. */
    private static String day(int offset) {
        // Month and day are not zero-padded, so the third day of March ends in "-3-3";
        // fillAuctionForm parses this same form.
        LocalDate d = LocalDate.now().plusDays(offset);
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    /** Publishes an auction for uid through 800502 and returns its id. */
    private static String publishAuction(String uid, String closeDate) throws Exception {
        // Fixed goods and route, kind 2 and state 0; the new id is read back as the first of the
        // owner's auctions, which assumes the newest is listed first.
        MResponse r = send(JINGBIAO_PUB_CMD_ID, INDENTITY_JINGBIAO_PUB,
                map("uid", uid, "pubQuantity", "12", "pubUnit", "吨", "pubType", "钢材",
                "pubFrom", "杭州市", "pubTo", "天津市", "pubState", 0, "pubKind", 2, "closeDate", closeDate), null);
        assertFalse(r.rspMessage, r.isError);
        return myAuctions(uid).get(0).id;
    }

    private static void bid(String uid, String auction, int price) throws Exception {
        // The phone is taken from the logged-in user, not from uid, so the bidder must be logged
        // in when this runs.
        MResponse r = send(JINGBIAO_JUPAI_CMD_ID, INDENTITY_JINGBIAO_JUPAI,
                map("uid", uid, "name", "bidder", "compPhone", LoginConstants.getUserPhone(),
                "compPrice", price, "compId", auction), null);
        assertFalse(r.rspMessage, r.isError);
    }

    @SuppressWarnings("unchecked")
    private static List<JingBiaoInfo> myAuctions(String uid) throws Exception {
        // An empty pubState with the uid asks for all of this owner's auctions in any state, up to
        // 100.
        return (List<JingBiaoInfo>) send(JINGBIAO_QUERY_CMD_ID, INDENTITY_JINGBIAO_QUERY,
                map("pubKind", "0", "pubFrom", "", "pubTo", "",
                "pubState", "", "currentPage", 1, "pageSize", 100, "uid", uid),
                new TypeToken<ArrayList<JingBiaoInfo>>() {}.getType()).result;
    }

    @SuppressWarnings("unchecked")
    private static List<Bidder> bidders(String auction) throws Exception {
        return (List<Bidder>) send(JINGBIAO_BIDDER_CMD_ID, INDENTITY_JINGBIAO_BIDDER, map("compId", auction),
                new TypeToken<ArrayList<Bidder>>() {}.getType()).result;
    }

    /**
     * An unknown id fails the test with the id, instead of returning null.
     */
    private static JingBiaoInfo find(List<JingBiaoInfo> auctions, String id) {
        for (JingBiaoInfo info : auctions)
            if (info.id.equals(id))
                return info;
        throw new AssertionError("no auction " + id);
    }

    /** Logs in an existing user through LoginActivity's form. */
    private static void loginAs(final String phone) throws Exception {
        // The password matches the one loginAsNewUser and register use.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pass)).setText("123456");
        login.login(null);
        // It waits on the stored phone, since the login flag may still be true from the previous
        // user.
        waitFor(() -> LoginConstants.getUserPhone().equals(phone));
    }

    /** The list of one tab of JingBiaoActivity, once it shows rows. */
    private static ListView tabList(JingBiaoActivity activity, int page) throws Exception {
        // Idling lets the tabs' fragments attach before they are read.
        idle();
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(page); // index page + 1
        final ListView list = (ListView) tab.getView().findViewById(R.id.find_huo_listview);
        // The wait needs at least one row, so an empty tab times out.
        waitFor(() -> rows(list) > 0);
        return list;
    }

    /** Data rows of a list with a refresh header and a load-more footer. */
    private static int rows(ListView list) {
        // A list without an adapter counts as empty; for example, 2 data rows with one header and
        // one footer give a count of 4 and a result of 2.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list position (headers included) of the auction with the id. */
    private static int position(ListView list, String id) {
        // The instanceof check skips the header and footer items, whose positions are still
        // counted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JingBiaoInfo && ((JingBiaoInfo) item).id.equals(id))
                return i;
        }
        throw new AssertionError("no row for auction " + id);
    }

    private static void tapRow(ListView list, String id) {
        // The view is null, and the position doubles as the id.
        list.performItemClick(null, position(list, id), position(list, id));
    }

    private static String rowText(ListView list, String id, int viewId) {
        // The row is built fresh from the adapter, so it reflects the data now, not a view drawn
        // earlier.
        View row = list.getAdapter().getView(position(list, id), null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Types text (when given) into the shown dialog fragment with the tag and presses its positive button. */
    private static void confirm(FragmentActivity activity, String tag, String text) {
        // Idling shows the dialog fragment first; the tag must match a shown AlertDialog, or this
        // fails.
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
        if (text != null)
            editText(dialog.getWindow().getDecorView()).setText(text);
        // A null text only presses the button, as with plain confirm dialogs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        // Depth-first through the dialog's views; the first EditText found wins, and null means
        // there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** The goods form: quantity, the unit and type pickers' results, both cities, the close date. */
    private static void fillAuctionForm(PublishInfoActivity publish, String closeDate) {
        ((EditText) publish.findViewById(R.id.pub_tv_quantity_value)).setText("30");
        // The unit and type pickers are separate screens started for a result; the test answers
        // each one with the chosen value.
        publish.findViewById(R.id.pub_tv_unit_layout).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("goodsUnit", "吨"));
        publish.findViewById(R.id.pub_tv_type_layout).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("goodsType", "钢材"));
        // The origin takes a province, a city and the district at index 1; the destination is a
        // municipality, so only its name and district 0.
        pickCity(publish, R.id.pub_tv_from_layout, 1, "浙江省", "杭州市");
        pickCity(publish, R.id.pub_tv_to_layout, 0, "天津市");
        publish.findViewById(R.id.pub_tv_time_layout).performClick();
        idle();
        // The date picker sits in the framework's fragment manager under "datePick", not the
        // support one used by the other dialogs.
        DatePickerDialog dialog = (DatePickerDialog) ((android.app.DialogFragment) publish.getFragmentManager()
                .findFragmentByTag("datePick")).getDialog();
        String[] ymd = closeDate.split("-");
        // updateDate counts months from 0, so the parsed month is lowered by 1.
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** In the city dialog: the named province (and city, unless a municipality), then the district at index. */
    private static void pickCity(FragmentActivity activity, int layoutId, int district, String... names) {
        activity.findViewById(layoutId).performClick();
        idle();
        AdapterView<?> grid = (AdapterView<?>) activity.getSupportFragmentManager().findFragmentByTag("citySelect")
                .getView().findViewById(R.id.gv_city_data);
        // The adapter is read again for each name, since each click moves the grid to the next
        // level; a name that is not found clicks nothing.
        for (String name : names)
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (((AreaModel) grid.getAdapter().getItem(i)).getName().equals(name)) {
                    grid.performItemClick(null, i, i);
                    break;
                }
        // The district is picked by position, not by name.
        grid.performItemClick(null, district, district);
        idle();
    }
}
