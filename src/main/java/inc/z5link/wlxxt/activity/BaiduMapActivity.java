/*
 * Shows a Baidu map centred on the device's position, where the user can place four markers at
 * fixed coordinates, draw a blue filter circle around themselves and get a driving route to a
 * tapped marker. The location client sends a fix every three seconds to onReceiveLocation, which
 * keeps myPos current. The circle, the distance shown on a marker tap and the route search all
 * start from myPos, so they rely on a fix having arrived. The circle radius is a quarter of the
 * map's horizontal span in metres, measured in onMapLoaded and again on every map status change,
 * so on screen the circle stays roughly the same size while zooming. Route results arrive
 * asynchronously through the RoutePlanSearch listener and are drawn as an overlay.
 */
package inc.z5link.wlxxt.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;

import cymenex.utils.ToastUtils;

public class BaiduMapActivity extends BaseActionBarActivity
		implements BDLocationListener, View.OnClickListener, OnGetRoutePlanResultListener, BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback {

	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Handles returned by addOverlay for the four fixed points; resetOverlay creates them again
	 * each time.
	 */
	private Marker mMarkCar1, mMarkCar2, mMarkGood1, mMarkGood2;

	/**
	 * Latest fix in bd09ll coordinates; null until the first location callback.
	 */
	private LatLng myPos;

	private MyLocationData locData;

	public LocationClient mLocationClient = null;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Only the first fix animates the map to the device; later fixes move the location dot but
	 * leave the view where the user put it.
	 */
	boolean isFirstLoc = true;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	Circle mCircle;
	/**
	 * Circle radius in metres; 100 applies only until onMapLoaded computes the real value.
	 */
	int radius = 100;
	double curDis;
	Point pointL, pointR;
	/**
	 * One descriptor is shared by all markers of a kind; onDestroy recycles both.
	 */
	BitmapDescriptor bdCar = BitmapDescriptorFactory
			.fromResource(R.mipmap.pub_car);
	BitmapDescriptor bdGood = BitmapDescriptorFactory
			.fromResource(R.mipmap.pub_goods);
	RoutePlanSearch mSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_activity);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		initViewAndListener();

		initBDMap();

		// The zoom is set before any fix exists; the first fix later recentres the map at this
		// zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMarkerClickListener(this);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMapLoadedCallback(this);
	}

	@Override
	public void onMapLoaded() {
		int top = mMapView.getTop();
		int left = mMapView.getLeft();
		int right = mMapView.getRight();
		int bottom = mMapView.getBottom();
		// Both points share the same y, half the view's height, and sit at the left and right x
		// values; the projected distance between them is the map span that the filter radius is
		// based on.
		pointL = new Point(left, (bottom - top) / 2);
		pointR = new Point(right, (bottom - top) / 2);
		curDis = getMaxHorDistanceForMap();
		// The cast applies to curDis before the division, so the result is truncated first and
		// then divided as an int: a span of 4000.7 m becomes 4000 and gives a radius of 1000 m.
		radius = (int) curDis / 4;
	}

	/**
	 * Converts both screen points to map coordinates with the current projection and returns the
	 * distance between them in metres, so the result shrinks as the user zooms in.
	 */
	private double getMaxHorDistanceForMap() {
		return DistanceUtil.getDistance(
				mBaiduMap.getProjection().fromScreenLocation(pointL),
				mBaiduMap.getProjection().fromScreenLocation(pointR));
	}

	private void addFilterCircle() {
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x110000FF)
				.center(myPos).stroke(new Stroke(3, 0xFF0000FF))
				.radius(radius);
		// The circle is added once, around my position, so not before the first fix. Later taps on
		// filter leave it alone until clearOverlay removes it, and only changCircleRadius resizes it.
		if (mCircle == null && myPos != null) {
			mCircle = (Circle) (mBaiduMap.addOverlay(ooCircle));
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		changCircleRadius();

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		changCircleRadius();
	}

	/**
	 * Called on both change and finish, so the circle follows a pinch-zoom while it happens and
	 * also gets a final value when it ends.
	 */
	private void changCircleRadius() {
		curDis = getMaxHorDistanceForMap();
		radius = (int) curDis / 4;
		Log.e("tag", radius + "");
		if (mCircle != null) {
			mCircle.setRadius(radius);
		}
	}

	/**
	 * The origin is myPos as it is when the call is made; the result comes back later in
	 * onGetDrivingRouteResult.
	 */
	private void routeLineSearch(LatLng pos) {
		PlanNode stNode = PlanNode.withLocation(myPos);
		PlanNode enNode = PlanNode.withLocation(pos);
		DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(stNode).to(enNode);
		mSearch.drivingSearch(option);
	}

	/**
	 * Only driving searches are issued, so the walking and transit callbacks have nothing to
	 * handle.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// The toast is shown for a null result and for any error, including the ambiguous-address
		// case handled below.
		if (drivingRouteResult == null ||
				drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtils.showShort("未找到结果");
		}
		if (drivingRouteResult == null) {
			return;
		}
		if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
			drivingRouteResult.getSuggestAddrInfo();
			return;
		}
		if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first of the returned routes is drawn.
			DrivingRouteLine line = drivingRouteResult.getRouteLines().get(0);
			final DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			// From here on the route overlay takes clicks on its own markers; the others still go
			// to onMarkerClick in this activity.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					return overlay.onMarkerClick(marker) || BaiduMapActivity.this.onMarkerClick(marker);
				}
			});
			overlay.setData(drivingRouteResult.getRouteLines().get(0));
			// Each successful search adds another overlay; earlier routes stay on the map until
			// clearOverlay clears it.
			overlay.addToMap();
			overlay.zoomToSpan();
			// The route length is in metres and follows the roads, unlike the straight-line
			// distance shown from the info window.
			ToastUtils.showShort("line:" + line.getDistance());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add:
				resetOverlay();
				break;
			case R.id.clear:
				clearOverlay();
				break;
			case R.id.filter:
				addFilterCircle();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The button is only rendered into a bitmap for the info window, so it never receives
		// clicks itself; the info window listener handles the tap.
		Button button = new Button(getApplicationContext());
		button.setText("距离我");
		button.setBackgroundResource(R.color.gray);
		final LatLng pos = marker.getPosition();
		LayoutInflater.from(
				this).inflate(R.layout.bidder_item, null);
		// The -47 pixel y offset lifts the window above the marker icon so it does not cover it.
		InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), pos, -47, new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				// Straight-line distance in metres between the marker and the current fix.
				double dis = DistanceUtil.getDistance(pos, myPos);
				ToastUtils.showShort(dis + "");
				routeLineSearch(pos);
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.showInfoWindow(infoWindow);
		// Returning true consumes the tap, so the map does not also apply its own marker handling.
		return true;
	}


	//初始化覆盖物

	private void initOverlay() {

		// 添加锚点，用于标注覆盖物位置
		LatLng llCar1 = new LatLng(35.812707, 111.584371);
		LatLng llCar2 = new LatLng(36.812307, 111.584571);
		LatLng llGood1 = new LatLng(36.814107, 112.584471);
		LatLng llGood2 = new LatLng(35.816537, 112.584271);

		final LatLng ll[] = {llCar1, llCar2, llGood1, llGood2};

		// zIndex falls from 9 to 6, so where markers overlap, the first car is drawn on top and
		// the second goods marker at the bottom.
		OverlayOptions ooC1 = new MarkerOptions().position(ll[0]).icon(bdCar)
				.zIndex(9);

		mMarkCar1 = (Marker) (mBaiduMap.addOverlay(ooC1));

		OverlayOptions ooC2 = new MarkerOptions().position(ll[1]).icon(bdCar)
				.zIndex(8);

		mMarkCar2 = (Marker) (mBaiduMap.addOverlay(ooC2));


		OverlayOptions ooG1 = new MarkerOptions().position(ll[2]).icon(bdGood)
				.zIndex(7);

		mMarkGood1 = (Marker) (mBaiduMap.addOverlay(ooG1));


		OverlayOptions ooG2 = new MarkerOptions().position(ll[3]).icon(bdGood)
				.zIndex(6);

		mMarkGood2 = (Marker) (mBaiduMap.addOverlay(ooG2));

		// After placing the markers, the map recentres on the device rather than on the markers.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(myPos);
		mBaiduMap.setMapStatus(msu);
	}

	private void initBDMap() {
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// High accuracy mode uses GPS as well as network positioning. Requesting the address lets
		// onReceiveLocation read the city and address string.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setOpenGps(true);
		// bd09ll matches the map's own coordinates, so fixes go straight into LatLng and marker
		// positions without conversion.
		option.setCoorType("bd09ll");
		// Requests a new fix every 3000 ms; each one updates myPos and the location dot.
		option.setScanSpan(3000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}


	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay() {
		// clear removes every overlay, including markers, routes and the circle. Resetting mCircle
		// lets filter add a new circle, and stops changCircleRadius from resizing the removed one.
		mBaiduMap.clear();
		mCircle = null;
	}

	/**
	 * 重新添加Overlay
	 *
	 */
	public void resetOverlay() {
		// Clearing first stops repeated taps on add from stacking duplicate markers.
		clearOverlay();
		initOverlay();
	}

	/**
	 * 定位成功回调信息，设置相关消息
	 *
	 * @param bdLocation
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// mMapView is null after onDestroy, so a fix that arrives late is ignored instead of
		// touching a destroyed map.
		if (bdLocation == null || mMapView == null) {
			return;
		}
		locData = new MyLocationData.Builder()
				.accuracy(bdLocation.getRadius())
				.direction(bdLocation.getDirection())
				.latitude(bdLocation.getLatitude())
				.longitude(bdLocation.getLongitude()).build();
		// Moves the on-map location dot, with the fix's accuracy shown as its radius and its
		// direction as its heading.
		mBaiduMap.setMyLocationData(locData);
		myPos = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			//设置位置在地图中心
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
		Log.e("tag", bdLocation.getLatitude() + ":" + bdLocation.getLongitude());
		String city = bdLocation.getCity();
		String addr = bdLocation.getAddrStr();
		Log.e("tag", city + "  " + addr);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// 回收 bitmap 资源
		destroyOverlay();
		// Location updates stop before the listener is removed and the map view is destroyed, so
		// no callback reaches a dead map.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	private void destroyOverlay() {
		// Frees the marker icon bitmaps; the markers that use them must not be drawn after this.
		bdCar.recycle();
		bdGood.recycle();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Changes only the route's start and end icons; drawing and click handling come from
	 * DrivingRouteOverlay.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
		}

	}

	private void initViewAndListener() {
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.filter).setOnClickListener(this);
	}
}
