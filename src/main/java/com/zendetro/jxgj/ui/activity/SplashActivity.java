/*
 * Launch screen that decides between the guide and the home screen. On a first run, or when the
 * stored version code differs from the installed one, it broadcasts a shortcut request, opens the
 * guide and finishes without setting its own layout. Otherwise it shows the splash layout and
 * posts a message that opens home after 2 s. onDestroy removes that message if it is still
 * pending. setCroppedBackground is a standalone helper that fits a drawable to a view's width and
 * height.
 */
package com.zendetro.jxgj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import app.util.Logger;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.system.globe.JxDispatcher;
import com.zendetro.jxgj.utils.DeviceUtils;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;

public class SplashActivity extends BaseFullActivity {

    private Context context;
    /**
     * The what-value of the delayed message that opens home.
     */
    private static final int goHomeMessage = 1;
    /**
     * Built during construction, so it is bound to the thread creating the activity. Returning
     * false lets the handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case goHomeMessage:
                    // Uses the context stored in initListeners.
                    JxDispatcher.goHomeActivity(context);
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void initListeners() {
        context = this;
        boolean firstRun = App.sp.isFirstRun();
        int oldVersion = App.sp.getVersionCode();
        int newVersion = DeviceUtils.getVersionCode(context);
        // For example, a stored version of 3 with version 4 installed takes the guide path.
        // WelcomeGuideActivity.enterApp clears the first-run flag and stores the new version,
        // which is what later launches compare against.
        if (firstRun || oldVersion != newVersion) {
            //如果是首次安装app或者app有升级的情况下，创建快捷方式并跳转到欢迎页面
            createShortCut();
            JxDispatcher.goWelcomeGuideActivity(context);
            finish();
        } else {
            // 设置此Activity要显示的布局界面
            setContentView(R.layout.activity_splash);
            //设置倒计时2秒后进入首页
            startHomeDelayed();
        }
    }

    @Override
    protected void initViews() {
    }

    /**
     * 向系统发送安装桌面快捷方式的广播
     */
    private void createShortCut() {
        // The shortcut's name comes from the app name string, and its duplicate extra is false.
        Logger.debug("createShortCut()");
        //创建快捷方式的Intent
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        //需要现实的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        //点击快捷图片，运行的程序主入口
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut launches this activity as a main launcher entry.
        intent.setClass(this, SplashActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        //快捷方式的图标
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.mipmap.launcher));
        //发送广播
        sendBroadcast(shortcutIntent);
    }

    private void startHomeDelayed() {
        // 发送延迟消息，2秒后跳转到首页
        handler.sendEmptyMessageDelayed(goHomeMessage, 2 * 1000);
    }

    @Override
    protected void onDestroy() {
        // 离开页面时取消还未到时的跳转
        handler.removeMessages(goHomeMessage);
        super.onDestroy();
    }

    /**
     * Scales the drawable to screen width, keeping its aspect ratio, then crops equally from top
     * and bottom to the view's height. For example, a 720x1280 image on a 1080-wide screen becomes
     * 1080x1920. With a view 1776 high, the offset is 72 and the cropped height is 1776. An image
     * shorter than the view is kept whole.
     */
    public void setCroppedBackground(Activity activity, final View view, int drawable) {
        Point size = new Point();
        //适应屏幕
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        // The screen width becomes the target width for the scaled bitmap.
        int orgWidth = size.x;
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Float math keeps the aspect ratio without truncation before rounding.
            int wantHeight = Math.round(orgWidth * height * 1.0f / width);

            final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, orgWidth, wantHeight, false);

            // The crop waits for a pre-draw pass, because the view's measured height is only known
            // then.
            final ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // After the scaled bitmap has been recycled by an earlier pass, later passes
                    // return at once.
                    if (scaled.isRecycled()) {
                        return true;
                    }

                    int viewHeight = view.getMeasuredHeight();
                    int bitmapHeight = scaled.getHeight();

                    int valueDiff = bitmapHeight - viewHeight;
                    int offset = Math.max(valueDiff, 0) / 2;
                    Bitmap background = Bitmap.createBitmap(
                            scaled, 0, offset,
                            scaled.getWidth(), scaled.getHeight() - offset * 2);

                    // With no offset, createBitmap can return the source itself, so the scaled
                    // bitmap is recycled only when a separate crop was made.
                    if (!background.equals(scaled)) {
                        scaled.recycle();
                        System.gc();
                    }

                    BitmapDrawable backgroundDrawable = new BitmapDrawable(
                            App.getContext().getResources(), background);
                    view.setBackgroundDrawable(backgroundDrawable);

                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
        }
    }
}
