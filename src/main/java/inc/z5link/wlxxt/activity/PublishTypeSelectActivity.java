/*
 * Shows a list of type names loaded from one of two string-array resources and hands the tapped
 * name back to the caller as an activity result. The int extra "from_which_activity" chooses the
 * array in initData and later chooses the result key, "goodsType" or "carType", in onItemClick.
 * initViewAndListener must run before initData, because initData sets the adapter on the list view
 * that the first call finds. Tapping any row ends the screen.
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
import inc.z5link.wlxxt.fragment.PublishCarsFragment;
import inc.z5link.wlxxt.fragment.PublishGoodsFragment;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.Arrays;
import java.util.List;

/**
 * 发布的货物分类和车辆分类选择
 */
public class PublishTypeSelectActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
	//类型选择列表listview
	private SingleLayoutListView publishTypeLv;
	/*适配器*/
	private PublishTypeSelectAdapter adapter;
	/*类型列表数据*/
	private List<String> dataList;
	
	/*定位在 Listview 上的头部view的个数*/
	private int headCount = 0;
	
	/*区分通过智能计价类型选择进入哪一个页面*/
	private int selectWhichView = 0;
	
	/**
	 * Holds the launching intent; onItemClick reuses it as the result intent, so extras the caller
	 * sent travel back together with the chosen name.
	 */
	private Intent intent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_type_select);
		//获得Intent
		intent = this.getIntent();
		
		// With no extra, the goods list is shown.
		selectWhichView = intent.getIntExtra("from_which_activity", ActivityConstants.SELECT_TYPE_GOODS);
		initViewAndListener();
		initData();
	    if (getSupportActionBar() != null) {
	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    }
	}
	
	private void initViewAndListener(){
		publishTypeLv = (SingleLayoutListView) findViewById(R.id.lv_pub_type_select);
		publishTypeLv.setOnItemClickListener(this);
	}
	
	private void initData(){
		String[] dataArray = null;
		switch(selectWhichView){
			case ActivityConstants.SELECT_TYPE_GOODS://通过货物智能计价点击进入PublishGoodsFragment
				dataArray = getResources().getStringArray(R.array.goods_types);
				break;
			case ActivityConstants.SELECT_TYPE_CARS://通过车辆智能计价点击进入PublishCarsFragment
				dataArray = getResources().getStringArray(R.array.cars_types);
				break;
		}
		dataList = Arrays.asList(dataArray);
		adapter = new PublishTypeSelectAdapter(dataList, this);
		// The header count is read after the adapter is set and is subtracted from click
		// positions, because list positions count header views first.
		publishTypeLv.setAdapter(adapter);
		//设置定位在 Listview 上的头部view的个数
		headCount = publishTypeLv.getHeaderViewsCount();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with one header view, position 1 maps to dataList index 0, the first type name.
		String typeName = dataList.get(position - headCount);
		switch (selectWhichView){
			case ActivityConstants.SELECT_TYPE_GOODS://此处为通过货物类型智能计价点击进入PublishGoodsFragment
				intent.setClass(this, PublishGoodsFragment.class);
				intent.putExtra("goodsType", typeName);
				this.setResult(Activity.RESULT_OK, intent);
				break;
			case ActivityConstants.SELECT_TYPE_CARS://此处为通过运输方式智能计价点击进入PublishCarsFragment
				intent.setClass(this, PublishCarsFragment.class);
				intent.putExtra("carType", typeName);
				this.setResult(Activity.RESULT_OK, intent);
				break;
		}
		// finish runs after either branch, so any tap closes the screen.
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up behaves like Back, which closes the screen without calling setResult here.
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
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

}
