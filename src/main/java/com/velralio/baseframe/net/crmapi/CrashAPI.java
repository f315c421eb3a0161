/*
 * Collects crash details and sends them as a JSON report over the app's HTTP layer. The first
 * saveCrash gathers the app label, app version, stack trace, OS build, memory figures, thread
 * state, a network class and a timestamp, then passes them to the second saveCrash. That method
 * wraps them in a two-part request ("Header" and "AppCrashDetail") and hands an HttpCommand to the
 * HttpManager singleton. The reply is logged by onDataResponse. The network class comes from two
 * steps: checkNetworkType reads the active connection and its access point, and getNetWorkType
 * reduces that result to the reported code.
 */
package com.velralio.baseframe.net.crmapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velralio.baseframe.net.CommandEnumInterface;
import com.velralio.baseframe.net.HttpCommand;
import com.velralio.baseframe.net.HttpManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crash崩溃处理
 */

public class CrashAPI extends BaseAPI {


    /**
     * Returned by checkNetworkType when there is no active network or it is not available; the
     * other TYPE_* codes run from 4 to 17, and nothing here produces 1 to 3.
     */
    public static final int TYPE_NET_WORK_DISABLED = 0;// 网络不可用


    /**
     * The NET_WORKTYPE_* values are what the report's NetWorkType field carries. The value 0 is
     * also what getNetWorkType returns for any code it has no case for.
     */
    private static final int NET_WORKTYPE_3G = 0;// 3G网

    private static final int NET_WORKTYPE_2G = 1; // 2G网络

    private static final int NET_WORKTYPE_WIFI = 2;// WIFI


    public static final int TYPE_CT_WAP = 5; // 中国电信3G wap

    public static final int TYPE_CT_NET = 6; // 中国电信3G net

    public static final int TYPE_CT_WAP_2G = 7; // 中国电信2G wap

    public static final int TYPE_CT_NET_2G = 8; // 中国电信2G net

    public static final int TYPE_WIFI = 4;// WIFI

    public static final int TYPE_CM_WAP = 9; // 中国移动3G wap

    public static final int TYPE_CM_NET = 10; // 中国移动 3G net

    public static final int TYPE_CM_WAP_2G = 11; // 中国移动2G wap

    public static final int TYPE_CM_NET_2G = 12; // 中国移动 2G net

    public static final int TYPE_CU_WAP = 13; // 中国联通3G wap

    public static final int TYPE_CU_NET = 14; // 中国联通3G net

    public static final int TYPE_CU_WAP_2G = 15;// 中国联通2G wap

    public static final int TYPE_CU_NET_2G = 16;// 中国联通2G net

    public static final int TYPE_OTHER = 17; //其他网络

    /**
     * CTWAP and CTNET are matched as prefixes of the preferred access point's user field. The
     * other six strings are compared for equality against the lower-cased extra info of the active
     * network.
     */
    public static final String CTWAP = "ctwap";

    public static final String CTNET = "ctnet";

    public static final String CMWAP = "cmwap";

    public static final String CMNET = "cmnet";

    public static final String WAP_3G = "3gwap";

    public static final String UNIWAP = "uniwap";

    public static final String NET_3G = "3gnet";

    public static final String UNINET = "uninet";

    /**
     * An instance field, so every report from this object shares one formatter. It uses the
     * default locale and time zone, and the pattern always yields 19 characters.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Content URI queried in checkNetworkType to read the preferred access point's row.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Request tag passed to HttpCommand; getEnumValue names the request "SaveCrash". As a
     * non-static inner class, each instance keeps a reference to the enclosing CrashAPI.
     */
    class CrashType implements CommandEnumInterface {
        private CrashType() {
        }

        @Override
        public String getEnumValue() {
            return "SaveCrash";
        }
    }

