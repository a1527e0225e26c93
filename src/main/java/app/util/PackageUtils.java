package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * Checks whether the package is installed.
     * 
     * @param context
     *            the context is necessary
     * @param packageName
     *            the target package name
     * @return true if installed, false otherwise
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isBlank(packageName))
            return false;
        
        boolean result = false;
        try {
            // A missing package throws NameNotFoundException, which is logged and reported as
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Install related apk.
     * 
     * @param context
     *            the context is necessary
     * @param filepath
     *            apk file path
     * @return true if success, or false
     */
    public static boolean installApk(Context context, String filepath) {
        boolean result = false;

        // The file must have a positive size per FileUtils.getFileSize. True means the installer
        // screen was started, not that installation finished.
        if (null != context && FileUtils.getFileSize(filepath) > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }

        return result;
    }

    /**
     * Uninstall the application.
     * 
     * @param context
     *            the context is necessary
     * @param packageName
     *            the target package name
     * @return true if this method is called successfully, or false 
     */
    public static boolean uninstallApp(Context context, String packageName) {
        boolean result = false;
        if (context != null && !StringUtils.isBlank(packageName)) {
            // True only means the system uninstall screen was launched; the user may still cancel,
            // leaving the package installed.
            if (isInstalled(context, packageName)) {
                Uri pckguri = Uri.parse("package:" + packageName);
                context.startActivity(new Intent(Intent.ACTION_DELETE, pckguri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result = true;
            }
        }
        return result;
    }

    /**
     * Launch the specified application.
     * 
     * @param context
     * the context is necessary
     * @param applicationPackage
     * the target application package
     */
    public static void launchApp(Context context, String applicationPackage) {
        if (context != null && !StringUtils.isBlank(applicationPackage)) {
            try {
                // getLaunchIntentForPackage returns null for packages without a launcher activity.
                // startActivity then throws, and the catch logs it.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(applicationPackage);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static boolean isSystemPackage(Context context, String packageName) {
        return isSystemApp(context, packageName);
    }
    
    public static boolean isCurrentAppSystem(Context context) {
        // Unlike the other methods, context is dereferenced before any null check, so it must be
        // non-null.
        return isSystemApp(context, context.getPackageName());
    }
    
    public static boolean isSystemApp(Context context, String packageName) {
        boolean result = false;
        if (context != null && !StringUtils.isBlank(packageName)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                // FLAG_SYSTEM marks apps in the system image, including updated ones. An unknown
                // package is logged and gives false.
                if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Gets device all installed packages.
     * 
     * @param context
     *            the context is necessary
     * @return the installed packages, null if the context is null
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        // Flags 0 requests no extra package details such as activities or permissions.
        return context == null ? null : context.getPackageManager().getInstalledPackages(0);
    }

    /**
     * Gets the mobile device installed user application.
     * 
     * @param context
     *            the context is necessary
     * @return result List<PackageInfo> object
     */
    public static List<PackageInfo> getUserPackages(Context context) {
        // A null context returns null. Otherwise the result is a new list, empty when nothing
        // matches.
        if (context == null)
            return null;

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        List<PackageInfo> list = new ArrayList<PackageInfo>();
        if (CollectionUtils.isNotEmpty(packages)) {
            for (PackageInfo pkg : packages) {
                // Packages without FLAG_SYSTEM. This is the exact complement of getSystemPackages
                // over the same installed list.
                if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    list.add(pkg);
                }
            }
        }
        return list;
    }

    /**
     * Gets the mobile device installed system application.
     * 
     * @param context
     *            the context is necessary
     * @return result List<PackageInfo> object
     */
    public static List<PackageInfo> getSystemPackages(Context context) {
        if (context == null)
            return null;

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        List<PackageInfo> list = new ArrayList<PackageInfo>();
        if (CollectionUtils.isNotEmpty(packages)) {
            for (PackageInfo pkg : packages) {
                if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    list.add(pkg);
                }
            }
        }
        return list;
    }
}
