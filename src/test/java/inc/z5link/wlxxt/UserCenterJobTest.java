/*
 * Drives a logged-in user through the user centre. Drawer position 1 opens UserCenterFragment, and
 * the nickname is set in the "name_change" dialog and the gender in a button dialog. The avatar is
 * set twice, once from the gallery and once from the camera, each through a crop result handled by
 * cropAndUpload. Each change is checked on screen and then against the backend through send.
 * Before the login, external storage is marked mounted, MediaScanner is registered under
 * MediaStore's authority, and qiniu.bucket.dir names a fresh temporary folder whose files
 * cropAndUpload counts.
 */
package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_INFO_GET_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_LOGIN_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_INFO_GET;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_LOGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import inc.z5link.wlxxt.fragment.UserCenterFragment;
import inc.z5link.wlxxt.model.RspUserInfo;
import inc.z5link.wlxxt.model.RspUserLogin;
import inc.z5link.wlxxt.utils.LoginConstants;

/** The user centre (nickname, gender, avatar) and the drawer header that follows it. */
public class UserCenterJobTest extends AppTestBase {

    @Test
    public void userChangesNicknameGenderAndAvatar() throws Exception {
        // the phone has an SD card and a media scanner (Intent hands the camera's file output to it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // From here on, MediaScanner answers every ContentResolver call made to
        // MediaStore.AUTHORITY in this test.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        File bucket = Files.createTempDirectory("bucket").toFile();
        // Set before any upload; cropAndUpload lists this same folder to find the new avatar file.
        System.setProperty("qiniu.bucket.dir", bucket.getPath());
        String phone = loginAsNewUser();
        // Read after loginAsNewUser; used for the backend queries and as the expected prefix of
        // the icon name.
        String uid = LoginConstants.getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 1, 1);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof UserCenterFragment);
        final TextView username = (TextView) main.findViewById(R.id.uc_name_value);
        waitFor(() -> phone.equals(username.getText().toString()));

        // nickname through the input dialog
        main.findViewById(R.id.nick_name_layout).performClick();
        idle();
        // The nickname dialog belongs to a DialogFragment, so it is reached through the fragment's
        // tag rather than through ShadowDialog; find then returns its first EditText.
        AlertDialog input = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("name_change")).getDialog();
        find(input.getWindow().getDecorView(), EditText.class, null).setText("Driver Wang");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView nickname = (TextView) main.findViewById(R.id.uc_nickname_value);
        waitFor(() -> "Driver Wang".equals(nickname.getText().toString()));
        assertEquals("Driver Wang", main.personName.getText().toString());

        // gender through the vertical alert
        main.findViewById(R.id.user_gender_layout).performClick();
        // Taps the button labelled 女 in the latest dialog; find matches that text exactly.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "女").performClick();
        final TextView gender = (TextView) main.findViewById(R.id.uc_gender_value);
        waitFor(() -> "女".equals(gender.getText().toString()));
        RspUserInfo info = (RspUserInfo) send(USER_INFO_GET_CMD_ID, INDENTITY_USER_INFO_GET,
                map("uid", uid), null).result;
        // The backend reports the gender as a number: after choosing 女 it gives 2, so nickname
        // plus gender reads "Driver Wang 2".
        assertEquals("Driver Wang 2", info.nickname + " " + info.gender);

        // avatar, on fresh storage: gallery -> crop -> token -> upload -> icon
        ShadowActivity shadow = shadowOf(main);
        // Each call removes one recorded Intent, so draining the list to null makes the next call
        // below return the gallery Intent.
        while (shadow.getNextStartedActivityForResult() != null)
            ; // forget the screens started before
        // A 50x50 PNG in the cache folder; only its path matters, since the crop Intent must carry
        // it.
        File picked = writePng(new File(main.getCacheDir(), "picked.png"));
        chooseAvatarSource(main, "从相册选择");
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // RESULT_OK with the picked file as data; the fragment answers by starting the crop on
        // that file.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked.getPath(), crop.getData().getPath());
        ((UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container))
                .onActivityResult(903, Activity.RESULT_OK, new Intent().putExtra("outputX", 200)); // no bitmap: nothing sent
        cropAndUpload(main, crop, Color.BLUE, bucket, phone, uid);

        // camera -> crop -> token -> upload -> icon
        chooseAvatarSource(main, "拍照");
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        // The camera Intent carries its target Uri in EXTRA_OUTPUT. The test writes the picture
        // there itself and returns RESULT_OK with null data, so the crop must read the file from
        // that Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(output.getPath(), crop.getData().getPath());
        cropAndUpload(main, crop, Color.RED, bucket, phone, uid);
    }

    /** Answers the crop with a bitmap of the colour and checks that it reaches the bucket, the backend and both avatars. */
    private static void cropAndUpload(MainActivity main, Intent crop, int color, File bucket, String phone, String uid)
            throws Exception {
        // Counted before the result is delivered; bucket.list() is non-null here because bucket is
        // an existing directory.
        int before = bucket.list().length;
        // A solid 120x120 bitmap whose pixel (0,0) identifies which upload reached the views; the
        // two calls use blue, then red, so the second check cannot pass on the first avatar.
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        final ImageView header = (ImageView) main.findViewById(R.id.drawer_avatar);
        // Only the drawer header goes through waitFor; peo_pic is asserted directly after it.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(0, 0) == color);
        ImageView own = (ImageView) main.findViewById(R.id.peo_pic);
        assertEquals(color, ((BitmapDrawable) own.getDrawable()).getBitmap().getPixel(0, 0));
        // Logs in again through the backend to read the stored icon name; "123456" has to be the
        // password of the user that loginAsNewUser created.
        String icon = ((RspUserLogin) send(USER_LOGIN_CMD_ID, INDENTITY_USER_LOGIN,
                map("username", phone, "password", "123456"), null).result).icon;
        // Exactly one new file per crop. For uid "7", a name like 7_x_touxiang.png is expected,
        // and it must exist in the bucket.
        assertEquals(before + 1, bucket.list().length);
        assertTrue(icon.startsWith(uid + "_") && icon.endsWith("_touxiang.png") && new File(bucket, icon).isFile());
    }

    /**
     * Clicking peo_pic opens the source dialog, and the button is found by its exact label (从相册选择
     * or 拍照).
     */
    private static void chooseAvatarSource(MainActivity main, String button) {
        main.findViewById(R.id.peo_pic).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, button).performClick();
    }

    /**
     * Creates missing parent folders first, since the camera's EXTRA_OUTPUT path may point into a
     * folder that does not exist yet; the bitmap is a blank 50x50 ARGB_8888.
     */
    private static File writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The first view of the type (with the text, when given) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Pre-order search: root is tested before its children, and the first match is returned.
        // When text is given, root is cast to TextView, so type must be a TextView subclass.
        // Callers use the result without a null check, so a view that is not found ends the test
        // with a NullPointerException.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
            return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The phone's media scanner: names a scanned file by its file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
