/*
 * Shows a Baidu map centred on a point and turns that point into a readable address. The point
 * comes first from the intent's "lat"/"lng" extras, then from the "address" extra via the platform
 * Geocoder, and otherwise from live fixes of a LocationClient. Every new point is sent to the
 * shared Baidu GeoCoder, and onGetReverseGeoCodeResult shows the returned address in an info
 * window anchored at latLng. The fields latLng, locationLat, locationLng and address are shared by
 * intent parsing, the location listener, map taps and the geocoder callback. When opened with
 * comeFrom "发布", taps pick a point, and the title button returns it to the caller with result code
 * 1.
 */
package com.selnolin.clcw.hnyc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selnolin.clcw.hnyc.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for view clicks, map clicks and geocoder results, so every
 * callback reads and writes the same fields declared below.
 */
public class MapActivity extends Activity implements BaiduMap.OnMapLongClickListener, View.OnClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener {

    private TextView title_name;
    private Button title_back;
    private TextView tv_title_shaixuan;

    private MapView mapView;
    private BaiduMap mBaidumap;
    private LocationClient locationClient;

    /**
     * Created once in initViews and reused for every reverse lookup, then destroyed in onDestroy.
     */
    private GeoCoder coder;
    private InfoWindow mInfoWindow;
    /**
     * A single TextView is reused as the info-window content for every reverse-geocode result, so
     * each result overwrites the previous text.
     */
    private TextView textView;
    /**
     * Last reverse-geocoded address; it is returned to the caller as the "Location" extra.
     */
    private String address;

    /**
     * Shared option object whose location is overwritten before each lookup made from intent
     * coordinates or from a location fix.
     */
    private ReverseGeoCodeOption reverseCode;
    /**
     * Currently chosen point; null means none is known yet, which makes initViews start live
     * location and makes the confirm action show the alert instead.
     */
    private LatLng latLng;

    /**
     * String forms of the chosen point sent back to the caller; the value "0.0" is treated as no
     * position when confirming.
     */
    private String locationLat;
    private String locationLng;

    private BitmapDescriptor bitmap;
    private LinearLayout ll_map_sure;
    private Button btn_map_sure;
    private Button btn_map_cancle;

    private String lat;
    private String lng;
    private Geocoder geo;
    private String addrName;
    private List<Address> addrNameGeo;


