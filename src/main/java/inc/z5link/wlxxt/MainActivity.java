/*
 * Hosts the navigation drawer and one fragment container: a drawer tap either swaps the fragment
 * in main_container or starts an activity, with items 1, 2, 3 and 5 refused when logged out.
 * showFragment records the shown fragment and invalidates the options menu, and
 * onCreateOptionsMenu then adds an action for the filter or publish fragment. onResume refreshes
 * the drawer's name label and avatar from LoginConstants, so changes made on other screens show on
 * return.
 */
package inc.z5link.wlxxt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;
import inc.z5link.wlxxt.activity.BaiduMapActivity;
import inc.z5link.wlxxt.activity.FilterAddActivity;
import inc.z5link.wlxxt.activity.JingBiaoActivity;
import inc.z5link.wlxxt.activity.LoginActivity;
import inc.z5link.wlxxt.activity.MyBiaoDiActivity;
import inc.z5link.wlxxt.activity.PublishInfoActivity;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.fragment.AboutFragment;
import inc.z5link.wlxxt.fragment.FilterFragment;
import inc.z5link.wlxxt.fragment.MainPageFragment;
import inc.z5link.wlxxt.fragment.PublishFragment;
import inc.z5link.wlxxt.fragment.UserCenterFragment;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.SDcardUtil;

/**
 * 主界面：侧滑菜单（头像、昵称与各功能入口）加一个放Fragment的容器
 */
public class MainActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    public TextView personName;
    private ImageView touxiangIv;
    private DrawerLayout drawerLayout;
    private View leftDrawer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Indexed by drawer position for the title in showFragment, so R.array.drawer_items needs an
     * entry at every position passed there (0, 1, 2, 3 and 7).
     */
    private String[] drawerItems;
    // 当前显示的Fragment，决定菜单项
    private Fragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        personName = (TextView) findViewById(R.id.personName);
        touxiangIv = (ImageView) findViewById(R.id.drawer_avatar);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerItems = getResources().getStringArray(R.array.drawer_items);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, drawerItems));
        drawerList.setOnItemClickListener(this);
        personName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only while logged out; a logged-in tap does nothing.
                if (!LoginConstants.isLogined())
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
        // app_name serves as the accessibility text for both opening and closing the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        // The toggle must listen to the drawer so the home indicator follows its slide state.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called last because showFragment reads drawerItems and rebuilds the menu, both needing
        // the setup above; position 0 takes the title from the first drawer item.
        showFragment(new MainPageFragment(), 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator after the drawer has restored its open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can reload its resources after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so a login, logout or nickname change made in another activity
        // shows here.
        if (LoginConstants.isLogined()) {
            personName.setText(LoginConstants.getNickName());
        } else {
            personName.setText(R.string.login_prompt);
        }
        setTouXiang();
    }

    /**
     * 显示个人中心保存的头像文件，没有则显示默认图标
     */
    public void setTouXiang() {
        // The avatar is expected at a fixed place: external storage /wlxxt/image/touxiang.png.
        File file = new File(Environment.getExternalStorageDirectory() + "/wlxxt/image/", "touxiang.png");
        // All four must hold: logged in, storage mounted, file present and a stored avatar key;
        // e.g. after logout the old file stays on disk, yet the default icon shows because
        // isLogined is false.
        if (LoginConstants.isLogined() && SDcardUtil.hasSDcard() && file.exists()
                && !StringUtils.isBlank(LoginConstants.getKeyTouXiangNameFromQiniu())) {
            touxiangIv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            touxiangIv.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Positions follow R.array.drawer_items order. The login check runs before the drawer closes,
     * so a refused tap leaves it open; e.g. tapping position 2 while logged out only shows
     * please_login.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 个人信息、我的订阅、我的发布、我的标的需要登录
        if ((position == 1 || position == 2 || position == 3 || position == 5) && !LoginConstants.isLogined()) {
            ToastUtils.showShort(R.string.please_login);
            return;
        }
        drawerLayout.closeDrawer(leftDrawer);
        // Positions 4, 5 and 6 open activities and keep the current fragment and title; any
        // position past 7 only closes the drawer.
        switch (position) {
            case 0:
                showFragment(new MainPageFragment(), position);
                break;
            case 1:
                showFragment(new UserCenterFragment(), position);
                break;
            case 2:
                showFragment(new FilterFragment(), position);
                break;
            case 3:
                showFragment(new PublishFragment(), position);
                break;
            case 4:
                startActivity(new Intent(this, JingBiaoActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, MyBiaoDiActivity.class));
                break;
            case 6:
                startActivity(new Intent(this, BaiduMapActivity.class));
                break;
            case 7:
                showFragment(new AboutFragment(), position);
                break;
        }
    }

    /**
     * Each call gets a new fragment instance and replace drops the previous one; the transaction
     * isn't added to the back stack.
     */
    private void showFragment(Fragment fragment, int position) {
        setTitle(drawerItems[position]);
        // Set before commit because commit runs later, so the menu rebuilt below already sees the
        // new fragment.
        shownFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        // Rebuilds the options menu so onCreateOptionsMenu can add or drop the fragment's action.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource ids double as menu item ids so onOptionsItemSelected can switch on
        // them; other fragments get no extra item.
        if (shownFragment instanceof FilterFragment) {
            menu.add(Menu.NONE, R.string.filter_add, Menu.NONE, R.string.filter_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (shownFragment instanceof PublishFragment) {
            menu.add(Menu.NONE, R.string.pub_menu, Menu.NONE, R.string.pub_menu)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, opening or closing the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.string.filter_add:
                startActivity(new Intent(this, FilterAddActivity.class));
                return true;
            case R.string.pub_menu:
                startActivity(new Intent(this, PublishInfoActivity.class));
                return true;
        }
        // Items not matched above go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
