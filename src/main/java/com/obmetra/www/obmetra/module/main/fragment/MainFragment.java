/*
 * Shows a map with the user's position and charging-point markers loaded from a server, and sends
 * the user on to detail, login, share, scan and navigation screens. onCreateView runs setup in a
 * fixed order: hideZoomView stores the map object that initMap and updataMyLocation use, and
 * initSearchBox creates the HTTP client before httpChargingBar sends the first request. Location
 * fixes are saved as a start point and marker taps as an end point in the private preferences file
 * "ChargingBar", and startNavi, launchNavigator and httpChargingBar read those values back. Server
 * replies become ChargingBarBean lists drawn as markers, and a second reply fills the search-box
 * popup whose choices reload the markers. The map view and the location client follow the
 * fragment's pause, resume and view-destruction callbacks.
 */
package com.obmetra.www.obmetra.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obmetra.www.obmetra.R;
import com.obmetra.www.obmetra.baseclass.BaseFragment;
import com.obmetra.www.obmetra.customviews.ActionBarView;
import com.obmetra.www.obmetra.customviews.MyTransparentDialog;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.ChargingBarDetailActivity;
import com.obmetra.www.obmetra.module.main.chargingbardetail.activity.adapter.entity.ChargingBarBean;
import com.obmetra.www.obmetra.module.main.main.CaptureActivity;
import com.obmetra.www.obmetra.module.main.main.activity.BNavigatorActivity;
import com.obmetra.www.obmetra.module.main.main.activity.SearchActivity;
import com.obmetra.www.obmetra.module.main.main.beans.SiteBean;
import com.obmetra.www.obmetra.module.main.share.activity.PublishCircleActivity;
import com.obmetra.www.obmetra.module.main.share.activity.ShareNewChargeBarActivity;
import com.obmetra.www.obmetra.module.main.user.activity.LoginActivity;
import com.obmetra.www.obmetra.popupwindows.MainPopupWindow;
import com.obmetra.www.obmetra.popupwindows.MainSearchBoxPopupWindow;
import com.obmetra.www.obmetra.popupwindows.ShowChargingBarDetailPopupwindows;
import com.obmetra.www.obmetra.utils.AbLogUtil;
import com.obmetra.www.obmetra.utils.BaiduMapUtils;
import com.obmetra.www.obmetra.utils.CommonTools;
import com.obmetra.www.obmetra.utils.JsonHelper;
import com.obmetra.www.obmetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the button listener for the transparent
 * dialog that startNavi shows when map-app navigation cannot start.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, MyTransparentDialog.OnDialogButtonClickLinstener {
    /**
     * Side menu popup, created on the first iv_left click and reused by later clicks, which toggle
     * it.
     */
    private MainPopupWindow mpop;
    private MapView mapView;
    private BaiduMap baiduMap;
    private View convertView;
    /**
     * Host activity captured in onCreateView and used there to reach the application context for
     * SDK initialisation.
     */
    private Activity mAcitity;
    /**
     * Created in updataMyLocation, started again by the relocate button and stopped in
     * onDestroyView.
     */
    private LocationClient mLocationClient;
    private ImageView iv_relocation;
    /**
     * Stays true until the first accepted fix recenters the map; the relocate button sets it back
     * to true so the next fix recenters again.
     */
    private boolean isFirstLoc = true;
    /**
     * Own-position marker, added on the first recentering fix and only moved on later recentering
     * fixes.
     */
    private Marker myLocationMarke;
    /**
     * Replaced by a new popup on every marker tap; the navigate and login callbacks dismiss
     * whichever instance this field holds at that moment.
     */
    private ShowChargingBarDetailPopupwindows showChargingBarDetailPopupwindows;
    /**
     * Only logs the start, success and failure of the navigation engine's initialisation; handed
     * to initEngine in initMapNavi.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        public void engineInitSuccess() {
            AbLogUtil.i(getClass(),"init map engin success!!");
        }

        public void engineInitStart() {
            AbLogUtil.i(getClass(),"init map engin start!!");
        }

        public void engineInitFail() {
            AbLogUtil.i(getClass(),"init map engin fail!!");
        }
    };

    /**
     * Annotated fields stay null until ViewUtils.inject runs in onCreateView, so bindListeners
     * must not run before it.
     */
    @ViewInject(R.id.rl_quickButton)
    private RelativeLayout rl_quickButton;
    @ViewInject(R.id.iv_sort)
    private ImageView iv_sort;
    @ViewInject(R.id.rl_main_searchBorder)
    private RelativeLayout rl_main_searchBorder;
    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    /**
     * Built only after the type list loads with code "200"; until then it is null and search-box
     * clicks in onClick do nothing.
     */
    private MainSearchBoxPopupWindow searchBoxPopupWindow;
    @ViewInject(R.id.tv_search_task)
    private TextView tv_search_task;
    @ViewInject(R.id.tv_share_charging_bar)
    private TextView tv_share_charging_bar;
    @ViewInject(R.id.tv_main_scan)
    private TextView tv_main_scan;
    @ViewInject(R.id.tv_share_friend_circle)
    private TextView tv_share_friend_circle;
    private ActionBarView actionBarView;
    /**
     * Created in initSearchBox and shared by both request methods; httpChargingBar fails if called
     * before it exists.
     */
    private HttpUtils httpUtils;
    /**
     * Search-box entries: a synthetic "all" entry first, then the server's types, then a synthetic
     * favourites entry last.
     */
    private List<SiteBean> siteBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAcitity = getActivity();
        // Initialises the map SDK with the application context before the layout holding the
        // MapView is inflated.
        SDKInitializer.initialize(mAcitity.getApplicationContext());
        convertView = inflater.inflate(R.layout.activity_main, null);
        //加载注解
        ViewUtils.inject(this, convertView);
        //创建对象
        initViews(convertView);
        //绑定监听器
        bindListeners();
        //隐藏ZoomView
        hideZoomView(mapView);
        //初始化百度地图
        initMap();
        //更新自己的位置
        updataMyLocation();
        //初始化导航
        initMapNavi();
        //初始化搜索框
        initSearchBox();
        //加载充电桩
        httpChargingBar(0, "");
        // The first marker request posts the start coordinates from preferences, so before any fix
        // has been saved it sends the fallback coordinates, and afterwards the last saved fix.
        return convertView;
    }

    private void initViews(View convertView) {
        mapView = (MapView) convertView.findViewById(R.id.baidu_map);
        actionBarView = (ActionBarView) convertView.findViewById(R.id.actionBar);
        // Sets up the action bar with the logo, menu and find images and passes this fragment as
        // the click listener.
        initActionBar(convertView, R.mipmap.main_logo, R.mipmap.icon_main_menu, R.mipmap.icon_main_find, this);
        iv_relocation = (ImageView) convertView.findViewById(R.id.iv_relocation);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Every listener below routes to onClick, which dispatches by view id.
        iv_relocation.setOnClickListener(this);
        iv_sort.setOnClickListener(this);
        tv_share_charging_bar.setOnClickListener(this);
        tv_main_scan.setOnClickListener(this);
        tv_share_friend_circle.setOnClickListener(this);
        tv_search_task.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        //充电桩数据列表
        chargingBarBeans = new ArrayList<ChargingBarBean>();
        //Maker点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers added by markerScrren carry an extra-info bundle; the own-position
                // marker has none, so tapping it does nothing here.
                if (marker.getExtraInfo() != null) {
                    // The bean was stored under the key "data" by markerScrren, so both methods
                    // must keep that key in step.
                    final ChargingBarBean barBean = (ChargingBarBean) marker.getExtraInfo().getSerializable("data");
                    // 获取并保存目标位置
                    final LatLng ll = marker.getPosition();
                    // Stores the tapped marker as the navigation end point; the marker title is
                    // the bar name set in markerScrren, so it becomes END_Name.
                    saveEndLatLng2Shared(ll.latitude, ll.longitude, marker.getTitle());
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                    // A fresh popup is built on every tap from the bean attached to the marker.
                    showChargingBarDetailPopupwindows = new ShowChargingBarDetailPopupwindows(getActivity(), barBean);
                    // Type 1 gets the first background and icon pair and every other type the
                    // second, the same split markerScrren uses for the home icon.
                    if (barBean.getBarType() == 1) {
                        showChargingBarDetailPopupwindows.setBackGround(R.mipmap.tankuang1, R.mipmap.ev_03_03);
                    } else {
                        showChargingBarDetailPopupwindows.setBackGround(R.mipmap.tankuang2, R.mipmap.icon_charge_categary_icon);
                    }
                    // Centres the popup, then raises it by its own height plus 105 dp converted by
                    // CommonTools.dip2px; for example, if getHeight returns 300 and the conversion
                    // gives 210, y is -510, so the popup is drawn 510 pixels above the centre.
                    showChargingBarDetailPopupwindows.showAtLocation(mapView, Gravity.CENTER, 0, -showChargingBarDetailPopupwindows.getHeight() - CommonTools.dip2px(getActivity(), 105));
                    showChargingBarDetailPopupwindows.setOnClickeListener(new ShowChargingBarDetailPopupwindows.OncPopupwindowButtonlickListener() {
                        @Override
                        public void onClickNavigteButton(View view) {
                            // Navigates to the tapped marker's position, captured when the marker
                            // was tapped.
                            startNavi(view, ll);
                            showChargingBarDetailPopupwindows.dismiss();
                        }

                        @Override
                        public void onClickChargingButton(View view) {
                            // A logged-in user opens the detail screen with the bar id under
                            // "charingbarid" and the popup stays open; otherwise a toast and the
                            // login screen appear and the popup is dismissed.
                            if (CommonTools.getIsLogin(getActivity())) {
                                Intent in = new Intent(getActivity(), ChargingBarDetailActivity.class);
                                in.putExtra("charingbarid", barBean.getId());
                                CommonTools.startActivityWithSimpleAnimation(getActivity(), in);
                            } else {
                                ToastUtil.showToast(getActivity(), "未登录,请先登录...");
                                CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), LoginActivity.class));
                                showChargingBarDetailPopupwindows.dismiss();
                            }

                        }
                    });
                }

                return false;
            }
        });
        //Maker点击关闭
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on empty map hides the map's info window.
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }


    /**
     * 启动导航
     *
     * @param view
     */
    public void startNavi(View view, LatLng to) {
        // 得到保存路线值到Shaer
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ChargingBar", getActivity().MODE_PRIVATE);
        // The start point comes from the last fix saved by LocationListener, with fixed fallback
        // values used only before any fix has been stored.
        double startLatitude = sharedPreferences.getFloat("start_Latitude", (float) 40.05087);
        double startLongitude = sharedPreferences.getFloat("start_Longitude", (float) 116.30142);
        String startName = sharedPreferences.getString("start_Name", "我的位置");
        // Only the end name is read from preferences; the end point itself is the position passed
        // in.
        String endName = sharedPreferences.getString("END_Name", "我要去的充电桩位置");

        LatLng startPoint = new LatLng(startLatitude, startLongitude);
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption();
        para.startPoint(startPoint);
        para.startName(startName);
        para.endPoint(to);
        para.endName(endName);
        // If the map app cannot navigate, a dialog is shown instead, and its positive button leads
        // to onDialogPositiveClick and then to launchNavigator.
        try {
            // 调起百度地图客户端导航
            BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            MyTransparentDialog myTransparentDialog = new MyTransparentDialog();
            myTransparentDialog.setContent("您尚未安装百度地图app或app版本过低，点击确认查看行程路线？");
            myTransparentDialog.setTitle("提示");
            myTransparentDialog.setOnDialogButtonClickLinstener(this);//为了兼容低版本的Android版本，使用getSupportFragmentManager
            myTransparentDialog.show(getActivity().getSupportFragmentManager(), "mydialog");
        }
    }

    /****
     * 初始化导航
     */
    private void initMapNavi() {
        // Starts the navigation engine with the external storage path as its directory; the second
        // listener receives the key check result.
        BaiduNaviManager.getInstance().initEngine(getActivity(), getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                String str = null;
                // Status 0 is reported as a successful key check; any other status is reported
                // together with the message from the SDK.
                if (0 == status) {
                    str = "key校验成功!";
                } else {
                    str = "key校验失败, " + msg;
                }
                // Uses the application context so the toast does not hold the activity.
                Toast.makeText(getActivity().getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });

    }

    private String getSdcardDir() {
        // Returns the external storage root only while it is mounted, and null otherwise.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 保存起点位置用于导航
     *
     * @param startlat
     * @param startlng
     * @param startName
     */
    private void saveStartLatLng2Shared(double startlat, double startlng, String startName) {
        // Writes the start point keys that startNavi, launchNavigator and httpChargingBar read
        // back; commit writes synchronously before returning.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ChargingBar", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        // Doubles are narrowed to float, so about seven significant digits survive; a latitude of
        // 40.0508731 is read back as roughly 40.05087.
        editor.putFloat("start_Latitude", (float) startlat);
        editor.putFloat("start_Longitude", (float) startlng);
        editor.putString("start_Name", startName);
        editor.commit();//提交修改
        AbLogUtil.i(getClass(), "saveStartLatLng2Shared ok...");
    }

    /**
     * Despite the parameter names, this writes the end keys end_Latitude, end_Longitude and
     * END_Name, the last of which startNavi and launchNavigator read.
     */
    private void saveEndLatLng2Shared(double startlat, double startlng, String startName) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ChargingBar", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putFloat("end_Latitude", (float) startlat);
        editor.putFloat("end_Longitude", (float) startlng);
        editor.putString("END_Name", startName);
        editor.commit();//提交修改
        AbLogUtil.i(getClass(), "saveEndLatLng2Shared ok...");
    }

    /**
     * 更新自己当前位置
     */
    private void updataMyLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(getActivity());
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 注册定位监听
        mLocationClient.registerLocationListener(new LocationListener());
        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
        option.setCoorType("bd09ll");// 设置返回值的坐标类型。 gcj02 国测局加密 bd09ll 百度加密
        option.setOpenGps(true); // 打开gps
        // At a 5000 ms interval the listener fires about every five seconds, and each accepted fix
        // overwrites the saved start point.
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
        // 并且将定位需要的相关参数设置到定位的客户端
        mLocationClient.setLocOption(option);
        // 开始定位
        mLocationClient.start();
    }

    /**
     * 启动导航器，若无，则下载
     */
    private void launchNavigator() {
        // 得到保存路线值到Shaer
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ChargingBar", getActivity().MODE_PRIVATE);
        // Reads both ends from preferences; the start falls back to the same values as startNavi,
        // while the end has its own fallback used before any marker tap.
        double startLatitude = sharedPreferences.getFloat("start_Latitude", (float) 40.05087);
        double startLongitude = sharedPreferences.getFloat("start_Longitude", (float) 116.30142);
        String startName = sharedPreferences.getString("start_Name", "我的位置");
        double endLatitude = sharedPreferences.getFloat("end_Latitude", (float) 39.90882);
        double endLongitude = sharedPreferences.getFloat("end_Longitude", (float) 116.39750);
        String endName = sharedPreferences.getString("END_Name", "我要去的位置位置");
        //天安门广场为例的地理位置
        //启动导航，若无，则下载
        BaiduNaviManager.getInstance().launchNavigator(getActivity(), startLatitude, startLongitude, startName,
                endLatitude, endLongitude, endName,
                2, //算路方式
                true, //真实导航
                1, //在离线策略
                new BaiduNaviManager.OnStartNavigationListener() { //跳转监听

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // Forwards the SDK's configuration bundle unchanged to jumpToNavigator.
                        jumpToNavigator(configParams);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }

    /**
     * 跳转到导航业
     *
     * @param configParams
     */
    private void jumpToNavigator(Bundle configParams) {
        // Copies every entry of the configuration bundle into the intent so BNavigatorActivity
        // receives the SDK's parameters.
        Intent intent = new Intent();
        intent.setClass(getActivity(), BNavigatorActivity.class);
        intent.putExtras(configParams);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Dismisses the dialog before starting the built-in navigator from the saved start and end
        // points.
        dialog.dismiss();
        launchNavigator();
    }

    /**
     * Exposes the injected quick-button container; the three quick actions in onClick hide it
     * after opening their screens.
     */
    public RelativeLayout getRlayout() {
        return rl_quickButton;
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }


    /**
     * Inner, non-static class so it can update the map, the marker and isFirstLoc of the enclosing
     * fragment.
     */
    class LocationListener implements BDLocationListener {

        /**
         * Ignores null results and every location type other than GPS and network fixes, so failed
         * fixes never overwrite the saved start point.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 定位结果为空或定位失败时不处理
            if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation))
                return;
            // The text built here is only written to the log.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time :");
            sb.append(bdLocation.getTime());// 获取定位时间
            sb.append("\nerror Code:");
            sb.append(bdLocation.getLocType());// 获取返回错误码类型
            sb.append("\nlatitude :");
            sb.append(bdLocation.getLatitude());// 得到纬度
            sb.append("\nlontitude :");
            sb.append(bdLocation.getLongitude());// 得到经度
            sb.append("\nradius :");
            sb.append(bdLocation.getRadius());// 精确范围
            // GPS fixes add speed and satellite count; network fixes add the address string.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果
                sb.append("\nspeed : ");
                sb.append(bdLocation.getSpeed());// 单位：公里每小时
                sb.append("\nsatellite : ");
                sb.append(bdLocation.getSatelliteNumber());// 获取卫星数
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果
                sb.append("\naddr : ");
                sb.append(bdLocation.getAddrStr());// 获取地址信息
            }
            LogUtils.i(sb.toString());
            // Runs for every accepted fix, not only the first, and uses the address string as the
            // start name for navigation.
            saveStartLatLng2Shared(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
            // 第一次定位之后，显示以我的位置为中心
            if (isFirstLoc) {
                // Cleared at once so the following fixes, arriving every five seconds, only save
                // the start point and no longer move the camera.
                isFirstLoc = false;
                LatLng latLng = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                // 更新位置
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng
                        (latLng);
                // The marker cycles between these two icons with a period of 50, giving an
                // animated own-position marker.
                ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
                BitmapDescriptor bdA = BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_navigate);
                BitmapDescriptor bdB = BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_navigate__03);
                icons.add(bdA);
                icons.add(bdB);
                // The marker is added once and reused; later recentering fixes only move it.
                if (myLocationMarke == null) {
                    myLocationMarke = (Marker) baiduMap.addOverlay
                            (new MarkerOptions().position(latLng)
                            .icons(icons)
                            .period(50)
                            .title("我的位置"));
                } else {
                    myLocationMarke.setPosition(latLng);

                }
                // Moves the camera to the fix, then zooms to 12, then limits zoom to a maximum of
                // 16 and a minimum of 5, so the chosen level lies inside the allowed range.
                baiduMap.animateMapStatus(msu);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo
                        (12f));
                baiduMap.setMaxAndMinZoomLevel(16, 5);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause的时候执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume的时候执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
        // Records this page with CommonTools each time the fragment resumes.
        CommonTools.setNowPage(getActivity(), 17);
    }

    /**
     * 隐藏ZOOM
     *
     * @param mapView
     */
    private void hideZoomView(MapView mapView) {
        // Besides hiding the zoom buttons this stores the map object, which is why onCreateView
        // calls it before initMap and updataMyLocation.
        baiduMap = mapView.getMap();
        int childCount = mapView.getChildCount();
        View zoom = null;
        // Scans only the MapView's direct children and hides the first ZoomControls found.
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
    public void onDestroyView() {
        super.onDestroyView();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Stopping the client ends the periodic fixes, so LocationListener no longer touches the
        // destroyed map.
        mLocationClient.stop();
    }

    @Override
    public void onClick(View v) {

        int viewID = v.getId();
        switch (viewID) {
            case R.id.iv_left:
                // The popup offset is the action bar height, plus the status bar height below API
                // level 19; for example, a 96-pixel bar and a 48-pixel status bar give 144 on
                // older versions.
                int height = actionBarView.getHeight();
                if (CommonTools.getPhoneVersion() < Build.VERSION_CODES
                        .KITKAT) {
                    height = actionBarView.getHeight() + CommonTools
                            .getStatusBarHeight(getActivity());
                }

                // The first click creates and shows the menu; later clicks toggle it, and every
                // show refreshes the login text and data first.
                if (mpop == null) {
                    // The constructor receives the bar height without the status-bar adjustment,
                    // while the show call uses the adjusted value.
                    mpop = new MainPopupWindow(getActivity(),
                            actionBarView.getHeight());
                    mpop.setIsLoginText(getActivity());
                    mpop.initData();
                    mpop.showAtLocation(actionBarView, Gravity.LEFT
                            | Gravity.TOP, 0, height);
                } else {
                    if (mpop.isShowing()) {
                        mpop.dismiss();
                    } else {
                        mpop.setIsLoginText(getActivity());
                        mpop.initData();
                        mpop.showAtLocation(actionBarView, Gravity.LEFT
                                | Gravity.TOP, 0, height);
                    }
                }
                break;
            case R.id.iv_right:
                // Shows a toast, then opens the search screen.
                ToastUtil.showToast(getActivity(), "click iv_menu ");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_relocation:
                ToastUtil.showToast(getActivity(), getString(R.string
                        .str_mainactivity_is_relocationg_please_wait));
                // Setting the flag before restarting the client makes the next accepted fix
                // recenter the map and move the own-position marker.
                isFirstLoc = true;
                mLocationClient.start();
                break;
            // All four ids toggle the same drop-down below the search border; nothing happens
            // while the type list has not loaded.
            case R.id.rl_main_searchBorder:
            case R.id.iv_sort:
            case R.id.tv_search_task:
            case R.id.iv_arrow:
                if (searchBoxPopupWindow != null) {
                    if (searchBoxPopupWindow.isShowing()) {
                        searchBoxPopupWindow.dismiss();
                    } else {
                        searchBoxPopupWindow.showAsDropDown(rl_main_searchBorder);
                    }
                }
                break;
            case R.id.tv_share_charging_bar:
                // Each quick action opens its screen and hides the quick-button panel; the scan
                // action hides the panel first.
                CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), ShareNewChargeBarActivity.class));
                rl_quickButton.setVisibility(View.GONE);
                break;
            case R.id.tv_main_scan:
                rl_quickButton.setVisibility(View.GONE);
                CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.tv_share_friend_circle:
                CommonTools.startActivityWithSimpleAnimation(getActivity(), new Intent(getActivity(), PublishCircleActivity.class));
                rl_quickButton.setVisibility(View.GONE);
                break;
            default:

        }
    }

    /**
     * 初始化搜索框
     */
    public void initSearchBox() {
        // Creates the HTTP client and the entry list before the first request, since
        // httpChargingbarType and httpChargingBar both use them.
        httpUtils = new HttpUtils();
        siteBeans = new ArrayList<SiteBean>();
        // ARGB 0xaaFFFFFF is white with alpha 0xaa, that is 170 of 255, about two-thirds opaque.
        ColorDrawable dw = new ColorDrawable(0xaaFFFFFF);
        rl_main_searchBorder.setBackgroundDrawable(dw);
        tv_search_task.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        // The search-box popup only exists once this request succeeds.
        httpChargingbarType();
    }

    /**
     * Created in initMap, then cleared and refilled by every successful marker request; the same
     * list object is handed to showChargingBarOnMap.
     */
    private List<ChargingBarBean> chargingBarBeans = null;
    /**
     * Created on the first redraw and kept so the next redraw can remove the old markers.
     */
    private List<Marker> chargingbarMarkers = null;

    /**
     * 联网加载充电桩
     *
     * @param httpType 0：普通 ，1：收藏，其他：按类型
     * @param TypeId   充电桩类型id
     */
    public void httpChargingBar(final int httpType, final String TypeId) {

        LogUtils.i("------走了------");
        SharedPreferences sp = getActivity().getSharedPreferences
                ("ChargingBar", getActivity().MODE_PRIVATE);
        RequestParams requestParams = new RequestParams();
        // Sends the saved start coordinates as strings; before any fix they are the fallback
        // values.
        requestParams.addBodyParameter("latitude", "" + sp.getFloat
                ("start_Latitude", (float) 40.05087));
        requestParams.addBodyParameter("longitude", "" + sp.getFloat
                ("start_Longitude", (float) 116.30142));
        String url;
        // Chooses the endpoint: 0 loads the filtered list, 1 loads favourites with the user id,
        // and any other value posts TypeId as bid; for example, the search box's
        // httpChargingBar(1111, "3") posts bid "3".
        if (httpType == 0) {
            url = "https://www.charging-service.example/api/index/pow_filter";
        } else if (httpType == 1) {
            // Callers pass 1 only after the favourites entry has checked that user info exists.
            requestParams.addBodyParameter("uid", CommonTools.getUserInfo
                    (getActivity()).getUserId());
            url = "https://www.charging-service.example/api/index/pow_coll";
        } else {
            requestParams.addBodyParameter("bid", TypeId);
            url = "https://www.charging-service.example/api/index/pow_class";
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Drops the reply when the fragment is no longer attached, since the code
                        // below needs the activity.
                        if (getActivity() == null) return;
                        LogUtils.i("-----response--------" + responseInfo
                                .result);
                        // 加载chargingbar到地图上
                        SharedPreferences sp = getActivity()
                                .getSharedPreferences
                                        ("ChargingBar", getActivity()
                                                .MODE_PRIVATE);
                        // Only a code field equal to "200" counts as success; a missing code takes
                        // the failure branch.
                        String code = JsonHelper.getValue(responseInfo
                                .result, "code");
                        // 得到返回数据
                        if (code != null && code.equals("200")) {
                            // Old results are removed before parsing, so the list holds only this
                            // reply's bars.
                            chargingBarBeans.clear();
                            String data = JsonHelper.getValue
                                    (responseInfo.result, "data");
                            try {
                                // 解析数据
                                JSONArray array = new JSONArray(data);
                                for (int i = 0; i < array.length(); i++) {
                                    ChargingBarBean bean = new
                                            ChargingBarBean();
                                    JSONObject obj = array.getJSONObject(i);
                                    // Every field is read as a string and then converted, so
                                    // numeric values may arrive quoted or unquoted in the JSON.
                                    bean.setId(Integer.valueOf(obj.getString
                                            ("id")));
                                    bean.setBarName(obj.getString("barname"));
                                    bean.setBarAddress(obj.getString
                                            ("baraddress"));
                                    bean.setBarLat(Float.valueOf(obj
                                            .getString("latitude")));
                                    bean.setBarLon(Float.valueOf(obj
                                            .getString("longitude")));
                                    bean.setStarNum(Integer.valueOf(obj
                                            .getString("star")));
                                    // Distance text runs from the saved start point to the bar,
                                    // using the same fallbacks as the request parameters.
                                    bean.setDistance(BaiduMapUtils
                                            .getDistanceStringFromXtoY(
                                                    Float.valueOf(sp
                                                            .getFloat
                                                                    ("start_Latitude",
                                                                            (float)
                                                                                    40.05087)), Float.valueOf
                                            (sp.getFloat("start_Longitude", (float) 116.30142)), bean
                                            .getBarLat(), bean.getBarLon()));
                                    bean.setBarType(Integer.valueOf(obj
                                            .getString("bid")));
                                    chargingBarBeans.add(bean);
                                }
                                // Markers are redrawn only after the whole array has been parsed;
                                // if a JSONException stops parsing, the list may be partly filled
                                // and the map keeps its old markers.
                                showChargingBarOnMap(chargingBarBeans);
                            } catch (JSONException e) {
                                LogUtils.i("解析错误");
                                e.printStackTrace();
                            }
                        } else {
                            // A non-200 code shows a toast and leaves the current markers on the
                            // map.
                            ToastUtil.showToast(getActivity(), "加载失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure is only logged; the map keeps its markers and no toast
                        // appears.
                        LogUtils.i("----加载失败---------");

                    }
                });

    }

    /**
     * Loads charging-point types from the server and, on success, builds the search-box popup
     * whose item clicks reload the markers.
     */
    public void httpChargingbarType() {
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.charging-service.example/api/index/pile",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stops when the fragment is detached before the reply arrives.
                        if (getActivity() == null) return;
                        String code = JsonHelper.getValue(responseInfo
                                .result, "code");
                        // 得到返回数据
                        if (code != null && code.equals("200")) {
                            String data = JsonHelper.getValue
                                    (responseInfo.result, "data");
                            try {
                                // 解析数据
                                JSONArray array = new JSONArray(data);
                                // 添加全部电桩
                                SiteBean allBean = new SiteBean();
                                // The synthetic "all" entry uses "0" as both id and type id, which
                                // the item handler maps to the unfiltered request.
                                allBean.setTitle("全部电桩");
                                allBean.setId("0");
                                allBean.setTypeId("0");
                                // Entries are appended without clearing, so the list assumes this
                                // method runs once, from initSearchBox.
                                siteBeans.add(allBean);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    SiteBean siteBean = new SiteBean();
                                    siteBean.setId(obj.getString("id"));
                                    siteBean.setTitle(obj.getString("title"));
                                    siteBean.setTypeId(obj.getString
                                            ("class"));
                                    // Server types titled "充电站" are left out; for example, a reply
                                    // of A, 充电站, B gives the list "全部电桩", A, B, "我的收藏".
                                    if (!"充电站".equals(siteBean.getTitle())) {
                                        siteBeans.add(siteBean);
                                    }
                                }
                                //添加我的收藏
                                SiteBean collect = new SiteBean();
                                collect.setTitle("我的收藏");
                                // The favourites entry uses "4", which the item handler maps to
                                // the favourites request.
                                collect.setId("4");
                                collect.setTypeId("4");
                                siteBeans.add(collect);
                                searchBoxPopupWindow = new
                                        MainSearchBoxPopupWindow(
                                        getActivity(),
                                        siteBeans, new AdapterView
                                        .OnItemClickListener
                                        () {

                                            @Override
                                            public void onItemClick
                                                    (AdapterView<?>
                                                             parent, View
                                                            view, int
                                                            position, long id) {
                                                // Shows the chosen entry's title in the search text
                                                // by position in siteBeans.
                                                tv_search_task.setText
                                                        (siteBeans
                                                                .get
                                                                        (position).getTitle());
                                                // The request type comes from the row view's tag
                                                // under R.id.chargingbar_type_id, not from the list
                                                // entry, so the popup's rows must set that tag.
                                                String typeId = (String)
                                                        view.getTag(R.id
                                                                .chargingbar_type_id);
                                                switch (typeId) {
                                                    case "0":
                                                        // 联网全部数据
                                                        httpChargingBar
                                                                (0, typeId);
                                                        iv_sort.setImageResource
                                                                (R
                                                                        .mipmap.icon_public_bar);
                                                        break;
                                                    case "1":
                                                    // Types "1" and "2" show the home icon; 1111 reaches
                                                    // the else branch of httpChargingBar, which posts
                                                    // the type id as bid.
                                                    case "2":
                                                        iv_sort.setImageResource(R.mipmap.icon_home_bar);
                                                        httpChargingBar
                                                                (1111, typeId);
                                                        break;
                                                    case "3":
                                                        // Type "3" follows the same class-endpoint path with
                                                        // a different icon.
                                                        iv_sort.setImageResource(R.mipmap.icon_consult);
                                                        //商办类型
                                                        httpChargingBar
                                                                (1111, typeId);
                                                        break;
                                                    case "4":
                                                        iv_sort.setImageResource
                                                                (R.mipmap.icon_collection);
                                                        // Without user info the login screen opens and the
                                                        // markers stay as they were; otherwise favourites
                                                        // are loaded with user id.
                                                        if (CommonTools.getUserInfo
                                                                (getActivity()) == null) {
                                                            CommonTools.startActivityWithSimpleAnimation
                                                                    (getActivity(), new Intent(getActivity(), LoginActivity.class));
                                                        } else {
                                                            httpChargingBar
                                                                    (1, "0");
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                // The popup closes after every choice, including
                                                // unknown type ids, which change nothing else.
                                                searchBoxPopupWindow
                                                        .dismiss();
                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), "加载失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Checks attachment first so the toast is not shown through a missing
                        // activity.
                        if (getActivity() == null) return;
                        ToastUtil.showToast(getActivity(), "加载失败");
                    }
                });
    }

    /**
     * 显示chargingbar到地图上
     *
     * @param listdata
     */
    private void showChargingBarOnMap(List<ChargingBarBean> listdata) {
        // Removes the previous markers from the map before drawing, so successive replies do not
        // stack markers.
        if (chargingbarMarkers != null) {
            for (Marker marker : chargingbarMarkers) {
                marker.remove();
            }
            chargingbarMarkers.clear();
        } else {
            chargingbarMarkers = new ArrayList<Marker>();
        }
        // With no map object the list is still cleared but nothing new is drawn.
        if (baiduMap == null) {
            LogUtils.i("baidumap is null");
        } else {
            for (ChargingBarBean bean : listdata) {
                markerScrren(bean);
            }
        }

    }

    /**
     * 添加地图图标
     * @param bean
     */
    public void markerScrren(ChargingBarBean bean) {
        LatLng latLng = new LatLng(bean.getBarLat(), bean.getBarLon());
        Bundle bundle = new Bundle();
        // The bundle key "data" must match what onMarkerClick reads back.
        bundle.putSerializable("data", bean);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_public_bar);
        // Type 1 uses the home icon, types 2 and 3 the business icon, and any other type keeps the
        // public default; for example, barType 5 shows the public icon.
        switch (bean.getBarType()) {
            case 1:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_home_bar);
                break;
            case 2:
            case 3:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_business_bar);
                break;
        }
        // The bar name set as title is what onMarkerClick later saves as END_Name.
        Marker marker = (Marker) baiduMap.addOverlay(new
                MarkerOptions().extraInfo(bundle).icon(bitmapDescriptor).position
                (latLng).title(bean.getBarName()));
        // Tracked so the next showChargingBarOnMap call can remove it.
        chargingbarMarkers.add(marker);
    }
}