    public MyLocationListenner myListener = new MyLocationListenner();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_map);

        // Extras may be absent; TextUtils.isEmpty below treats null like an empty string.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        addrName = getIntent().getStringExtra("address");
        
        initViews();
    }

    private void initViews() {

        textView = new TextView(getApplicationContext());
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.xq_dibiao2x);

        title_back = (Button) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("地图详情");
        tv_title_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);

        mapView = (MapView) findViewById(R.id.mv_map);

        ll_map_sure = (LinearLayout) findViewById(R.id.ll_map_sure);
        btn_map_sure = (Button) findViewById(R.id.btn_map_sure);
        btn_map_cancle = (Button) findViewById(R.id.btn_map_cancle);
        ll_map_sure.setVisibility(View.GONE);

        title_back.setOnClickListener(this);
        btn_map_cancle.setOnClickListener(this);
        btn_map_sure.setOnClickListener(this);

        mBaidumap = mapView.getMap();
	       
        // Picking mode: shows the "确定" title action and listens for map taps. Without it the map
        // only displays the given point.
        if (getIntent().getStringExtra("comeFrom").equals("发布")) {
            tv_title_shaixuan.setVisibility(View.VISIBLE);
            tv_title_shaixuan.setText("确定");
            tv_title_shaixuan.setOnClickListener(this);

            mBaidumap.setOnMapClickListener(this);

        }
        

        coder = GeoCoder.newInstance();
        geo=new Geocoder(this,Locale.CHINA);
        reverseCode = new ReverseGeoCodeOption();
        // The listener is set before any reverseGeoCode call, so the lookup for the initial
        // coordinates below reaches onGetReverseGeoCodeResult.
        coder.setOnGetGeoCodeResultListener(this);

        // Coordinates are used only if both strings are non-empty, neither is the literal "null",
        // and latitude is not "0.0". For example, lat "0.0" falls through to the address-name
        // branch. Only latitude is compared with "0.0".
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)
                && !lat.equals("null") && !lng.equals("null")
                && !lat.equals("0.0")){
        	
            // Both strings are expected to be decimal numbers, because Double.parseDouble throws
            // on anything else.
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            locationLat=lat;
            locationLng=lng;
            ReverseGeoCodeOption result = reverseCode.location(latLng);
            coder.reverseGeoCode(result);

            Log.i("location", latLng.latitude + "-----" + latLng.longitude);
            
        } else if(!TextUtils.isEmpty(addrName)) {
        	
        	// Asks for at most one match. On IOException addrNameGeo keeps its previous value, so
        	// the check below decides whether to continue.
        	try {
        		addrNameGeo = geo.getFromLocationName(addrName, 1);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "抱歉,百度君也没有找到该位置...", Toast.LENGTH_SHORT).show();
			}

            if(addrNameGeo == null || addrNameGeo.size()==0){
                Toast.makeText(this, "抱歉,百度君也没有找到该位置...", Toast.LENGTH_SHORT).show();
                // Returning here skips both the marker setup and initBaiDuMap, so no live location
                // is started.
                return;
            }

        	Address addressStr = addrNameGeo.get(0);
        	latLng=new LatLng(addressStr.getLatitude(), addressStr.getLongitude());
        	// Concatenating with "" turns each double into its decimal string, for example 28.2
        	// becomes "28.2".
        	locationLat = addressStr.getLatitude() + "";
        	locationLng = addressStr.getLongitude() + "";
           
        }

        // A known point is centred at zoom 14 with a marker; without one, the device's own
        // position is requested instead.
        if (latLng != null) {

            MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
                    .zoom(14).build();
            OverlayOptions options = new MarkerOptions().position(latLng)
                    .icon(bitmap);
            mBaidumap.addOverlay(options);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaidumap.setMapStatus(mMapStatusUpdate);
            
        } else {
            initBaiDuMap();
        }

    }

    private void initBaiDuMap() {

        mBaidumap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showScaleControl(false);
        // Hides the MapView's second child view.
        mapView.getChildAt(1).setVisibility(View.INVISIBLE);

        mBaidumap.setMyLocationEnabled(true);

        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        // bd09ll asks for Baidu latitude/longitude, so fixes line up with the Baidu map's
        // coordinates without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setPriority(2);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(myListener);
        // From here, each fix delivered to myListener recentres the map and starts a reverse
        // lookup.
        locationClient.start();

    }

    private void showAlert() {

        // The custom layout is set after show() so that it replaces the dialog's own content.
        // Tapping its button or touching outside closes the dialog.
        final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
        myAlertDialog.setCancelable(true);
        myAlertDialog.show();

        myAlertDialog.getWindow().setContentView(R.layout.alertdialog_notitle);
        TextView tvContent = (TextView) myAlertDialog.getWindow().findViewById(R.id.tv_dialog_notitle);
        tvContent.setText("定位失败!请检查定位权限设置");
        myAlertDialog.getWindow().findViewById(R.id.btn_dialog_notitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myAlertDialog.dismiss();
            }
        });
    }

    /**
     * Only reverse lookups are issued by this activity, so forward results have nothing to handle.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * In picking mode, adds a draggable marker without clearing earlier ones and records the
     * pressed coordinates. It then starts a reverse lookup and at once shows an info window
     * holding the current value of address. It also reveals the confirm bar.
     */
    @Override
    public void onMapLongClick(LatLng position) {

        if (getIntent().getStringExtra("comeFrom").equals("发布")) {

            // 设置图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.xq_dibiao2x);
            // 设置option
            OverlayOptions options = new MarkerOptions().position(position)
                    .icon(bitmap).zIndex(9).draggable(true);

            locationLat = position.latitude + "";
            locationLng = position.longitude + "";

            Log.i("纬度", locationLat);
            Log.i("经度", locationLng);

            mBaidumap.addOverlay(options);

            
            ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption()
                    .location(position);

            coder.reverseGeoCode(reverseCode);
            coder.setOnGetGeoCodeResultListener(this);

            TextView textView = new TextView(getApplicationContext());
            textView.setBackgroundColor(Color.WHITE);
            textView.setText(address);
            textView.setTextColor(Color.BLACK);

            mInfoWindow = new InfoWindow(textView, position, -50);
            mBaidumap.showInfoWindow(mInfoWindow);

            ll_map_sure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {

        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {

        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // locationClient exists only when initBaiDuMap ran, hence the null check.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        if (coder != null) {
            coder.destroy();
        }
        mBaidumap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clearing the field lets MyLocationListenner drop fixes that arrive after destruction.
        mapView = null;
        super.onDestroy();
    }

    /**
     * Anchors the window at latLng, not at the result's own location. The -60 shifts it above the
     * marker.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        address = result.getAddress();
        textView.setText(address);
        mInfoWindow = new InfoWindow(textView, latLng, -60);
        mBaidumap.showInfoWindow(mInfoWindow);

    }

    @Override
    public void onMapClick(LatLng position) {

        // Clearing first removes the previous marker and info window, so only one picked point is
        // shown.
        mBaidumap.clear();
        // 设置option

        OverlayOptions options = new MarkerOptions().position(position)
                .icon(bitmap).zIndex(9).draggable(true);

        locationLat = position.latitude + "";
        locationLng = position.longitude + "";

        Log.i("纬度", locationLat);
        Log.i("经度", locationLng);

        // Updating latLng makes the next geocoder result anchor at this tap and lets confirmation
        // succeed.
        latLng = position;

        mBaidumap.addOverlay(options);

        ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption()
                .location(position);

        coder.reverseGeoCode(reverseCode);
        coder.setOnGetGeoCodeResultListener(this);
        
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {

        return false;
    }


    /**
     * Receives fixes started in initBaiDuMap until onDestroy unregisters it.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null || mapView == null) {
                Toast.makeText(MapActivity.this, "当前定位失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // A latitude equal to Double.MIN_VALUE is treated as a failed fix, and only the
            // permission alert is shown.
            if (location.getLatitude() == Double.MIN_VALUE) {
                showAlert();
            } else {

                locationLat = location.getLatitude() + "";
                locationLng = location.getLongitude() + "";

                // Accuracy is the fix radius; the direction is fixed at 100.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                mBaidumap.setMyLocationData(locData);

                latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaidumap.animateMapStatus(u);

                // Reuses the shared option object, overwriting the location set in initViews.
                ReverseGeoCodeOption result = reverseCode.location(latLng);
                coder.reverseGeoCode(result);


            }

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.title_back:

                finish();
                break;

            case R.id.tv_title_shaixuan:

                // Needs a chosen point and a latitude other than "0.0". The point's strings and
                // the last address are returned under result code 1.
                if (latLng!= null && !locationLat.equals("0.0")) {
                    Intent intent = new Intent();
                    intent.putExtra("locationLat", locationLat);
                    intent.putExtra("locationLng", locationLng);
                    intent.putExtra("Location", address);
                    setResult(1, intent);
                    finish();
                } else {
                    showAlert();
                }

                break;

            case R.id.btn_map_cancle:

                // Removes every overlay and hides the confirm bar; latLng and the coordinate
                // strings keep their last values.
                mapView.getMap().clear();
                ll_map_sure.setVisibility(View.GONE);
                break;

        }

    }

}
