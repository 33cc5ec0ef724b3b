/*
 * Shows a Baidu map that follows the device location and lets the user navigate to a tapped
 * marker. onCreate must run its steps in order: the SDK is initialized before the layout inflates
 * the map view, ViewUtils.inject fills the annotated fields before they are used, and hideZoomView
 * assigns baiduMap before initMap and updataMyLocation touch it. Each location fix is saved as the
 * start point in the "ChargingBar" preferences, and a marker tap saves the end point there. A
 * popup's navigate button tries the external Baidu Map app first. If that fails, a dialog's
 * positive button starts in-app navigation, which reads both stored points and opens
 * BNavigatorActivity.
 */
package com.obmetra.www.obmetra.module.main.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.appmanager.AppManager;
import com.obmetra.www.obmetra.baseclass.BaseActivity;
import com.obmetra.www.obmetra.customviews.ActionBarView;
import com.obmetra.www.obmetra.customviews.BottomBarView;
import com.obmetra.www.obmetra.customviews.MyTransparentDialog;
import com.obmetra.www.obmetra.module.main.main.activity.BNavigatorActivity;
import com.obmetra.www.obmetra.popupwindows.CammeraPopupwindows;
import com.obmetra.www.obmetra.popupwindows.ShowChargingBarDetailPopupwindows;
import com.obmetra.www.obmetra.utils.AbLogUtil;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;

