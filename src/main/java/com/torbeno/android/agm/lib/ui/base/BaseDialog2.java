/*
 * Builds a dialog shell with an optional title, a content frame, a progress wheel, a retry label,
 * and a bottom row that holds either one middle button or a left/right pair. bindViews inflates
 * the shell and keeps the frame, the three ViewStubs and the two status views. The overridden
 * setContentView and findViewById then send subclass content into that frame and search only
 * inside it. Title and button rows are inflated on their first show call and only toggled by
 * visibility after that. Every click reaches the one onClick, which picks an optional listener by
 * view id.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.DeviceUtils;
import res.AppResources;

import com.pnikosis.materialishprogress.ProgressWheel;

public abstract class BaseDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * Used for string lookups, inflation and screen size; protected, so subclasses can reach it.
     */
    protected Context                  context;

    /**
     * Holds all caller content. It is null until bindViews runs, so setContentView, findViewById,
     * showRetry and showProgress must come after that.
     */
    private FrameLayout                contentRoot;
    private ViewStub                   topStub;                //标题，可选
    private ViewStub                   singleStub;             //中间按键，可选
    private ViewStub                   doubleStub;             //左右按键，可选

    private TextView                   titleView;
    private Button                     leftButton, rightButton, middleButton;
    private TextView                   retryView;

    /**
     * Each listener is optional; while one is null, its click does nothing.
     */
    private LeftClickListener          leftListener;
    private RightClickListener         rightListener;
    private MiddleClickListener        middleListener;
    private RetryClickListener         retryListener;

    private ProgressWheel              progressWheel;

    @Override
    protected void bindViews() {
        View contentView = getLayoutInflater().inflate(AppResources.Layouts.res_dialog_base, null);
        // Calls the superclass setContentView directly, because this class's own overloads would
        // try to add the shell into contentRoot, which is not assigned yet.
        super.setContentView(contentView);

        contentRoot = (FrameLayout) contentView.findViewById(AppResources.Ids.dialog_base_id_root);
        topStub = (ViewStub) contentView.findViewById(AppResources.Ids.dialog_base_id_top);
        singleStub = (ViewStub) contentView.findViewById(AppResources.Ids.dialog_base_id_single);
        doubleStub = (ViewStub) contentView.findViewById(AppResources.Ids.dialog_base_id_double);
        progressWheel = (ProgressWheel) contentView.findViewById(AppResources.Ids.base_net_id_progress);
        retryView = (TextView) contentView.findViewById(AppResources.Ids.base_net_id_retry);
        // Only the retry label is wired here; each button gets its click wiring when its stub is
        // inflated.
        retryView.setOnClickListener(this);
        //禁止点击外部区域取消对话框
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 90 percent of the reported screen width, cut to an int: a width of 1080 gives
        // 972. Height wraps the content.
        params.width = (int) (DeviceUtils.getScreenInfo(context).getWidth() * 0.9);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by id, so these ids must match the ones in the inflated button and status
        // layouts. Any other id is ignored.
        int id = v.getId();
        if (id == AppResources.Ids.dialog_double_bottom_id_left) {
            onLeftClick();

        } else if (id == AppResources.Ids.dialog_double_bottom_id_right) {
            onRightClick();

        } else if (id == AppResources.Ids.dialog_single_bottom_id_middle) {
            onMiddleClick();

        } else if (id == AppResources.Ids.base_net_id_retry) {
            onRetryClick();

        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ids of zero or below are skipped. Each call appends another child to contentRoot instead
        // of replacing earlier content.
        if (layoutResID > 0) {
            View contentView = LayoutInflater.from(context).inflate(layoutResID, null);
            contentRoot.addView(contentView);
        }
    }

    @Override
    public void setContentView(View view) {
        if (view != null) contentRoot.addView(view);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the content frame, so the title, buttons, progress wheel and retry label
        // can't be found through this method.
        return contentRoot.findViewById(id);
    }
    
    /**
     * Showing retry hides both the content and the progress wheel. Hiding retry brings the content
     * back and leaves the wheel as it was.
     */
    public void showRetry(boolean show) {
        if (show) {
            contentRoot.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            
        } else {
            contentRoot.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
    }
    
    public void setRetryListener(RetryClickListener listener) {
        this.retryListener = listener;
    }
    
    /**
     * Showing progress hides the content and the retry label. Hiding progress brings the content
     * back and leaves the retry label as it was.
     */
    public void showProgress(boolean show) {
        if (show) {
            contentRoot.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            
        } else {
            contentRoot.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            
        }
    }

    public void showTitle(String title) {
        // A null titleView means the stub is not inflated yet. A ViewStub inflates only once;
        // after that, setVisibility on the stub acts on the inflated view.
        if (titleView == null) {
            View view = topStub.inflate();
            titleView = (TextView) view.findViewById(AppResources.Ids.dialog_top_id_title);
        } else {
            topStub.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (titleId > 0) showTitle(context.getString(titleId));
    }

    public void hideTitle() {
        // Before the first showTitle nothing is inflated, so hiding does nothing.
        if (titleView != null) topStub.setVisibility(View.GONE);
    }

    public void showDoubleButtons(String leftText, String rightText) {
        // A null leftButton marks the button pair as not inflated yet.
        if (leftButton == null) {
            View view = doubleStub.inflate();
            leftButton = (Button) view.findViewById(AppResources.Ids.dialog_double_bottom_id_left);
            rightButton = (Button) view.findViewById(AppResources.Ids.dialog_double_bottom_id_right);

            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        } else {
            doubleStub.setVisibility(View.VISIBLE);
        }
        // The single and double button rows exclude each other: showing one hides the other.
        singleStub.setVisibility(View.GONE);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    public void showDoubleButtons(int leftTextId, int rightTextId) {
        // Both ids must be positive; if either is not, nothing changes.
        if (leftTextId > 0 && rightTextId > 0) {
            String leftText = context.getString(leftTextId);
            String rightText = context.getString(rightTextId);

            showDoubleButtons(leftText, rightText);
        }
    }

    public void hideDoubleButtons() {
        if (leftButton != null) doubleStub.setVisibility(View.GONE);
    }

    public void setDoubleButtonListeners(LeftClickListener leftClickListener,
                                      RightClickListener rightClickListener) {
        leftListener = leftClickListener;
        rightListener = rightClickListener;
    }

    public void showSingleButton(String text) {
        if (middleButton == null) {
            View view = singleStub.inflate();
            middleButton = (Button) view.findViewById(AppResources.Ids.dialog_single_bottom_id_middle);
            middleButton.setOnClickListener(this);
        } else {
            singleStub.setVisibility(View.VISIBLE);
        }
        doubleStub.setVisibility(View.GONE);
        middleButton.setText(text);
    }

    public void showSingleButton(int textId) {
        if (textId > 0) showSingleButton(context.getString(textId));
    }

    public void hideSingleButton() {
        if (middleButton != null) singleStub.setVisibility(View.GONE);
    }

    public void setSingleButtonListener(MiddleClickListener middleClickListener) {
        middleListener = middleClickListener;
    }

    /**
     * Puts the parsed HTML in a new TextView with the secondary text colour and 16sp text. It is
     * then appended to the content frame like any other content view.
     */
    public void addHtmlContent(String html) {
        TextView text = new TextView(context);
        text.setText(Html.fromHtml(html));
        text.setTextColor(context.getResources().getColor(AppResources.color.res_color_black_secondary_text));
        text.setTextSize(16);

        setContentView(text);
    }

    public void addHtmlContent(int textId) {
        if (textId > 0) addHtmlContent(context.getString(textId));
    }

    private void onLeftClick() {
        if (leftListener != null) leftListener.onClick();
    }

    private void onRightClick() {
        if (rightListener != null) rightListener.onClick();
    }

    private void onMiddleClick() {
        if (middleListener != null) middleListener.onClick();
    }
    
    private void onRetryClick() {
        if (retryListener != null) retryListener.onClick();
    }

    public interface LeftClickListener {
        void onClick();
    }

    public interface RightClickListener {
        void onClick();
    }

    public interface MiddleClickListener {
        void onClick();
    }
    
    public interface RetryClickListener {
        void onClick();
    }

    public BaseDialog2(Context context) {
        // Uses the library's base dialog theme.
        this(context, AppResources.Styles.res_theme_dialog_base);
    }

    public BaseDialog2(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }
}
