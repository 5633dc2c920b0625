/*
 * About screen that shows the app version and offers three actions: composing an email, opening
 * the website in a browser, and a manual update check. onCreateView inflates the layout and wires
 * the three views to onClick, which dispatches by view id; onActivityCreated fills in the version
 * once the views exist. The update check shows the loading dialog, registers a listener that
 * closes it and reports the result, and only then starts the check. onResume and onPause report
 * page start and end to the analytics agent.
 */
package inc.z5link.wlxxt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import inc.z5link.wlxxt.AppApplication;
import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseFragment;

import cymenex.utils.DeviceInfo;
import cymenex.utils.ToastUtils;

/**
 * 关于我们
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TextView versionTv;
    private Button btnUpdate;
    private TextView aboutInternetTv;
    private TextView emailTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // No view exists yet, so the title goes on the host activity as soon as the fragment
        // attaches.
        getActivity().setTitle(R.string.title_about);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initViewAndListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound in onCreateView, which runs before this, so versionTv is already
        // set.
        versionTv.setText("当前版本号：" + DeviceInfo.getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_email:
                go2Email();
                break;
            case R.id.about_internet:
                go2OurWebsite();
                break;
            case R.id.about_update:
                checkAppUpdate();
                break;
        }
    }

    private void go2Email() {
        Uri uri = Uri.parse("mailto:service@mail.example");
        String[] email = {"\"service@mail.example\""};
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the same address is
        // also placed in CC.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, email); // 抄送人

        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_sub)); // 主题
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mail_txt)); // 正文

        // Wrapping the intent in a chooser lets the user pick an email app each time rather than
        // using a default.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_email)));
    }

    private void go2OurWebsite() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.company.example");
        intent.setData(content_url);
        startActivity(intent);
    }

    private void checkAppUpdate() {
        // Auto popup is switched off so that the listener below decides what to show for each
        // status.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        showLoadingProgressDialog("检查更新中...");
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // The loading dialog is closed before the status is handled, so it closes on every
                // result; statuses other than 0 to 3 do nothing more.
                closeLoadingProgressDialog();
                switch (updateStatus) {
                    case 0: // has update; no dialog once the page has been left
                        if (getActivity() != null)
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                        break;
                    case 1: // has no update
                        ToastUtils.showShort("您已经安装了最新的版本！");
                        break;
                    case 2: // none wifi
                        ToastUtils.showShort("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: // time out
                        ToastUtils.showShort("超时");
                        break;
                }
            }
        });
        // The check starts only after the listener is set, so its result reaches the listener; it
        // runs with the application context rather than the activity.
        UmengUpdateAgent.update(AppApplication.getInstance());
    }

    private void initViewAndListener(View view) {
        versionTv = (TextView) view.findViewById(R.id.about_version);
        btnUpdate = (Button) view.findViewById(R.id.about_update);
        aboutInternetTv = (TextView) view.findViewById(R.id.about_internet);
        // setFlags replaces the paint's flags with underline alone; together with the blue color,
        // this makes the two text views look like links.
        aboutInternetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        aboutInternetTv.setTextColor(Color.BLUE);
        emailTv = (TextView) view.findViewById(R.id.about_email);
        emailTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emailTv.setTextColor(Color.BLUE);
        emailTv.setOnClickListener(this);
        aboutInternetTv.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported as a pair under the same name.
        MobclickAgent.onPageStart("AboutFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutFragment");
    }
}