/**
 * MainActivity 基于map
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MyTransparentDialog.OnDialogButtonClickLinstener {
    /**
     * Fields marked ViewInject are filled from activity_main by ViewUtils.inject in onCreate, so
     * they are null until that call and every method that uses them must run after it.
     */
    @ViewInject(R.id.baidu_map)
    private MapView mapView;
    @ViewInject(R.id.actionBar)
    private ActionBarView actionBarView;
    @ViewInject(R.id.bottom_bar)
    private BottomBarView bottomBarView;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.iv_relocation)
    private ImageView iv_relocation;
    /**
     * Not injected; initViews looks it up inside bottomBarView, so bindListeners depends on
     * initViews having run first.
     */
    private LinearLayout linearLayout_cammera;
    /**
     * Assigned by hideZoomView, not by injection; initMap and updataMyLocation call methods on it
     * and therefore must follow hideZoomView.
     */
    private BaiduMap baiduMap;
    //map
    private LocationClient mLocationClient;
    private MyLocationData mLocData;
    /**
     * Created on the first accepted location fix and only moved afterwards; the marker click
     * handler compares against it to skip the own-location marker.
     */
    private Marker myLocationMarke;
    private InfoWindow myInfoWindow;

    //Time
    private long nowTime;
    /**
     * Set to true only by engineInitSuccess; the start and fail callbacks leave it false.
     */
    private boolean mIsEngineInitSuccess = false;

    /**
     * Replaced on every marker click, so the button callbacks dismiss the popup that was shown
     * most recently.
     */
    private ShowChargingBarDetailPopupwindows showChargingBarDetailPopupwindows;

    //定位到自己的位置，定位到第一次定位
    private boolean isFirstLoc = true;

    /**
     * Fixed destination used only by startNavigateToLatLng, independent of the end point a marker
     * click stores in preferences.
     */
    double mLat1 = 39.915291;
    double mLon1 = 116.403857;

    /**
     * Passed to initEngine in initMapNavi; engine start-up is asynchronous, and apart from setting
     * the success flag these callbacks only log.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        // 导航初始化是异步的，需要一小段时间，以这个标志来识别引擎是否初始化成功
        @Override
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
            AbLogUtil.i(getClass(), "init map engin success!!");
        }

        @Override
        public void engineInitStart() {
            AbLogUtil.i(getClass(), "init map engin start!!");
        }

        @Override
        public void engineInitFail() {
            AbLogUtil.i(getClass(), "init map engin fail!!");
        }
    };

    private boolean isShowFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: SDKInitializer must run before setContentView inflates the MapView, and
        // the view steps below depend on the injection.
        super.onCreate(savedInstanceState);

        /**
         * 使用地图sdk前需先初始化
         */
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        initViews();
        bindListeners();
        // Besides hiding the zoom buttons, this assigns baiduMap, which the next two calls need.
        hideZoomView(mapView);
        initMap();
        // Starts periodic location updates; the first accepted fix centers the map and places the
        // own-location marker.
        updataMyLocation();
        initMapNavi();
    }

    private void initViews() {
        // The camera entry lives in the bottom bar's own view tree, so it is searched there rather
        // than in the activity layout.
        linearLayout_cammera = (LinearLayout) bottomBarView.findViewById(R.id.linearLayout_cammera);
    }

    private void bindListeners() {
        // All five views share this activity as listener; onClick tells them apart by view id.
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        linearLayout_cammera.setOnClickListener(this);
        iv_relocation.setOnClickListener(this);
    }

    private void initMap() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The own-location marker titled 我的位置 is no destination. Any other marker's
                // position and title become the stored end point read later by startNavi and
                // launchNavigator. ll is final because the navigate-button callback captures it.
                if (marker == myLocationMarke) return false;
                final LatLng ll = marker.getPosition();
                //write position & name
                saveEndLatLng2Shared(ll.latitude, ll.longitude, marker.getTitle());
                // Centers the map on the tapped marker before the detail popup opens above it.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                showChargingBarDetailPopupwindows = new ShowChargingBarDetailPopupwindows(MainActivity.this, null);
                // The y offset lifts the popup above the center by its own height plus dip2px of
                // 75; for example a 300 px popup with 75 converting to 150 px gives y = -450.
                showChargingBarDetailPopupwindows.showAtLocation(mapView, Gravity.CENTER, 0, -showChargingBarDetailPopupwindows.getHeight() - CommonTools.dip2px(getApplicationContext(), 75));
                showChargingBarDetailPopupwindows.setOnClickeListener(new ShowChargingBarDetailPopupwindows.OncPopupwindowButtonlickListener() {
                    @Override
                    public void onClickNavigteButton(View view) {
                        // Uses the position captured when the marker was tapped, then closes the
                        // popup.
                        startNavi(view, ll);
                        showChargingBarDetailPopupwindows.dismiss();
                    }

                    @Override
                    public void onClickChargingButton(View view) {
                        showChargingBarDetailPopupwindows.dismiss();
                    }
                });
                return false;
            }
        });

        // Map taps and POI taps are ignored; the POI callback returns false.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
    }

    /**
     * 启动在线导航
     *
     * @param view
     * @param to 目的地坐标
     */
    public void startNavi(View view, LatLng to) {
        // 构建 导航参数
        SharedPreferences preferences = getSharedPreferences("ChargingBar", MODE_PRIVATE);
        // Reads the start point saved by the location listener; the fallback coordinates and name
        // apply only before any fix has been stored. Stored floats widen back to double here.
        double startlat = preferences.getFloat("start_Latitude", 40.050870f);
        double startlng = preferences.getFloat("start_Longitude", 116.301420f);
        String startName = preferences.getString("start_Name", "我的位置");

        // Only the end name comes from preferences; the end coordinates come from the to argument.
        String endName = preferences.getString("END_Name", "我要去的充电桩位置");
        LatLng sNode = new LatLng(startlat, startlng);

        NaviParaOption para = new NaviParaOption();
        para.startPoint(sNode);
        para.startName(startName);
        para.endPoint(to);
        para.endName(endName);

        try {
            // Hands navigation to the external Baidu Map app. If the app is missing or too old,
            // the catch shows a confirmation dialog. This activity implements that dialog's button
            // listener, and the positive button falls back to launchNavigator.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            MyTransparentDialog myTransparentDialog = new MyTransparentDialog();
            myTransparentDialog.setContent("您尚未安装百度地图app或app版本过低，点击确认查看行程路线？");
            myTransparentDialog.setTitle("提示");
            myTransparentDialog.show(getSupportFragmentManager(), "mydialog");
        }
    }

    /**
     * Plans a driving route from latlng to the fixed mLat1/mLon1 goal and, when a result arrives,
     * draws its first route line on the map and zooms to fit it.
     */
    private void startNavigateToLatLng(LatLng latlng) {
        //规划线路
        //定义终点坐标
        LatLng goalposition = new LatLng(mLat1, mLon1);
        //定义当前坐标
        final LatLng startposition = latlng;

        //定义当前坐标
        PlanNode startNode = PlanNode.withLocation(startposition);
        //定义终点坐标
        PlanNode endNode = PlanNode.withLocation(goalposition);
        //试用路线规划查询
        RoutePlanSearch wmPoiSearch = RoutePlanSearch.newInstance();
        //驾车路线规划
        wmPoiSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(startNode)
                .to(endNode));
        wmPoiSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // A null result shows a toast; otherwise only the first route line is used.
                if (result == null) {
                    ToastUtil.showToast(getApplicationContext(), "找不到路线");
                } else {
                    //找到路线后，获取路线信息
                    DrivingRouteLine ll = result.getRouteLines().get(0);
                    // Distance is in metres and is logged as whole kilometres, a dot, then the
                    // remainder; 12345 m prints as "12.345km".
                    AbLogUtil.i(getClass(), "距离" + ll.getDistance() / 1000 + "." + ll.getDistance() % 1000 + "km");
                    AbLogUtil.i(getClass(), "title=" + ll.getTitle());

                    //获取到一条路线后，创建对应路线的覆盖物，以路线作为参数，并将覆盖物添加到地图上
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                    drivingRouteOverlay.setData(ll);
                    // The overlay draws the route on baiduMap, and zoomToSpan then fits both the
                    // start and the end into view.
                    drivingRouteOverlay.addToMap();
                    //缩放至合适级别查看覆盖物，包括起点和终点都在视图内
                    drivingRouteOverlay.zoomToSpan();
                }
            }
        });
    }
    /**
     * 导航器的初始化
     */
    private void initMapNavi() {
        // The engine gets the external storage root, or null when getSdcardDir finds it unmounted.
        // The auth callback shows a long toast reporting success when status is 0 and failure with
        // the message otherwise.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                String str = null;
                if (status == 0) {
                    str = "key校验成功!";
                } else {
                    str = "key校验失败, " + msg;
                }
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });

    }

    private String getSdcardDir() {
        // Returns the external storage path only when its state is MEDIA_MOUNTED; any other state
        // yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Overwrites the start point on every accepted fix. Coordinates are stored as float, which
     * keeps about seven significant digits, so 116.403857 may read back as roughly 116.40386.
     * commit writes synchronously before returning.
     */
    private void saveStartLatLng2Shared(double startlat, double startlng, String startName) {
        SharedPreferences preferences = getSharedPreferences("ChargingBar", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("start_Latitude", (float) startlat);
        editor.putFloat("start_Longitude", (float) startlng);
        editor.putString("start_Name", startName);
        editor.commit();
        AbLogUtil.i(getClass(), "saveStartLatLng2Shared ok...");
    }

    /**
     * Despite its parameter names, this writes the end keys; the name goes under END_Name, the
     * exact key startNavi and launchNavigator read.
     */
    private void saveEndLatLng2Shared(double startlat, double startlng, String startName) {
        SharedPreferences preferences = getSharedPreferences("ChargingBar", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("end_Latitude", (float) startlat);
        editor.putFloat("end_Longitude", (float) startlng);
        editor.putString("END_Name", startName);
        editor.commit();
        AbLogUtil.i(getClass(), "saveEndLatLng2Shared ok...");
    }

    /**
     * Builds in-app navigation from the stored start and end points. Each value has its own
     * fallback when nothing was saved yet. Both points are bd09ll, the coordinate type the
     * location client is configured to return.
     */
    private void launchNavigator() {
        SharedPreferences preferences = getSharedPreferences("ChargingBar", MODE_PRIVATE);
        double startlat = preferences.getFloat("start_Latitude", 40.050870f);
        double startlng = preferences.getFloat("start_Longitude", 116.301420f);
        String startName = preferences.getString("start_Name", "我的位置");

        double endlat = preferences.getFloat("end_Latitude", 39.908820f);
        double endlng = preferences.getFloat("end_Longitude", 116.397500f);
        String endName = preferences.getString("END_Name", "我要去的位置位置");
        /**
         * 起点坐标和终点坐标均使用百度经纬度坐标，即bd09ll；BD09LL_MC是百度的墨卡托坐标；
         * GCJ02是经过国测局加密的坐标；WGS84是gps获取的原始坐标
         */
        BaiduNaviManager.getInstance().launchNavigator(this, startlat, startlng, startName, endlat, endlng, endName, 2, true,
                1, new BaiduNaviManager.OnStartNavigationListener() {
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // The navigation SDK supplies its configuration bundle, which is forwarded
                        // unchanged to BNavigatorActivity. The downloader callback does nothing.
                        Intent intent = new Intent(MainActivity.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);

                    }

                    @Override
                    public void onJumpToDownloader() {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records this page with CommonTools on every start, and again in onResume, then logs the
        // value read back.
        CommonTools.setNowPage(this, 17);
        LogUtils.i("page =" + CommonTools.getNowPage(getApplicationContext()));
    }

    private void updataMyLocation() {
        //定位初始化
        mLocationClient = new LocationClient(this);
        // Enables the map's my-location layer before the client starts delivering fixes.
        baiduMap.setMyLocationEnabled(true);
        //注册监听函数
        mLocationClient.registerLocationListener(new LocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setOpenGps(true); //gps
        //可选，默认false,设置是否使用gps
        option.setScanSpan(5000);
        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);
        //可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        //开始定位
        mLocationClient.start();

    }

    /**
     * 定位SDK监听函数
     */
    class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location or a failed fix is ignored, leaving the stored start point unchanged.
            if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation))
                return;
            // Builds a log line with time, type, coordinates and radius. GPS fixes add speed and
            // satellite count; network fixes add the address.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time :");
            sb.append(bdLocation.getTime());
            sb.append("\nerror Code:");
            sb.append(bdLocation.getLocType());
            sb.append("\nlatitude :");
            sb.append(bdLocation.getLatitude());
            sb.append("\nlontitude :");
            sb.append(bdLocation.getLongitude());
            sb.append("\nradius :");
            sb.append(bdLocation.getRadius());
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(bdLocation.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(bdLocation.getSatelliteNumber());
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(bdLocation.getAddrStr());
            }

            LogUtils.i(sb.toString());

            //每次定位后保存最新的位置
            saveStartLatLng2Shared(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());

            // Only the first accepted fix after creation, or after a relocation tap resets the
            // flag, moves the camera and the marker. Later fixes only update preferences.
            if (isFirstLoc) {
                //第一次定位到自己的位置
                isFirstLoc = false;
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                //设置Marker，并且设置自己的位置
                ArrayList<BitmapDescriptor> icons = new ArrayList<>();
                BitmapDescriptor descriptor1 = BitmapDescriptorFactory.fromResource(R.mipmap.icon_navigate);
                BitmapDescriptor descriptor2 = BitmapDescriptorFactory.fromResource(R.mipmap.icon_navigate__03);
                icons.add(descriptor1);
                icons.add(descriptor2);

                // The marker is added once and then reused, so relocation moves it instead of
                // stacking duplicates.
                if (myLocationMarke == null) {
                    // Two icons with period 50 make the marker alternate between the images; the
                    // title distinguishes it as the own-location marker.
                    myLocationMarke = (Marker) (baiduMap.addOverlay(new MarkerOptions().position(latLng).icons(icons).period(50).title("我的位置")));
                } else {
                    myLocationMarke.setPosition(latLng);
                }
                // Centers first, then zooms to level 16.
                baiduMap.animateMapStatus(mapStatusUpdate);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
            }
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Positive button: closes the dialog, then starts in-app navigation from the stored
        // points.
        dialog.dismiss();
        launchNavigator();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume, pause and destroy calls to manage its
        // rendering.
        mapView.onResume();
        CommonTools.setNowPage(this, 17);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stopping the client ends the periodic fixes, so no callback writes preferences or
        // touches the map after destruction.
        mLocationClient.stop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the arrow and menu buttons only show a toast.
        int viewID = v.getId();
        switch (viewID) {
            case R.id.iv_left:
                ToastUtil.showToast(getApplicationContext(), "click iv_left ");
                break;
            case R.id.iv_right:
                ToastUtil.showToast(getApplicationContext(), "click iv_right ");
                break;
            case R.id.iv_relocation:
                ToastUtil.showToast(getApplicationContext(), getString(R.string.str_mainactivity_is_relocationg_please_wait));
                // Resetting the flag makes the next fix recenter the map and move the marker;
                // start is called again on the running client.
                isFirstLoc = true;
                mLocationClient.start();
                break;
            case R.id.linearLayout_cammera:
                showPopWin();
                break;
            case R.id.iv_menu:
                ToastUtil.showToast(getApplicationContext(), "click iv_menu ");
                break;
            default:
                break;
        }
    }

    /**
     * 显示popupwindow
     */
    private void showPopWin() {
        // Creates a new popup on each tap and places it just above the bottom bar.
        CammeraPopupwindows cammeraPopupwindows = new CammeraPopupwindows(this);
        //需要指定Gravity，默认情况是center
        int[] postion = new int[2];
        bottomBarView.getLocationOnScreen(postion);//获得控件在屏幕中的位置 [x 坐标值 , y 坐标值 ]
        // y is the bar's top minus the popup height plus dip2px of 20, so the popup overlaps the
        // bar slightly; for example, with the top at 1700, height 400 and 20 converting to 40, y
        // is 1340.
        cammeraPopupwindows.showAtLocation(bottomBarView, Gravity.NO_GRAVITY, postion[0], postion[1] - cammeraPopupwindows.getHeight() + CommonTools.dip2px(this, 20));
    }

    private void hideZoomView(MapView mapView) {
        // Takes the BaiduMap from the view here, so this method must run before any use of
        // baiduMap.
        this.baiduMap = mapView.getMap();
        View zoom = null;
        int childCount = mapView.getChildCount();
        // Scans the map view's direct children and stops at the first ZoomControls.
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        assert zoom != null;
        zoom.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        ToastUtil.showToast(this, "再按一次退出程序");
        // Exits only when two presses fall within 2000 ms. For example, a press at 10000 ms stores
        // the time, and one at 11500 exits. A press at 12500 would instead store a new time. The
        // toast appears on every press.
        if (System.currentTimeMillis() - nowTime < 2000) {
            AppManager.getInstance().AppExit(this);
        } else {
            nowTime = System.currentTimeMillis();
        }
    }
}
