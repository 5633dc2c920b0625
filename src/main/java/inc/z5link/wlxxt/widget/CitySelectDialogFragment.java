/*
 * Shows a grid dialog that walks a province, city and district tree parsed from the bundled
 * province_data.xml, swapping the one adapter's data at each level instead of building new
 * adapters. Item clicks and the back button move curItem and fill or clear selectedNames together,
 * so the two must stay in step. The chosen names reach the host through the static listener, with
 * the static mWhere passed back unchanged. Because the listener, mWhere and mWhichActivity live at
 * class level, the most recent newInstance call decides them for every instance. Views are bound
 * in onCreateView before onActivityCreated loads the data and attaches the adapter to gv.
 */
package inc.z5link.wlxxt.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.model.AreaModel;
import inc.z5link.wlxxt.model.CityModel;
import inc.z5link.wlxxt.model.DistrictModel;
import inc.z5link.wlxxt.model.ProvinceModel;
import inc.z5link.wlxxt.utils.XmlParserHandler;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Three-step picker: curItem 0 lists provinces, 1 lists the cities of selectedProvince, 2 lists districts.
 * selectedNames holds {province, city, district} in that order.
 */
public class CitySelectDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so whichever instance calls dataSet reports to the listener last set here or in
	 * newInstance; onDestroy clears it.
	 */
	public static OnDataSetListener mOnDataSetListener;
	private static int mWhere;
	/**
	 * When this is 1, picking a city, or a province named in zhiXiaShi, ends the dialog without
	 * showing the district level.
	 */
	private static int mWhichActivity;


	public void setOnDataSetListener(OnDataSetListener onDataSetListener) {
		mOnDataSetListener = onDataSetListener;
	}

	/**
	 * Only the static fields are set and nothing goes into fragment arguments; the returned
	 * fragment reads them when clicked.
	 */
	public static CitySelectDialogFragment newInstance(OnDataSetListener onDataSetListener, int where,
													   int whichActivity) {
		mOnDataSetListener = onDataSetListener;
		mWhere = where;
		mWhichActivity = whichActivity;
		return new CitySelectDialogFragment();
	}


	TextView backTv, confirmTv, titleTv;
	GridView gv;
	private int curItem = 0;
	private String[] zhiXiaShi = {"北京市", "上海市", "重庆市", "天津市"};
	String[] selectedNames;
	ProvinceModel selectedProvince;
	List<ProvinceModel> provinceList;
	GridViewAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh array each time the activity is created, so no names carry over from an earlier
		// run.
		selectedNames = new String[3];

		initProvinceDatas();
		adapter = new GridViewAdapter<ProvinceModel>(provinceList, getActivity());
		gv.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static listener, usually the host screen, is let go with the dialog.
		mOnDataSetListener = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = inflater.inflate(R.layout.dialog_select_city, container);
		initViewAndListener(root);
		return root;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_back) {
			if (curItem == 0) {
				selectedNames = new String[3];
				dismiss();
			} else if (curItem == 1) {
				titleTv.setText("全国");
				changeData(provinceList);
				selectedNames = new String[3];
				curItem = 0;
			} else if (curItem == 2) {
				// Provinces named in zhiXiaShi skip the city level on the way in (onItemClick
				// opens city 0 at once), so back from their districts returns straight to the
				// province list.
				for (String shi : zhiXiaShi) {
					if (shi.equals(selectedProvince.getName())) {
						confirmTv.setVisibility(View.GONE);
						titleTv.setText("全国");
						changeData(provinceList);
						selectedNames = new String[3];
						curItem = 0;
						return;
					}
				}
				confirmTv.setVisibility(View.GONE);
				titleTv.setText(selectedProvince.getName());
				changeData(selectedProvince.getCityList());
				// Both slots are cleared because the city list is shown again and a new city
				// choice must be made.
				selectedNames[2] = null;
				selectedNames[1] = null;
				curItem = 1;
			}
		} else if (v.getId() == R.id.dialog_confirm) {
			// Confirm is only visible at the district level, so it reports the names so far, for
			// example {province, city, null} when no district was tapped.
			dismiss();
			dataSet();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (curItem == 0) {  //省
			// Example: tapping a zhiXiaShi name with mWhichActivity 1 reports {name, name, null}
			// at once; otherwise its cities load and the first one is opened, landing on the
			// district level.
			for (String shi : zhiXiaShi) {
				if (shi.equals(provinceList.get(position).getName())) {
					if (mWhichActivity == 1){
						selectedNames[0] = provinceList.get(position).getName();
						selectedNames[1] = provinceList.get(position).getName();
						dataSet();
						dismiss();
						return;
					} else {
						whileProvinceClick(position);
						whileCityClick(0);
						return;
					}
				}
			}
			whileProvinceClick(position);
		} else if (curItem == 1) {   //市
			whileCityClick(position);
		} else if (curItem == 2) {   //县区
			whileDistrictClick(position);
		}
	}

	private void whileDistrictClick(int position) {
		DistrictModel districtModel = (DistrictModel) adapter.getData().get(position);
		// Tapping index 0 leaves selectedNames[2] null, giving {province, city, null}; any other
		// index stores that district's name.
		if (position != 0) {
			selectedNames[2] = districtModel.getName();
		}
		dataSet();
		dismiss();
	}

	private void whileCityClick(int position) {
		CityModel cityModel = (CityModel) adapter.getData().get(position);
		// With mWhichActivity 1 the result is {province, city, null} and the district level never
		// shows.
		if (mWhichActivity == 1){
			selectedNames[1] = cityModel.getName();
			dataSet();
			dismiss();
		} else {
			titleTv.setText(cityModel.getName());
			changeData(cityModel.getDistrictList());
			selectedNames[1] = cityModel.getName();
			// Confirm appears here so the user can accept a city without choosing a district; back
			// hides it again.
			confirmTv.setVisibility(View.VISIBLE);
			curItem = 2;
		}
	}

	private void whileProvinceClick(int position) {
		ProvinceModel model = provinceList.get(position);
		titleTv.setText(model.getName());
		selectedProvince = model;
		changeData(model.getCityList());
		selectedNames[0] = model.getName();
		curItem = 1;
	}

	/**
	 * adapter is null until onActivityCreated runs, so calls before then change nothing.
	 */
	private <T extends AreaModel> void changeData(List<T> data) {
		if (adapter != null)
			adapter.changeData(data);
	}

	public interface OnDataSetListener {
		void dataSeted(String[] data, int where);
	}


	private void dataSet() {
		if (mOnDataSetListener != null) {
			// The listener receives the selectedNames array itself, not a copy.
			mOnDataSetListener.dataSeted(selectedNames, mWhere);
		}
	}

	/**
	 * Parses with the SAX handler; on any Throwable the stack trace is printed and provinceList
	 * keeps its earlier value.
	 */
	protected void initProvinceDatas() {
		try {
			InputStream input = getResources().getAssets().open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			provinceList = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initViewAndListener(View root) {
		backTv = (TextView) root.findViewById(R.id.dialog_back);
		confirmTv = (TextView) root.findViewById(R.id.dialog_confirm);
		gv = (GridView) root.findViewById(R.id.gv_city_data);
		titleTv = (TextView) root.findViewById(R.id.dialog_title);

		backTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	class GridViewAdapter<T extends AreaModel> extends MyBaseAdapter<T> {

		GridViewAdapter(List data, Context context) {
			super(data, context);
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
			// Each call inflates a new grid_item view, and the row shows the item's getName().
			TextView tv = (TextView) inflater.inflate(R.layout.grid_item, null);
			tv.setText(data.get(position).getName());
			return tv;
		}
	}


}
