/*
 * Runs the app from its first screen in one Robolectric test. LoginActivity is built, its visible
 * texts and hints are gathered by collectTexts and printed, and the whole window is drawn into a
 * PNG under target. The guest login is then triggered, and MainActivity is built separately,
 * because Robolectric only records the Intent that was started. Each drawer position is clicked in
 * turn, checking the toast, the started activity or the fragment in main_container. Last, a new
 * user logs in through loginAsNewUser, and a second MainActivity must show that phone in its
 * header.
 */
package inc.z5link.wlxxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import inc.z5link.wlxxt.activity.BaiduMapActivity;
import inc.z5link.wlxxt.activity.JingBiaoActivity;
import inc.z5link.wlxxt.activity.LoginActivity;
import inc.z5link.wlxxt.fragment.AboutFragment;
import inc.z5link.wlxxt.fragment.MainPageFragment;

/**
 * The start: the host part of the README's start command (prints the login screen's texts and saves
 * its PNG), then a guest walks through the drawer of MainActivity.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void startShowsLoginThenGuestOpensEachDrawerEntry() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("First screen (" + login.getTitle() + "): " + texts);
        // Sized from the decor view, which setup() has laid out; a width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Relative path, resolved against the working directory; FileOutputStream throws
        // FileNotFoundException when the target folder does not exist.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(texts.size() > 0);

        // Called directly with a null View; the assertion below only reads which activity the
        // login asked to start, not a running instance of it.
        login.touristLogin(null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.login_prompt), main.personName.getText().toString());
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainPageFragment);
        // For a guest, positions 1, 2, 3 and 5 each end in the please_login toast, while 4 and 6
        // start activities and 7 swaps the fragment, as checked below; the View argument is null
        // and the id equals the position.
        for (int position : new int[]{1, 2, 3, 5}) {
            drawer.performItemClick(null, position, position);
            assertEquals(main.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        }
        drawer.performItemClick(null, 4, 4);
        assertEquals(JingBiaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 6, 6);
        assertEquals(BaiduMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 7, 7);
        // The fragment swap is checked only after idle(), since a committed fragment transaction
        // is not applied at once.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AboutFragment);

        String phone = loginAsNewUser();
        // Built after the login, unlike the guest's activity above, so its personName must show
        // the phone instead of login_prompt.
        MainActivity loggedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(phone, loggedIn.personName.getText().toString());
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE (INVISIBLE or GONE) is skipped
     * together with its whole subtree. An empty TextView falls back to its hint, and
     * String.valueOf turns a null hint into "null", which is then dropped: an empty EditText with
     * hint "Phone" adds "Phone", and one without a hint adds nothing. A TextView whose text is the
     * word null is dropped as well.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint());
            if (!"null".equals(text) && text.length() > 0)
                texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collectTexts(group.getChildAt(i), texts);
        }
    }
}
