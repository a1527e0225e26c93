package app.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限被拒绝且不再询问时，说明缺少的权限，并可打开本应用的系统设置页
 */
public class PermissionSettingDialog {

    private Context context;

    public PermissionSettingDialog(Context context) {
        this.context = context;
    }

    public void showSettingDialog(List<String> permissions) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("请在设置中开启以下权限：" + namesOf(permissions))
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private String namesOf(List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            if (permission.endsWith("EXTERNAL_STORAGE")) {
                name = "存储";
            } else if (permission.endsWith("CALL_PHONE")) {
                name = "电话";
            } else {
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return android.text.TextUtils.join("、", names);
    }
}
