// Stand-in for AndPermission's entry point (com.yanzhenjie.permission.AndPermission): runtime
// permission requests from a support Fragment.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * with(fragment) starts a request: permission(permissions...), optional rationale(rationale),
 * onGranted(action), onDenied(action), then start() runs it. Permissions already granted are not
 * asked again. Otherwise the rationale comes first when one is set and the system advises it, then
 * the system dialog is asked through a small invisible fragment added to the caller's child
 * fragments; when the activity hands the result to it, the grants are checked again and the
 * granted action gets all the permissions, or the denied action those still missing.
 */
public final class AndPermission {

    private static final String TAG = "AndPermission.request";
    private static final int REQUEST_CODE = 1;

    private AndPermission() {
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment);
    }

    /** True when one of the permissions is denied and the system would no longer show its dialog. */
    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED
                    && !fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** One permission request. */
    public static final class Request {

        private final Fragment fragment;
        private final Context context;
        private List<String> permissions = new ArrayList<>();
        private Rationale rationale;
        private Action grantedAction;
        private Action deniedAction;

        Request(Fragment fragment) {
            this.fragment = fragment;
            this.context = fragment.getContext();
        }

        public Request permission(String... permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public Request rationale(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request onGranted(Action grantedAction) {
            this.grantedAction = grantedAction;
            return this;
        }

        public Request onDenied(Action deniedAction) {
            this.deniedAction = deniedAction;
            return this;
        }

        /** Runs the request. */
        public void start() {
            final List<String> denied = denied();
            if (denied.isEmpty()) {
                finish();
                return;
            }
            List<String> explain = new ArrayList<>();
            for (String permission : denied) {
                if (fragment.shouldShowRequestPermissionRationale(permission)) {
                    explain.add(permission);
                }
            }
            if (rationale != null && !explain.isEmpty()) {
                rationale.showRationale(fragment.getContext(), explain, new Rationale.Executor() {
                    @Override
                    public void execute() {
                        ask(denied);
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else {
                ask(denied);
            }
        }

        private void ask(List<String> denied) {
            RequestFragment asker = new RequestFragment();
            asker.request = this;
            // The library asks from a transparent activity of its own; this stub adds a headless
            // child fragment instead.
            fragment.getChildFragmentManager().beginTransaction().add(asker, TAG).commitNowAllowingStateLoss();
            asker.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }

        private List<String> denied() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        private void finish() {
            List<String> denied = denied();
            if (denied.isEmpty()) {
                if (grantedAction != null) {
                    grantedAction.onAction(new ArrayList<>(permissions));
                }
            } else if (deniedAction != null) {
                deniedAction.onAction(denied);
            }
        }
    }

    /** Invisible fragment that asks the system and receives its answer for one Request. */
    public static class RequestFragment extends Fragment {

        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (requestCode == REQUEST_CODE && request != null) {
                Request finished = request;
                request = null;
                finished.finish();
            }
        }
    }
}
