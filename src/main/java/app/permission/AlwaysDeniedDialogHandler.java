package app.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Rationale;

import java.util.List;

/**
 * 权限曾被拒绝时，申请前先说明用途：继续申请或取消
 */
public class AlwaysDeniedDialogHandler implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final Executor executor) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("应用需要您授予相关权限才能正常使用，是否继续？")
                .setCancelable(false)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
