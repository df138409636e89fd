/*
 * Describes the active connection with a short label. It returns "disconnect" when there is no
 * connectivity service or no connected active network, and "wifi" for Wi-Fi. For mobile it returns
 * "2G", "3G", "4G" or "unknown" from getCellularGeneration, or "wap" whenever a default proxy host
 * is set. Any other connection type gives "unknown".
 */
package com.obdarex.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtil {
    /**
     * These private generation codes come from getCellularGeneration, and the switch below turns
     * each one into its label.
     */
    private static final int TYPE_2G = 2;

    private static final int TYPE_3G = 3;

    private static final int TYPE_4G = 4;

    private static final int TYPE_UNKNOWN = 0;

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String networkType = "disconnect";
        if(connectivityManager != null){
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if(info != null){
                if(info.isConnected()){
                    // The type name is compared with WIFI and MOBILE without regard to case.
                    String type = info.getTypeName();
                    if("WIFI".equalsIgnoreCase(type)){
                        networkType = "wifi";
                    } else if("MOBILE".equalsIgnoreCase(type)){
                        // A non-empty proxy host overrides the generation label, so an LTE link
                        // behind a proxy reports "wap" rather than "4G".
                        String proxy = Proxy.getDefaultHost();
                        int cellularType = getCellularGeneration(context);
                        switch (cellularType){
                            case TYPE_UNKNOWN:
                                networkType = "unknown";
                                break;
                            case TYPE_2G:
                                networkType = "2G";
                                break;
                            case TYPE_3G:
                                networkType = "3G";
                                break;
                            case TYPE_4G:
                                networkType = "4G";
                                break;
                            // getCellularGeneration returns only the four codes above, so this
                            // empty default is never reached.
                            default:

                        }
                        if(!TextUtils.isEmpty(proxy)){
                            networkType = "wap";
                        }
                    } else {
                        networkType = "unknown";
                    }
                }
            }
        }
        return networkType;
    }

    private static int getCellularGeneration(Context context) {
        int result = TYPE_UNKNOWN;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is TYPE_UNKNOWN, which shows as "unknown".
        if(manager == null){
            return TYPE_UNKNOWN;
        }
        // Sorts raw telephony types into generations, with IDEN, EHRPD and HSPAP grouped with LTE
        // as 4G. For example NETWORK_TYPE_HSPA gives TYPE_3G, and any type not listed gives
        // TYPE_UNKNOWN.
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                result = TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                result = TYPE_4G;
                break;
            default:
                result = TYPE_UNKNOWN;
        }
        return result;
    }
}
