/*
 * Wraps a runtime-registered BroadcastReceiver that listens for login, pay and share result
 * actions and relays each matching Intent to one PollingReceiverListener. registerReceiver
 * registers once, then broadcasts a private action back to itself. The handler treats that echo as
 * proof of registration and sets isRegisterSuccess, while every other action goes to the listener.
 * unregisterReceiver depends on that flag, so registerReceiver must run first and its echo must
 * arrive before unregistering has any effect.
 */
package com.dorsator.smartstudents.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

/**
 * 接收登录、支付、分享结果广播并回调给监听者
 */
public class PollingBroadcastReceiver {

    public static final String ACTION_LOGIN_RESULT = "com.dorsator.smartstudents.login_result";
    public static final String ACTION_PAY_RESULT = "com.dorsator.smartstudents.pay_result";
    public static final String ACTION_SHARE_RESULT = "com.dorsator.smartstudents.share_result";

    /**
     * The suffix is the time this class is loaded, so the echo action name changes each time the
     * process loads the class.
     */
    private static final String ACTION_POLLINGSUCCESS = "polling_success_" + new Date().getTime();

    private Context mContext;
    private BroadcastReceiver mPollingBroadcastReceiver;
    private IntentFilter mPollingIntentFilter;
    private boolean isRegisterSuccess = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * listener calls run there. The flag is only set while a listener is attached, so with none
     * set the echo is dropped and unregisterReceiver stays a no-op.
     */
    private Handler mPollingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mPollingReceiverListener != null) {
                Intent intent = (Intent) msg.obj;
                if (intent.getAction().equals(ACTION_POLLINGSUCCESS)) {
                    isRegisterSuccess = true;
                } else {
                    mPollingReceiverListener.onReceive(mContext, intent);
                }
            }
        }
    };
    private PollingReceiverListener mPollingReceiverListener;

    public PollingBroadcastReceiver(Context context) {
        mContext = context;
        mPollingIntentFilter = new IntentFilter();
        mPollingIntentFilter.addAction(ACTION_POLLINGSUCCESS);
        mPollingIntentFilter.addAction(ACTION_SHARE_RESULT);
        mPollingIntentFilter.addAction(ACTION_LOGIN_RESULT);
        mPollingIntentFilter.addAction(ACTION_PAY_RESULT);
    }

    /**
     * The context argument is not used, and registration and the echo broadcast go through the
     * constructor's context. A second call while already registered does nothing.
     */
    public void registerReceiver(Context context) {
        if (mPollingBroadcastReceiver == null) {
            mPollingBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Message msg = new Message();
                    msg.obj = intent;
                    mPollingHandler.sendMessage(msg);
                }

            };
            mContext.registerReceiver(mPollingBroadcastReceiver, mPollingIntentFilter);

            Intent intent = new Intent(ACTION_POLLINGSUCCESS);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.sendBroadcast(intent);
        }
    }

    public void unregisterReceiver(Context context) {
        if (mPollingBroadcastReceiver != null && isRegisterSuccess) {
            mContext.unregisterReceiver(mPollingBroadcastReceiver);
            mPollingBroadcastReceiver = null;
        }
    }

    public void setPollingReceiverListener(PollingReceiverListener pollingReceiverListener) {
        mPollingReceiverListener = pollingReceiverListener;
    }

    public interface PollingReceiverListener {
        void onReceive(Context context, Intent intent);
    }
}
