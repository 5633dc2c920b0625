/*
 * Base activity that registers each instance with AppActivityManager, paints the support action
 * bar with a drawable, and offers two loading indicators: a folding-circles spinner added directly
 * to the window manager, and a ProgressDialog. onCreate fetches the window manager that
 * showLoadingProbar adds to, so it must run before any show call. The spinner is held in a static
 * field, so every instance shares one. While it exists, further show calls do nothing, and
 * onDestroy removes it.
 */
package inc.z5link.wlxxt.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.WindowManager;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.frame.AppActivityManager;

public class BaseActionBarActivity extends ActionBarActivity {

    WindowManager windowManager;
    WindowManager.LayoutParams params;
    /**
     * Static, so it is shared by all instances of this class and its subclasses; null means no
     * spinner is on screen.
     */
    static GoogleProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        AppActivityManager.getAppManager().addActivity(this);

        // Activities themed without an action bar get null here, so the background is only set
        // when a bar exists.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        }
    }

    protected void showLoadingProgressDialog() {
        showLoadingProbar();
    }

    /**
     * Removes only the window spinner; the ProgressDialog from showLoadingProgressDialog(String)
     * is left as it is.
     */
    public void closeLoadingProgressDialog() {
        closeProBar();
    }

    public void showLoadingProbar() {
        // Calls made while a spinner exists do nothing, so show and close calls need not be
        // paired.
        if (null == progressBar) {
            progressBar = new GoogleProgressBar(this);
            progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(this).build());
            progressBar.getLayoutParams();
            params = new WindowManager.LayoutParams();
            // WindowManager.LayoutParams sizes are in pixels, so googleProgressBar_size is used as
            // a raw pixel count for both sides.
            params.height = getResources().getInteger(R.integer.googleProgressBar_size);
            params.width = getResources().getInteger(R.integer.googleProgressBar_size);
            params.gravity = Gravity.CENTER;
            // Window of this activity (no overlay right needed) sized from googleProgressBar_size;
            // FLAG_NOT_FOCUSABLE leaves key input with the activity below.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.RGBA_8888;
            windowManager.addView(progressBar, params);
        }
    }

    private void closeProBar() {
        // isAttachedToWindow exists only from KitKat on, so older releases rely on the null check
        // alone; clearing the field lets the next show build a fresh bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != progressBar && progressBar.isAttachedToWindow()) {
                windowManager.removeView(progressBar);
                progressBar = null;
            }
        } else {
            if (null != progressBar) {
                windowManager.removeView(progressBar);
                progressBar = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingProgressDialog();
    }

    private ProgressDialog progressDialog;

    protected void showLoadingProgressDialog(String msg) {
        // The dialog is built once with the first message; later calls show the same dialog and
        // keep that message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }
}
