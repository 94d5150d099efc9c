/*
 * Keeps one shared location client and a list of pending Flutter method-channel results that are
 * waiting for a position. Callers register a result with addConsumer and then call startLocate,
 * which builds and configures the client on the first call and only restarts it on later calls.
 * The listener answers every pending result with the same latitude, longitude, city and address
 * map, clears the list, and stops the client. The result is delivered once per start. The last
 * successful fix is kept in mLocation for getLocation.
 */
package com.baidu.bmfmap.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManager {

    /**
     * Pending results. The list is created on the first addConsumer and cleared after each
     * delivered fix, so each result is answered at most once.
     */
    private List<MethodChannel.Result> locationResults; // 定位消费者

    private LocationClient mLocationClient; // 位置客户端

    /**
     * Set to the last fix whose type counted as a success, and reset to null when a fix of any
     * other type arrives.
     */
    private BDLocation mLocation = null;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static LocationManager instance = new LocationManager();

    private LocationManager() {

    }

    public static LocationManager getInstance() {
        return instance;
    }

    /**
     * Null before the first successful fix and after any failed one.
     */
    public BDLocation getLocation() {
        return mLocation;
    }

    /**
     * 添加定位请求
     * @param result 回调的消费者
     */
    public void addConsumer(MethodChannel.Result result) {
        // Created lazily, so the list exists only once a consumer has been added.
        if (locationResults == null) {
            locationResults = new ArrayList<>();
        }
        locationResults.add(result);
    }

    /**
     * 移除定位请求
     * @param result 回调的消费者
     * @return 是否移除成功
     */
    public boolean removeConsumer(MethodChannel.Result result) {
        return locationResults.remove(result);
    }


    /**
     * The context is used only on the first call, when the client is built. Later calls ignore it
     * and restart the existing client only if it is stopped.
     */
    public void startLocate(Context context) {
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted())
                mLocationClient.start();
            return;
        } else {
            Log.i("LocationManager", "startLocate");
            //声明LocationClient类实例并配置定位参数
            mLocationClient = new LocationClient(context);
            //注册定位回调监听器
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    int errorCode = bdLocation.getLocType();
                    Log.i("LocationManager", "onReceiveLocation >>> errorCode: " + errorCode);

                    // Empty strings are what consumers receive when the fix type is not one of the
                    // four success cases below.
                    String latitude = "";
                    String longitude = "";
                    // getLocType serves as the result code. Only GPS, network, cache and offline
                    // fixes carry usable coordinates.
                    switch (errorCode) {
                        case BDLocation.TypeGpsLocation:// GPS定位结果
                        case BDLocation.TypeNetWorkLocation:// 网络定位结果
                        case BDLocation.TypeCacheLocation:// 缓存定位结果
                        case BDLocation.TypeOffLineLocation:// 离线定位结果
                            latitude = String.valueOf(bdLocation.getLatitude());
                            longitude = String.valueOf(bdLocation.getLongitude());
                            mLocation = bdLocation;
                            break;
                        default:
                            mLocation = null;
                            break;
                    }
                    // 获取地址详情
                    Address address = bdLocation.getAddress();

                    // Every pending result receives the same map instance. "name" carries the city
                    // and "address" carries the full address text.
                    if (locationResults != null && !locationResults.isEmpty()) {
                        HashMap<String, String> locationMap = new HashMap<>();
                        locationMap.put("latitude", latitude);
                        locationMap.put("longitude", longitude);
                        locationMap.put("name", address.city);
                        locationMap.put("address", address.address);

                        for (MethodChannel.Result result : locationResults) {
                            // Each call is wrapped separately, so one failing result does not stop
                            // delivery to the rest.
                            try {
                                result.success(locationMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Clearing here means a later fix does not answer results that were
                        // already served.
                        locationResults.clear();
                    }

                    // 收到一次定位结果后停止定位
                    mLocationClient.stop();
                }
            });
            // The scan span of 20 * 60 * 1000 = 1,200,000 ms is configured, but the listener stops
            // the client after the first result, so each start yields one delivery.
            LocationClientOption option = new LocationClientOption();
            //设置定位模式为高精度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            //设置返回经纬度坐标类型为百度经纬度坐标
            option.setCoorType("bd09ll");

            //设置发起定位请求的间隔，单位ms
            option.setScanSpan(20 * 60 * 1000);

            //设置使用gps
            option.setOpenGps(true);

            option.setLocationNotify(true);

            option.setIgnoreKillProcess(false);

            option.SetIgnoreCacheException(false);

            // 5 * 60 * 1000 = 300,000 ms.
            option.setWifiCacheTimeOut(5 * 60 * 1000);

            option.setEnableSimulateGps(false);

            // 需要地址描述
            option.setIsNeedAddress(true);

            //将配置好的LocationClientOption对象传递给LocationClient对象使用
            mLocationClient.setLocOption(option);

            //发起定位请求
            mLocationClient.start();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Does nothing before startLocate has created the client.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
