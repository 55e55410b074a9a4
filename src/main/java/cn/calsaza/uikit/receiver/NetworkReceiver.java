package cn.calsaza.uikit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnConnectNetWork;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态广播接收器
 * 用于监听网络开启和断开事件
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final String TAG = NetworkReceiver.class.getSimpleName();

    /**
     * 主动发送广播，触发一次网络状态检查
     */
    public static void start(Context context){
        context.sendBroadcast(new Intent(context,NetworkReceiver.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAllNetworks needs API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkNetworkStateSinceLollipop(context);
        } else {
            checkNetworkStateBeforeLollipop(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkNetworkStateSinceLollipop(Context context){
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        boolean connected=false;
        for (int i = 0; i <networks.length ; i++) {
            // The OR keeps an earlier true, so a later disconnected network cannot clear it; a
            // network gone since the listing has no info and counts as disconnected.
            NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
            connected = networkInfo != null && networkInfo.isConnected()||connected;
        }
        if (connected) {
            Logger.i(TAG + ", 网络已连接");
            EventBus.getDefault().post(new EventOnConnectNetWork());
        } else {
            Logger.i(TAG + ", 网络已断开连接");
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
    }


    /**
     * 对于android版本小于21的，通过NetworkInfo的ConnectivityManager.TYPE_MOBILE和ConnectivityManager.TYPE_WIFI
     * 的状态来确定网络状态
     */
    private void checkNetworkStateBeforeLollipop(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo dataNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile data and Wi-Fi are checked here, so other network types count as
        // disconnected; a device without one of them has no info for it.
        if ((dataNetworkInfo != null && dataNetworkInfo.isConnected()) || (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())) {
            Logger.i(TAG + ", 网络已连接");
            EventBus.getDefault().post(new EventOnConnectNetWork());
        } else {
            Logger.i(TAG + ", 网络已断开连接");
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
    }
}
