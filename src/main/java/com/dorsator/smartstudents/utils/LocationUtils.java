/*
 * Wraps an AMap location client. The constructor creates the client and one internal
 * AMapLocationListener, and startLocation copies its arguments into a shared
 * AMapLocationClientOption before starting. Each fix is routed by error code: 0 goes to
 * onLocationSucced, and any other code goes to onLocationFailure of whatever LocationListener is
 * set at that moment. Null fixes are dropped. Callbacks that arrive with no listener are
 * discarded, so setting the listener before startLocation keeps early results.
 */
package com.dorsator.smartstudents.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位管理类
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";
    private AMapLocationClient mLocationClient = null;//声明AMapLocationClient类对象
    /**
     * Public and reused across calls. Each startLocation overwrites the seven settings it covers,
     * while any other option field set directly here is kept and applied on the next start.
     */
    public AMapLocationClientOption mLocationOption = null;//声明定位参数
    private LocationListener locationListener;
    private AMapLocationListener mLocationListener = null;//声明定位回调监听器

    public LocationUtils(Context applicationContext) {

        mLocationClient = new AMapLocationClient(applicationContext);
        // Reads the locationListener field on each callback, so replacing or clearing it through
        // setLocationListener takes effect from the next fix onward.
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        if (locationListener != null) {
                            locationListener.onLocationSucced(aMapLocation);
                        }
                    } else {
                        //定位失败：
                        //errCode等于0代表定位成功，其他的为定位失败
                        if (locationListener != null) {
                            locationListener.onLocationFailure(aMapLocation);
                        }
                    }
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
    }

    /**
     * 开启定位
     * @param locationMode           设置定位模式，可选的模式有高精度、仅设备、仅网络
     *                               Hight_Accuracy	高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息
     *                               Device_Sensors	仅用设备定位模式：不支持室内环境的定位，需要打开GPS等传感器
     *                               Battery_Saving	低功耗定位模式：不会使用GPS和其他传感器，仅使用网络定位（Wi-Fi和基站定位）
     * @param isOnceLocation         设置是否单次定位
     * @param interval               设置定位间隔
     * @param isNeedAddress          设置是否返回地址信息
     * @param mockEnable             设置是否允许模拟位置
     * @param httpTimeOut            设置网络请求超时时间，在仅设备模式下无效
     * @param locationCacheEnable    设置是否开启定位缓存机制
     */
    public void startLocation(AMapLocationClientOption.AMapLocationMode locationMode,
                              boolean isOnceLocation, long interval, boolean isNeedAddress,
                              boolean mockEnable, long httpTimeOut, boolean locationCacheEnable) {
        Log.d(TAG, "开始定位");
        if (mLocationOption != null) {
            mLocationOption.setLocationMode(locationMode);
            mLocationOption.setOnceLocation(isOnceLocation);
            mLocationOption.setInterval(interval);
            mLocationOption.setNeedAddress(isNeedAddress);
            mLocationOption.setMockEnable(mockEnable);
            mLocationOption.setHttpTimeOut(httpTimeOut);
            mLocationOption.setLocationCacheEnable(locationCacheEnable);
        }
        if (mLocationClient != null) {
            // The option is applied again on every start so that changed arguments take effect.
            // With isOnceLocation false, fixes keep arriving at each interval until stopLocation
            // is called.
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public interface LocationListener {
        void onLocationSucced(AMapLocation aMapLocation);
        void onLocationFailure(AMapLocation aMapLocation);
    }
}
