/*
 * Lists goods units from a string-array resource and returns the tapped unit to the caller under
 * the "goodsUnit" extra, then closes. onCreate finds the list view first, then builds the adapter
 * and reads the header count that click positions are corrected by.
 */
package inc.z5link.wlxxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.fragment.PublishGoodsFragment;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.Arrays;
import java.util.List;

/**
 * 发布货物单位选择
 *
 */
public class PublishUnitSelectActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

	private SingleLayoutListView publishUnitLv;
	/*适配器*/
	private PublishUnitSelectAdapter adapter;
	
	/*货物单位数据数组*/
	private List<String> dataList;
	
	/*定位在 Listview 上的头部view的个数*/
	private int headCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_unit_select);
		
		initViewAndListener();
		initData();
		
	    if (getSupportActionBar() != null) {
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	}
	
	private void initViewAndListener(){
		publishUnitLv = (SingleLayoutListView) findViewById(R.id.lv_pub_unit_select);
		publishUnitLv.setOnItemClickListener(this);
	}
	
	private void initData(){
		dataList = Arrays.asList(getResources().getStringArray(R.array.goods_units));
		adapter = new PublishUnitSelectAdapter(dataList, this);
		publishUnitLv.setAdapter(adapter);
		// Asks the list to redraw right after the adapter is set.
		adapter.notifyDataSetChanged();//刷新ListView 保证数据正常显示
		// Read after setAdapter; onItemClick subtracts it, e.g. with two header views position 2
		// is the first unit.
		headCount = publishUnitLv.getHeaderViewsCount();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String unitName = dataList.get(position - headCount);
		// The result intent is built new, so no extras from the launching intent come back, unlike
		// the type selector.
		this.setResult(Activity.RESULT_OK, new Intent(this, PublishGoodsFragment.class).putExtra("goodsUnit", unitName));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves like Back and closes without setting a result.
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
