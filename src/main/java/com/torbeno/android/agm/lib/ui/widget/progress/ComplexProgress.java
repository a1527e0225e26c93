package com.torbeno.android.agm.lib.ui.widget.progress;

import android.content.Context;
import android.util.AttributeSet;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Spinning progress wheel of the frame layouts and the waiting dialog. start() spins it, stop()
 * stops it; visibility is left to the caller.
 */
public class ComplexProgress extends ProgressWheel {

    public ComplexProgress(Context context) {
        super(context);
    }

    public ComplexProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始转动
     */
    public void start() {
        spin();
    }

    /**
     * 停止转动
     */
    public void stop() {
        stopSpinning();
    }
}
