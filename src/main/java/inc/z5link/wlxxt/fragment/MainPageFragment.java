/*
 * Hosts a three-page pager: a recommendation page, then two CheHuoFragment pages created with
 * leibie 1 and leibie 2. Three header tabs switch pages, and one indicator image per tab shows the
 * current page. Every page change is recorded in currentItem and updates the indicators. It also
 * asks the new page to load data from the server. A ripple button opens the publish screen with
 * the current page index once the user is logged in. Analytics page start and end are recorded on
 * resume and pause.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.activity.PublishInfoActivity;
import inc.z5link.wlxxt.base.BaseFragment;
import inc.z5link.wlxxt.base.MainBaseFragment;
import inc.z5link.wlxxt.utils.LoginConstants;

import java.util.ArrayList;
import java.util.List;

import cymenex.utils.ToastUtils;

public class MainPageFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, RippleView.OnRippleCompleteListener {


    private ViewPager viewpager;
    private RelativeLayout rlRecommend;
    private RelativeLayout rlFindTrunk;
    private RelativeLayout rlFindBox;
    /**
     * Index of the current page, 0 to 2. It is used for the indicators and is passed as the
     * toWhere extra.
     */
    private int currentItem;
    private ParentPageAdapter parentPageAdapter;
    private List<MainBaseFragment> fragments;
    private RippleView rippleView;

    /**
     * Indicator images, indexed as pages: 0 recommend, 1 find trunk, 2 find box.
     */
    private ImageView[] tips;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_tab_fragment, null);
        // The array must exist before initViewAndListener stores the indicator views into it.
        tips = new ImageView[3];
        initViewAndListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages and adapter are set up only after the views are found in onCreateView, because
        // initData uses the pager field.
        initData();
        setCurrentItem(currentItem);
    }

    private void initData() {
        currentItem = 0;
        initFragments();
        parentPageAdapter = new ParentPageAdapter(getChildFragmentManager(), fragments);
        viewpager.setAdapter(parentPageAdapter);
    }


    /**
     * The page order here fixes the indexes used by onClick, the indicators and toWhere. Each
     * CheHuoFragment gets its own arguments bundle with its leibie value and the hosting activity
     * as its context.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        RecommendFragment recommendFragment = new RecommendFragment();
        fragments.add(recommendFragment);

        Bundle bundle = new Bundle();
        CheHuoFragment huoFragment = new CheHuoFragment();
        bundle.putInt("leibie", 1);
        huoFragment.setArguments(bundle);
        huoFragment.setmContext(getActivity());
        fragments.add(huoFragment);
        Bundle bundl = new Bundle();
        bundl.putInt("leibie", 2);
        CheHuoFragment cheFragment = new CheHuoFragment();
        cheFragment.setArguments(bundl);
        cheFragment.setmContext(getActivity());
        fragments.add(cheFragment);
    }

    @Override
    public void onClick(View view) {
        // A view id not listed here leaves currentItem unchanged, so the same page is selected
        // again.
        switch (view.getId()) {
            case R.id.rl_recommend:
                currentItem = 0;
                break;
            case R.id.rl_find_trunk:
                currentItem = 1;
                break;
            case R.id.rl_find_box:
                currentItem = 2;
                break;
        }
        // Changing the pager page also calls onPageSelected, which loads that page's data. The
        // indicators are then set again directly for the chosen index.
        viewpager.setCurrentItem(currentItem);
        setCurrentItem(currentItem);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Without a login only a toast asking the user to log in first is shown. Otherwise the
        // publish screen opens with the current page index, 0 to 2, as toWhere.
        if (!LoginConstants.isLogined()) {
            ToastUtils.showShort("请先登录");
        } else {
            startActivity(new Intent(getActivity(), PublishInfoActivity.class).putExtra("toWhere", currentItem));
        }
    }

    private void setCurrentItem(int pos) {
        currentItem = pos;
        setTopTitle(currentItem);
    }

    /**
     * Only the indicator at pos stays visible. The others become INVISIBLE, so they keep their
     * layout space. A pos outside 0 to 2 hides all three.
     */
    private void setTopTitle(int pos) {
        for (int i = 0; i < 3; i++) {
            if (i == pos) {
                tips[i].setVisibility(View.VISIBLE);
            } else {
                tips[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * This runs on each page change, whether from a swipe or from onClick. It reloads data for the
     * newly selected page.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        fragments.get(position).loadDataFromServer();
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 界面初始化
     *
     * @param view
     */
    private void initViewAndListener(View view) {
        viewpager = (ViewPager) view.findViewById(R.id.mainFragment_viewpage);
        // The fragment itself listens to pager, tab and ripple events. The indicator images are
        // stored by page index so setTopTitle can loop over them.
        viewpager.setOnPageChangeListener(this);
        rlRecommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        rlFindBox = (RelativeLayout) view.findViewById(R.id.rl_find_box);
        rlFindTrunk = (RelativeLayout) view.findViewById(R.id.rl_find_trunk);
        rlRecommend.setOnClickListener(this);
        rlFindTrunk.setOnClickListener(this);
        rlFindBox.setOnClickListener(this);
        tips[2] = (ImageView) view.findViewById(R.id.iv_find_box);
        tips[1] = (ImageView) view.findViewById(R.id.iv_find_trunk);
        tips[0] = (ImageView) view.findViewById(R.id.iv_recommend);
        rippleView = (RippleView) view.findViewById(R.id.more);
        rippleView.setOnRippleCompleteListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time the fragment is visible, under
        // the same page name.
        MobclickAgent.onPageStart("MainPageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainPageFragment");
    }
}
