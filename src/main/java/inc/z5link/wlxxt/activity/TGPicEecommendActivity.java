/*
 * Shows one bundled promotion image scaled to fit, with an Up button that closes the screen.
 */
package inc.z5link.wlxxt.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;

/**
 * 推广图片页：显示首页轮播第一张的推广图
 */
public class TGPicEecommendActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code instead of from a layout; FIT_CENTER keeps the whole image visible at its
        // aspect ratio.
        ImageView picIv = new ImageView(this);
        picIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picIv.setImageResource(R.mipmap.banner_0_02);
        setContentView(picIv);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the activity, returning to the screen below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
