/*
 * Reads the device's current connection through the Android connectivity, telephony and Wi-Fi
 * services and reduces it to the app's own enum values, an HTTP proxy or an IPv4 string. Every
 * query starts from getActiveNetworkInfo, so a device with no default network gets the unknown
 * values, no proxy, or an interface scan for its address. getOperatorType builds on getApnType,
 * which reads the mobile APN name and falls back to the preferred APN row. getIpAddress builds on
 * getNetworkType to choose between the Wi-Fi manager and a scan of all interfaces, and no state is
 * kept between calls.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.torbeno.android.agm.lib.base.enums.EApnType;
import com.torbeno.android.agm.lib.base.enums.ENetworkType;
import com.torbeno.android.agm.lib.base.enums.EOperatorType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * Content URI of the preferred APN.
     */
    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Returns whether the current network is available.
     *
     * @param context
     * the context
     * @return true if the current network is available, otherwise false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // The active info is null when there is no default network, which counts as unavailable
        // here.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * Returns info about the current default network.
     *
     * @param context
     * the context
     * @return the {@link NetworkInfo} for the default network.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // The context must not be null; the returned info may be null when no network is the
        // default.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo();
    }
    
    public static EApnType getApnType(Context context) {
        EApnType apnType = EApnType.APN_UNKNOWN;
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only mobile connections carry an APN, so Wi-Fi or no network leaves APN_UNKNOWN.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The extra info of a mobile network holds its APN name, which EApnType.valueof maps
            // to a value.
            apnType = EApnType.valueof(info.getExtraInfo());
            
            // Fall back to the preferred APN settings
            if (apnType == EApnType.APN_UNKNOWN) {
                Cursor cr = null;
                try {
                    // Reads the first row of the preferred APN table and maps its user column; any
                    // exception is swallowed, and since apnType is only assigned after the lookup
                    // completes, it stays APN_UNKNOWN.
                    cr = context.getContentResolver().query(PREFER_APN_URI, null, null, null, null);
                    if (cr != null && cr.moveToFirst()) {
                        apnType = EApnType.valueof(cr.getString(cr.getColumnIndex("user")));
                    }
                } catch (Exception e) {
                } finally {
                    // The cursor is closed even when the query or the column lookup throws.
                    if (cr != null)
                        cr.close();
                }
            }
        }
        return apnType;
    }

    public static EOperatorType getOperatorType(Context context) {
        EApnType apnType = getApnType(context);
        EOperatorType operatorType = EOperatorType.OPERATOR_UNKNOWN;
        // Each group of APN values maps to one operator value; any APN value not listed, including
        // APN_UNKNOWN, gives OPERATOR_UNKNOWN.
        switch (apnType) {
            case APN_CMNET:
            case APN_CMWAP:
                operatorType = EOperatorType.OPERATOR_CMCC;
                break;
            case APN_CTNET:
            case APN_CTWAP:
                operatorType = EOperatorType.OPERATOR_CTC;
                break;
            case APN_UNINET:
            case APN_UNIWAP:
            case APN_3GNET:
            case APN_3GWAP:
                operatorType = EOperatorType.OPERATOR_CUC;
                break;
        }
        return operatorType;
    }
    
    public static ENetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);

        ENetworkType type = ENetworkType.NETWORK_UNKNOWN;
        // Connection types other than Wi-Fi and mobile, and no connection at all, stay
        // NETWORK_UNKNOWN.
        if (info != null) {
            int infoType = info.getType();
            if (infoType == ConnectivityManager.TYPE_WIFI) {
                type = ENetworkType.NETWORK_WIFI;

            } else if (infoType == ConnectivityManager.TYPE_MOBILE) {
                // For mobile, the radio technology from the telephony service decides the
                // generation, e.g. NETWORK_TYPE_HSPA gives NETWORK_3G and NETWORK_TYPE_LTE gives
                // NETWORK_4G.
                int mobileType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                switch (mobileType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = ENetworkType.NETWORK_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = ENetworkType.NETWORK_3G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = ENetworkType.NETWORK_4G;
                        break;

                    // Any technology not listed above, including an unknown one, is reported as 2G
                    // rather than unknown.
                    default:
                        type = ENetworkType.NETWORK_2G;
                }
            }
        }
        return type;
    }

    public static Proxy getProxy(Context context) {
        Proxy proxy = null;
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi and no network return null, meaning a direct connection; only other networks
        // consult the system default proxy.
        if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            // The default port is -1 when no proxy is set, so a proxy is built only when there is
            // both a non-blank host and a real port.
            if (StringUtils.isNotBlank(host) && port != -1) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            }
        }
        return proxy;
    }

    /**
     * A method to get host IP address.
     *
     * @param context
     * The context.
     * @return The string of host IP.
     */
    public static String getIpAddress(Context context) {
        ENetworkType type = getNetworkType(context);
        String ip = null;
        // Wi-Fi reads the address straight from the Wi-Fi manager; every other type, including
        // unknown, scans the interfaces.
        if (type == ENetworkType.NETWORK_WIFI) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int i = manager.getConnectionInfo().getIpAddress();
            // The lowest byte holds the first octet
            StringBuilder b = new StringBuilder();
            b.append(i & 0xFF).append(".");
            b.append(i >> 8 & 0xFF).append(".");
            b.append(i >> 16 & 0xFF).append(".");
            b.append(i >> 24 & 0xFF);
            ip = b.toString();
        } else {
            try {
                // Every non-loopback IPv4 address found overwrites ip, so the last one in
                // interface order is returned; IPv6 addresses are skipped.
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    Enumeration<InetAddress> enumIp = en.nextElement().getInetAddresses();
                    while (enumIp.hasMoreElements()) {
                        InetAddress add = enumIp.nextElement();
                        if (!add.isLoopbackAddress() && add instanceof Inet4Address) {
                            ip = add.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure during the scan is printed, and whatever address was found before it,
                // or null, is returned.
                e.printStackTrace();
            }
        }
        return ip;
    }
}
