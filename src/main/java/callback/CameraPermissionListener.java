/*
 * Permission callback for the camera: on grant it opens the camera screen through ARouter, and on
 * denial it shows an error toast.
 */
package callback;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syririx.xwidget.XToast;
import com.blankj.utilcode.util.PermissionUtils;
import com.minobex.organ.newstandard.ui.ActivateBookDialogActivity;

import java.util.List;

public class CameraPermissionListener implements PermissionUtils.FullCallback {
    public final ActivateBookDialogActivity activity;

    public CameraPermissionListener(ActivateBookDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

        // Shows the same toast whether the denial is one-off or permanent.
        XToast.error("权限拒绝");
    }

    @Override
    public void onGranted(@NonNull List<String> permissions) {

        // Navigates with 135 as the request code, so the camera screen's result comes back to this
        // activity's onActivityResult.
        ARouter.getInstance().build("/app/camera").navigation(activity, 135);
    }
}
