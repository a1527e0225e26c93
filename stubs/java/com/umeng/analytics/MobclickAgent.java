// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent).
// There is no analytics service here: every call is accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

/**
 * 统计入口。页面开始/结束和界面恢复/暂停的上报在这里都不做任何事。
 */
public class MobclickAgent {

    /** 页面开始 */
    public static void onPageStart(String pageName) {
    }

    /** 页面结束 */
    public static void onPageEnd(String pageName) {
    }

    /** 界面暂停 */
    public static void onPause(Context context) {
    }

    /** 界面恢复 */
    public static void onResume(Context context) {
    }
}
