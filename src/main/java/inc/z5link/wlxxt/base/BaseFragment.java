/*
 * Abstract fragment base that takes the window manager from its host activity in onAttach and
 * offers the same two loading indicators as the activity base: a folding-circles spinner added to
 * the window manager, and a ProgressDialog. closeLoadingProgressDialog clears both, and
 * onDestroyView calls it so that neither outlives the fragment's view. The spinner sits in its own
 * static field, which all fragment subclasses share but which is separate from the activity base's
 * field.
 */
package inc.z5link.wlxxt.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import inc.z5link.wlxxt.R;

public abstract class BaseFragment extends Fragment {

    WindowManager windowManager;
    WindowManager.LayoutParams params;
    /**
     * Shared by every BaseFragment subclass; null means no spinner is shown.
     */
    static GoogleProgressBar progressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void showLoadingProgressDialog() {
        showLoadingProbar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoadingProgressDialog();
    }

    protected void closeLoadingProgressDialog() {
        closeProBar();
        closeProgressDialog();
    }

    public void showLoadingProbar() {
        // Skips when a spinner is already shown or when the fragment is detached, because the bar,
        // its drawable and the resources all need the activity.
        if (null == progressBar && null != getActivity()) {
            progressBar = new GoogleProgressBar(getActivity());
            progressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
            progressBar.getLayoutParams();
            params = new WindowManager.LayoutParams();
            params.height = getResources().getInteger(R.integer.googleProgressBar_size);
            params.width = getResources().getInteger(R.integer.googleProgressBar_size);
            params.gravity = Gravity.CENTER;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.RGBA_8888;
            windowManager.addView(progressBar, params);
        }
    }

    private void closeProBar() {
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

    private ProgressDialog progressDialog;

    protected void showLoadingProgressDialog(String loadingMsg) {
        if (progressDialog == null) {
            // Built once with the first message; later calls re-show the same dialog with that
            // message.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(loadingMsg);
        }
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        // cancel runs only on a dialog that is showing; the object is kept so the next show call
        // reuses it.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