    /**
     * Entry point for a caught crash. Log.d markers "1" to "4" trace how far collection got. When
     * getApplicationInfo fails, appName stays null and is sent as null. pageName is always null
     * and channelId is always empty.
     */
    public void saveCrash(Throwable ex, Thread thread, Context context) {
        Log.d(TAG, "1");
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        String appName = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(),
                    0);
            appName = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "2");

        String pageName = null;
        // toString gives the exception class name plus its message. getStackTraceString gives the
        // full trace, including any chained causes.
        String exceptionName = ex.toString();
        int exceptionType = 1;
        String exceptionsStackDetail = Log.getStackTraceString(ex);
        String osVersion = String.format(
                "-- Android Version: sdk=%s, release=%s, inc=%s\n",
                Build.VERSION.SDK, Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL);
        // get version info
        PackageInfo mPackageInfo;
        // If the package lookup fails, a blank PackageInfo with versionName "0.0.0" is used, so
        // appVersion below is never read from a null object.
        try {
            mPackageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);

        } catch (Exception e) {
            mPackageInfo = new PackageInfo();
            mPackageInfo.versionName = "0.0.0";
        }
        Log.d(TAG, "3");

        String appVersion = mPackageInfo.versionName;
        // A missing model is sent as the four-letter text "null", not as a JSON null.
        String deviceModel = (Build.MODEL == null ? "null" : Build.MODEL);
        // Two steps: checkNetworkType gives a TYPE_* code (0 or 4..17), and getNetWorkType reduces
        // it to the 0/1/2 value sent in the report.
        int netWorkType = getNetWorkType(checkNetworkType(context));
        String channelId = "";

        Runtime runtime = Runtime.getRuntime();
        StringBuilder info = new StringBuilder();
        // Each byte count is first integer-divided by 1024, dropping any remainder below 1 KiB,
        // and then divided by 1024.0 to get MB as a double. For example, 52,428,800 free bytes
        // gives 51200 and then 50.00MB.
        info.append(String
                .format("-- Memory free: %4.2fMB total: %4.2fMB max: %4.2fMB",
                        runtime.freeMemory() / 1024 / 1024.0,
                        runtime.totalMemory() / 1024 / 1024.0,
                        runtime.maxMemory() / 1024 / 1024.0));

        // The state of the thread passed in, e.g. RUNNABLE, appended straight after the memory
        // line.
        info.append(String.format("-- Thread State: %s\n", thread.getState()));
        String deviceStatus = info.toString();
        String netWorkCarrier = "CMCC";
        // The time when this report is built, not when the throwable was created.
        String crashTime = sdf.format(new Date());
        Log.d(TAG, "4");
        saveCrash(appName, pageName, exceptionName, exceptionType,
                exceptionsStackDetail, osVersion, appVersion, deviceModel,
                netWorkType, deviceStatus, channelId, netWorkCarrier, crashTime);
    }

    /**
     * Builds and dispatches the request. The header holds fixed values. The detail object holds
     * the collected fields, plus a fixed ClientType of 0. The HttpCommand receives this instance
     * together with the CrashType tag. Markers "5" to "6" trace progress.
     */
    public void saveCrash(String appName, String pageName,
                          String exceptionName, int exceptionType, String exceptionsStackDetail,
                          String osVersion, String appVersion, String deviceModel,
                          int netWorkType, String deviceStatus, String channelId,
                          String netWorkCarrier, String crashTime) {
        Log.d(TAG, "5");
        CrashType type = new CrashType();
        Log.d(TAG, "5.1");
        HttpCommand mHttpCommand = new HttpCommand(type, this);
        Log.d(TAG, "5.2");
        // The target address comes from BaseConfig.CRASH_URL, not from any argument.
        mHttpCommand.setRequestUrl(BaseConfig.CRASH_URL);
        JSONObject requestJson = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject detailJson = new JSONObject();
        header.put("ChannelId", "ew");
        header.put("DeviceId", "TestWeb");
        header.put("Version", "200");
        header.put("ClientType", 1);
        header.put("DeviceType", 0);
        detailJson.put("AppName", appName);
        detailJson.put("PageName", pageName);
        detailJson.put("ExceptionName", exceptionName);
        detailJson.put("ExceptionsStackDetail", exceptionsStackDetail);
        detailJson.put("AppVersion", appVersion);
        detailJson.put("OsVersion", osVersion);
        detailJson.put("DeviceModel", deviceModel);
        detailJson.put("NetWorkType", netWorkType);
        detailJson.put("DeviceStatus", deviceStatus);
        detailJson.put("ChannelId", channelId);
        detailJson.put("ClientType", 0);
        detailJson.put("NetWorkCarrier", netWorkCarrier);
        detailJson.put("CrashTime", crashTime);

        // The top-level object has exactly two keys: "Header" with the fixed client fields and
        // "AppCrashDetail" with the report.
        requestJson.put("Header", header);
        requestJson.put("AppCrashDetail", detailJson);
        Log.d(TAG, "6");
        // The whole two-part object, header included, is set through setRequestDataWithoutHeader
        // before the command is passed to HttpManager.
        mHttpCommand.setRequestDataWithoutHeader(requestJson);
        HttpManager.getInstance().addCommand(mHttpCommand);
    }


    /**
     * Logs success only when the reply has an "IsError" key whose value is false. A missing key, a
     * true value or a null value all log failure. Boolean.FALSE.equals is used so that a null from
     * getBoolean is not unboxed.
     */
    @Override
    public void onDataResponse(JSONObject json, CommandEnumInterface type) {
        if (json.containsKey("IsError")) {
            Boolean isError = json.getBoolean("IsError");
            if (Boolean.FALSE.equals(isError)) {
                Log.d(TAG, "crash记录成功");
            } else {
                Log.d(TAG, "crash记录失败");
            }
        } else {
            Log.d(TAG, "crash记录失败");
        }
    }

    /**
     * Checks run in order. No network gives 0 and Wi-Fi gives 4. A mobile connection is tested
     * first by the preferred access point's user prefix and then by the active network's extra
     * info; if neither matches, it gives 17. Any other connection type also gives 17, as does any
     * exception. Example: mobile on LTE with extra info "CMNET" becomes "cmnet", is3G is true, so
     * the result is TYPE_CM_NET (10).
     */
    public static int checkNetworkType(Context mContext) {
        int netType = 0;
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                netType = TYPE_NET_WORK_DISABLED;

            } else {
                // NetworkInfo不为null开始判断是网络类型
                int netTypeTemp = activeNetInfo.getType();
                if (netTypeTemp == ConnectivityManager.TYPE_WIFI) {
                    // wifi net处理
                    netType = TYPE_WIFI;

                } else {
                    if (netTypeTemp == ConnectivityManager.TYPE_MOBILE) {
                        // 电信wap/net通过首选接入点的用户名判断
                        boolean is3G = isFastMobileNetwork(mContext);

                        // The query may return null, in which case only the extra-info check
                        // applies. If the query or the read throws, for example for lack of
                        // permission, the outer catch returns TYPE_OTHER.
                        Cursor c = mContext.getContentResolver().query(
                                PREFERRED_APN_URI, null, null, null, null);
                        if (c != null) {
                            c.moveToFirst();
                            final String user;
                            // The try/finally closes the cursor even when getString throws. Any
                            // such exception still reaches the outer catch.
                            try {
                                user = c.getString(c.getColumnIndex("user"));
                            } finally {
                                c.close();
                            }
                            // An empty user, or one that starts with neither prefix, falls through
                            // to the extra-info check rather than returning.
                            if (!TextUtils.isEmpty(user)) {
                                if (user.startsWith(CTWAP)) {
                                    return (is3G) ? TYPE_CT_WAP : TYPE_CT_WAP_2G;
                                } else if (user.startsWith(CTNET)) {
                                    return (is3G) ? TYPE_CT_NET
                                            : TYPE_CT_NET_2G;
                                }
                            }
                        }
                        // 移动、联通通过接入点名称判断
                        String netMode = activeNetInfo.getExtraInfo();
                        Log.i("", "==================netmode:" + netMode);
                        if (netMode != null) {

                            // Lower-casing lets values such as "CMNET" or "UNIWAP" match the
                            // lower-case constants. Both "3gnet"/"uninet" and "3gwap"/"uniwap"
                            // lead to the same pair of results.
                            netMode = netMode.toLowerCase();
                            if (netMode.equals(CMWAP)) {
                                // 中国移动
                                return (is3G) ? TYPE_CM_WAP : TYPE_CM_WAP_2G;
                            } else if (netMode.equals(CMNET)) {
                                // 中国移动
                                return (is3G) ? TYPE_CM_NET : TYPE_CM_NET_2G;
                            } else if (netMode.equals(NET_3G) || netMode.equals(UNINET)) {
                                // 中国联通
                                return (is3G) ? TYPE_CU_NET : TYPE_CU_NET_2G;
                            } else if (netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
                                // 中国联通
                                return (is3G) ? TYPE_CU_WAP : TYPE_CU_WAP_2G;
                            }
                        }
                    }
                    // Reached for a mobile connection that matched nothing above, and for any
                    // connection type that is neither Wi-Fi nor mobile.
                    netType = TYPE_OTHER;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            netType = TYPE_OTHER;
        }
        return netType;
    }


    /**
     * 判断当前移动网络是否为3G及以上的快速网络
     */
    private static boolean isFastMobileNetwork(Context mContext) {
        // Returns true for the EVDO 0/A/B, HSDPA, HSUPA, HSPA, HSPAP, UMTS, EHRPD and LTE radio
        // types. Returns false for 1xRTT, CDMA, EDGE, GPRS, IDEN, UNKNOWN and any type not listed
        // here.
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps--2g
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps --2g
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps --2g
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps --3g
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps --3g
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps --2g
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps --3g
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps --3g
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps --3g
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps --3g
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps 2g
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps --4g
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    /**
     * 网络类型
     */
    private int getNetWorkType(int checkNetworkType) {
        // Stays 0 when checkNetworkType's code has no case below.
        int netWorkType = 0;

        // Maps the codes as follows: 4 (Wi-Fi) becomes 2; 0, 6, 10 and 14 become 0; 5, 7 to 9, 11
        // to 13 and 15 to 17 become 1. For example, TYPE_CU_WAP (13) is reported as 1. Every case
        // except Wi-Fi also writes an Log.i line under the "NetType" tag.
        switch (checkNetworkType) {

            case TYPE_NET_WORK_DISABLED:
                netWorkType = NET_WORKTYPE_3G;
                Log.i("NetType", "================no network");
                break;
            case TYPE_CT_WAP:// 中国电信wap
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================ctwap");

                break;
            case TYPE_CT_NET:// 中国电信net
                netWorkType = NET_WORKTYPE_3G;
                Log.i("NetType", "================ctnet");

                break;

            case TYPE_CT_WAP_2G:// 中国电信wap_2g
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================ctwap_2g");
                break;

            case TYPE_CT_NET_2G:// 中国电信net_2g
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================ctnet_2g");
                break;

            case TYPE_WIFI:// WIFI
                netWorkType = NET_WORKTYPE_WIFI;

                break;

            case TYPE_CM_WAP:// 中国移动wap
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================cmwap");

                break;
            case TYPE_CM_NET:// 中国移动net
                netWorkType = NET_WORKTYPE_3G;
                Log.i("NetType", "================cmnet");

                break;
            case TYPE_CM_WAP_2G:// 中国移动wap_2g
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================cmwap_2g");

                break;
            case TYPE_CM_NET_2G:// 中国移动net_2g
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================cmnet_2g");

                break;
            case TYPE_CU_WAP:// 中国联通wap
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================cuwap");
                break;
            case TYPE_CU_NET:// 中国联通net
                netWorkType = NET_WORKTYPE_3G;
                Log.i("NetType", "================cunet");
                break;
            case TYPE_CU_WAP_2G:// 中国联通wap_2g
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================cuwap_2g");
                break;
            case TYPE_CU_NET_2G:// 中国联通net_2g
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================cunet_2g");
                break;
            case TYPE_OTHER:// 其他网络
                netWorkType = NET_WORKTYPE_2G;
                Log.i("NetType", "================other");
                break;
        }
        return netWorkType;
    }
}
