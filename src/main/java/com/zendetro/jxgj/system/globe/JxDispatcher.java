package com.zendetro.jxgj.system.globe;

import android.content.Context;
import android.content.Intent;

import com.zendetro.jxgj.ui.activity.AgreeProtocolActivity;
import com.zendetro.jxgj.ui.activity.HomeActivity;
import com.zendetro.jxgj.ui.activity.LoginActivity;
import com.zendetro.jxgj.ui.activity.MessageActivity;
import com.zendetro.jxgj.ui.activity.ProductDetailActivity;
import com.zendetro.jxgj.ui.activity.ProductListActivity;
import com.zendetro.jxgj.ui.activity.RegisterActivity;
import com.zendetro.jxgj.ui.activity.SettingActivity;
import com.zendetro.jxgj.ui.activity.WelcomeGuideActivity;

/**
 * 页面跳转
 */
public class JxDispatcher {

    public static void goHomeActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    public static void goWelcomeGuideActivity(Context context) {
        context.startActivity(new Intent(context, WelcomeGuideActivity.class));
    }

    public static void goLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void goRegisterActivity(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    public static void goAgreeProtocolActivity(Context context) {
        context.startActivity(new Intent(context, AgreeProtocolActivity.class));
    }

    public static void goMessageActivity(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    public static void goSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /** 产品专区，type 为专区编号 */
    public static void goProductListActivity(Context context, String type) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /** 产品详情，url 为产品页面地址 */
    public static void goProductDetailActivity(Context context, String url) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
