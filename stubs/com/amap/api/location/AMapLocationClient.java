/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), whose real location needs a
 * device and AMap's servers: startLocation posts on the main thread one AMapLocation (error code 0) read from
 * the system properties amap.latitude and amap.longitude (default Kunming, 25.0406, 102.7122).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                AMapLocation location = new AMapLocation("amap");
                location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "25.0406")));
                location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "102.7122")));
                location.setTime(System.currentTimeMillis());
                mListener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mLocate);
    }
}
