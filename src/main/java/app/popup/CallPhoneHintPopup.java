package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.jxgj.R;

/**
 * 询问是否拨打客服电话的弹窗
 */
public class CallPhoneHintPopup extends PopupWindow implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public CallPhoneHintPopup(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_call_phone_popup, null);
        TextView phoneView = (TextView) view.findViewById(R.id.tv_phone_number);
        phoneView.setText(activity.getString(R.string.phone_number_string));
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_confirm && onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }
}
