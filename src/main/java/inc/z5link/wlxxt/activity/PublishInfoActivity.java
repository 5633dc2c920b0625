/*
 * Publishes new information through two forms, goods and cars, held as fragments in R.id.content
 * and switched by two tabs. A form hands its filled-in map to showPreviewDialog; confirming sends
 * it through FrameworkController, to the bid publish command when FROM_WHERE is 1 and to the
 * logistics info command when it is 0. onSuccess then offers to keep publishing or to go back to
 * MainActivity. Every dialog is a CommonDialogFragment, and the two button callbacks tell them
 * apart only by the tag of the one shown last.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.MainActivity;
import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.fragment.PublishCarsFragment;
import inc.z5link.wlxxt.fragment.PublishGoodsFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.widget.CommonDialogFragment;

import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class PublishInfoActivity extends BaseActionBarActivity implements View.OnClickListener,
		IResponseListener, CommonDialogFragment.CommonDialogListener {

	private static final int INDEX_GOODS = 1;
	private static final int INDEX_CARS = 2;
	/**
	 * The tab on display; it starts at goods each time the activity is created, a recreated screen
	 * included.
	 */
	private int CURRENT_INDEX = INDEX_GOODS;

	private TextView tabGoodsTv;
	private TextView tabCarsTv;

	private PublishGoodsFragment goodsFragment;
	private PublishCarsFragment carsFragment;

	private HashMap<String, Object> object;

	private CommonDialogFragment dialogFragment;

	private FragmentManager fm;

	/**
	 * Set from the fromWhere extra and left at 0 when the extra is absent; it chooses both the
	 * title and the publish command.
	 */
	public int FROM_WHERE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setActivityTitle();
		setContentView(R.layout.activity_publish_details);
		initViewAndListener();
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		fm = getSupportFragmentManager();
		// A recreated screen gets its forms back from the manager; they are taken up, not added again.
		goodsFragment = (PublishGoodsFragment) fm.findFragmentByTag("goods");
		carsFragment = (PublishCarsFragment) fm.findFragmentByTag("cars");
		// With the starting goods index, this hides both forms and shows goods, creating it on a
		// first launch.
		changeFragmentByIndex(CURRENT_INDEX);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

    private void setActivityTitle() {
        if (getIntent() != null && getIntent().hasExtra("fromWhere")) {
			FROM_WHERE = getIntent().getIntExtra("fromWhere", 0);
		}
        String tit;
        // Only 1 gives the bid title; 0 or any other value gets the general publish title.
        if (FROM_WHERE == 1) {
            tit = getResources().getString(R.string.biaodi_menu);
        } else {
            tit = getResources().getString(R.string.pub_menu);
        }
        setTitle(tit);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			showDialog("信息尚未发布，是否要退出？", "确定", "取消", "hint_back");
			break;
		default:
			break;
		}
		// The Up press still reaches the superclass after the dialog is shown.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_tv_goods:
			changeIndex(INDEX_GOODS);
			break;
		case R.id.pub_tv_cars:
			changeIndex(INDEX_CARS);
			break;
		}
	}

	private void changeIndex(int index) {
		// Tapping the tab that is already shown does nothing.
		if (CURRENT_INDEX != index) {
			CURRENT_INDEX = index;
			switch (index) {
			case INDEX_GOODS:
				// The bottom compound drawable marks the selected tab; it moves to the chosen tab
				// and is cleared from the other.
				tabGoodsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.rectangle);
				tabCarsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			case INDEX_CARS:
				tabGoodsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tabCarsTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.rectangle);
				break;
			}
			changeFragmentByIndex(CURRENT_INDEX);
		}
	}

	private void changeFragmentByIndex(int index) {
		FragmentTransaction ft = fm.beginTransaction();

		// Both forms are hidden first, then only the chosen one is shown or added, so forms stay
		// alive rather than being replaced, and typed input survives tab switches.
		hideAllFragment(ft);
		switch (index) {
		case INDEX_GOODS:
			if (goodsFragment == null) {
				goodsFragment = new PublishGoodsFragment();
				// The tags goods and cars must match the findFragmentByTag lookups in onCreate.
				ft.add(R.id.content, goodsFragment, "goods");
			} else {
				ft.show(goodsFragment);
			}
			break;
		case INDEX_CARS:
			if (carsFragment == null) {
				carsFragment = new PublishCarsFragment();
				ft.add(R.id.content, carsFragment, "cars");
			} else {
				ft.show(carsFragment);
			}
			break;
		}
		ft.commit();
	}

	private void hideAllFragment(FragmentTransaction ft) {
		if (goodsFragment != null)
			ft.hide(goodsFragment);
		if (carsFragment != null)
			ft.hide(carsFragment);
	}

	public void showPreviewDialog(String msg, HashMap<String, Object> object) {
		// The map is held until the user confirms; previewing again after re-editing overwrites
		// it.
		this.object = object;
		showDialog(msg, "确认发布", "重新编辑", "pub_dialog");
	}

	private void showDialog(String msg, String confirmStr, String cancelStr, String tag) {
		// Each call replaces dialogFragment, so the callbacks below read the tag of the last
		// dialog shown.
		dialogFragment = CommonDialogFragment.newInstance(msg, this, confirmStr, cancelStr);
		dialogFragment.show(getSupportFragmentManager(), tag);
		// With cancelable off, Back and taps outside do not dismiss the dialog.
		dialogFragment.setCancelable(false);
	}

	@Override
	public void onSuccess(MResponse mResponse) {
		closeLoadingProgressDialog();
		// The hint_success_dialog tag routes the answer: positive stays on this screen, negative
		// goes to MainActivity.
		showDialog(getString(R.string.pub_success), "继续发布", "回到主页", "hint_success_dialog");
	}

	@Override
	public void onError(MResponse mResponse) {
		closeLoadingProgressDialog();
		ToastUtils.showShort(mResponse.rspMessage);
	}

	@Override
	public void doPositiveListener() {
		if ("pub_dialog".equals(dialogFragment.getTag())) {
			showLoadingProgressDialog();
			// FROM_WHERE 1 goes to the bid publish command and 0 to the logistics info command.
			if (FROM_WHERE == 1) {
				MRequest mRequest = new MRequest();
				mRequest.indentify = BisIndentity.INDENTITY_JINGBIAO_PUB;
				mRequest.object = object;
				FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_PUB_CMD_ID);
			} else if (FROM_WHERE == 0) {
				MRequest mRequest = new MRequest();
				mRequest.indentify = BisIndentity.INDENTITY_PUB_LOGISTIC_INFO;
				mRequest.object = object;
				FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.PUB_LOGISTIC_INFO_CMD_ID);
			}
		} else if ("hint_success_dialog".equals(dialogFragment.getTag())) {
			// 继续发布，留在当前页
		} else if ("hint_back".equals(dialogFragment.getTag())) {
			finish();
		}
	}

	@Override
	public void doNegativeListener() {
		// Only the success dialog's negative button acts here; for the preview and exit dialogs
		// nothing is done, so the form stays as it is.
		if ("hint_success_dialog".equals(dialogFragment.getTag())) {
			// 回到主页
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the screen closes only through the positive button of
		// the hint_back dialog.
		showDialog("信息尚未发布，是否要退出？", "确定", "取消", "hint_back");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initViewAndListener() {
		tabGoodsTv = (TextView) findViewById(R.id.pub_tv_goods);
		tabCarsTv = (TextView) findViewById(R.id.pub_tv_cars);

		tabGoodsTv.setOnClickListener(this);
		tabCarsTv.setOnClickListener(this);
	}

}
