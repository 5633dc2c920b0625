/*
 * Two-tab screen: a ViewPager holding two JingBiaoFragment pages, one for in-progress bids and one
 * for closed deals, with a text tab above for each. CURRENT_INDEX counts from 1 while pager
 * positions count from 0, so the code uses setCurrentItem(CURRENT_INDEX - 1) and changeIndex(pos +
 * 1). A tab click updates the index and then moves the pager. A page change moves the underline to
 * the matching tab and asks that page's fragment to load data from the server. CURRENT_INDEX is
 * static and shared by all instances, so initData resets it to the first tab on every creation.
 */
package inc.z5link.wlxxt.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.base.MainBaseFragment;
import inc.z5link.wlxxt.fragment.JingBiaoFragment;
import inc.z5link.wlxxt.fragment.ParentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我来竞标
 */
public class JingBiaoActivity extends BaseActionBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * These index values are also the "index" argument each fragment receives.
     */
    private static final int INDEX_JBZ = 1;//正在竞标
    private static final int INDEX_YCJ = 2;//已成交

    /**
     * Static, so its value outlives the activity; initData resets it on each onCreate.
     */
    private static int CURRENT_INDEX = INDEX_JBZ;//当前页编号 ;
    //tab

    private TextView yCJtv;
    private TextView jBZtv;
    private ViewPager viewpage;
    //data
    private List<MainBaseFragment> fragments;
    private ParentPageAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_biao);
        setTitle("我来竞标");
        if (null != getSupportActionBar())
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViewAndListener();
        initData();
        viewpage.setAdapter(pageAdapter);
        // Opens on the first page, because initData has just reset the index to 1.
        viewpage.setCurrentItem(CURRENT_INDEX - 1);
    }

    private void initData() {
        CURRENT_INDEX = INDEX_JBZ;
        fragments = new ArrayList<MainBaseFragment>();
        JingBiaoFragment jbz = new JingBiaoFragment();
        Bundle b = new Bundle();
        // Each fragment learns which tab it serves through the "index" argument.
        b.putInt("index", INDEX_JBZ);
        jbz.setArguments(b);
        fragments.add(jbz);

        JingBiaoFragment ycj = new JingBiaoFragment();
        Bundle b1 = new Bundle();
        b1.putInt("index", INDEX_YCJ);
        ycj.setArguments(b1);
        fragments.add(ycj);
        pageAdapter = new ParentPageAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jingbiaozhong://正在竞标
                changeIndex(INDEX_JBZ);
                break;
            case R.id.yichengjiao://已成交
                changeIndex(INDEX_YCJ);
                break;
            default:
                break;
        }
        // Runs after any click. If the page changes, onPageSelected follows, and there changeIndex
        // does nothing because the index is already set, but the fragment still loads data.
        viewpage.setCurrentItem(CURRENT_INDEX - 1);
    }

    private void changeIndex(int index) {
        // Skips the redraw when the tab is already active; the active tab is marked by the
        // rectangle drawable below its text.
        if (CURRENT_INDEX != index) {
            CURRENT_INDEX = index;
            switch (CURRENT_INDEX) {
                case INDEX_JBZ://竞标中
                    jBZtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.rectangle);
                    yCJtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case INDEX_YCJ://已成交
                    jBZtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    yCJtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.rectangle);
                    break;
                default:
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Example: selecting pager position 1 sets the index to 2 and reloads the closed-deals
        // fragment.
        changeIndex(pos + 1);
        fragments.get(pos).loadDataFromServer();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish, the item is still passed to super and its result is returned.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly.
        finish();
    }


    private void initViewAndListener() {
        jBZtv = (TextView) findViewById(R.id.jingbiaozhong);
        yCJtv = (TextView) findViewById(R.id.yichengjiao);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        // Registers the page listener so swipes as well as tab clicks keep the tabs and data in
        // step.
        viewpage.setOnPageChangeListener(this);
        jBZtv.setOnClickListener(this);
        yCJtv.setOnClickListener(this);
    }

    protected void onPause() {
        super.onPause();
        // Umeng session tracking, paired with onResume below.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
