/*
 * assistActivity attaches a global-layout listener to the first child of the activity's content
 * frame. On each layout pass, resizeContent compares the visible window height with the last one
 * seen. When it changed, the child's height is set to the visible height or back to MATCH_PARENT.
 * The listener holds the instance, so the caller keeps no reference.
 */
package com.zendetro.jxgj.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏页面弹出软键盘时，把内容的高度调整到可见区域，输入框不被键盘挡住
 */
public class SoftKeyboardResizer {

    private View content;
    private ViewGroup.LayoutParams contentParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        // Must run after setContentView, because the content frame needs a child at index 0 here.
        content = frame.getChildAt(0);
        contentParams = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight != usableHeightPrevious) {
            // Example: a root height of 1920 and a visible height of 1100 give 820, which is above
            // 480, so the child shrinks to 1100. A visible height of 1850 gives 70, which restores
            // MATCH_PARENT.
            int fullHeight = content.getRootView().getHeight();
            int keyboardHeight = fullHeight - usableHeight;
            // 高度差超过四分之一屏时认为键盘弹出，否则恢复原高度
            if (keyboardHeight > fullHeight / 4) {
                contentParams.height = usableHeight;
            } else {
                contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            content.requestLayout();
            // requestLayout starts another layout pass. The stored height then matches, so the
            // listener does not loop. Because the stored height starts at 0, the first pass with a
            // nonzero height always applies.
            usableHeightPrevious = usableHeight;
        }
    }
}
