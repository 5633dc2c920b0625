/*
 * Robolectric test that opens the About page from the drawer of MainActivity and checks the
 * version text and the mail and website intents. It then runs the update check three times,
 * setting the latest version through a system property. The three runs are a newer version, an
 * equal version on a mobile network, and a newer version answered only after leaving the page.
 */
package inc.z5link.wlxxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import inc.z5link.wlxxt.fragment.AboutFragment;

/**
 * The About screen reached through the drawer: version, mail and website intents, and the
 * update check (the update stand-in's latest version is the System property "umeng.update.version").
 */
public class AboutJobTest extends AppTestBase {

    @After
    public void clearLatestVersion() {
        // The property is process-wide, so it is cleared after each test to keep it from reaching
        // other tests.
        System.clearProperty("umeng.update.version");
    }

    @Test
    public void aboutShowsVersionOpensMailAndSiteAndChecksForUpdate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Drawer position 7 opens About; idle lets the fragment transaction and the title change
        // run.
        drawer.performItemClick(null, 7, 7);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AboutFragment);
        assertEquals(main.getString(R.string.title_about), main.getTitle().toString());
        assertEquals("当前版本号：1.0", ((TextView) main.findViewById(R.id.about_version)).getText().toString());

        main.findViewById(R.id.about_email).performClick();
        // The mail click starts a chooser, and the real SENDTO intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@mail.example", mail.getDataString());
        assertEquals(main.getString(R.string.mail_sub), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.about_internet).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.company.example", site.getDataString());

        // 新版本：更新对话框
        System.setProperty("umeng.update.version", "2");
        main.findViewById(R.id.about_update).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The installed version is 1.0 and the property says 2, so a dialog offers the update.
        assertEquals("最新版本号：2", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // 已是最新，且不在 wifi 下：手动检查不限 wifi（AboutFragment 关掉了 update-only-wifi），照样回答
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected mobile network, not wifi, for the manual check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("umeng.update.version", "1");
        main.findViewById(R.id.about_update).performClick();
        idle();
        assertEquals("您已经安装了最新的版本！", ShadowToast.getTextOfLatestToast());
        // An equal version only shows a toast: no dialog is showing and no activity was started.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // 新版本的回答在离开关于页之后才到：不弹框
        System.setProperty("umeng.update.version", "2");
        main.findViewById(R.id.about_update).performClick();
        // Position 0 switches to another page before idle lets the update reply arrive, and
        // executePendingTransactions makes the switch happen first.
        drawer.performItemClick(null, 0, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
