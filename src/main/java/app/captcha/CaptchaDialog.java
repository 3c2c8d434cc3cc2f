package app.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.minobex.organ.newstandard.login.bean.RegisterGeetest;
import com.syririx.xwidget.XToast;

import java.util.HashMap;
import java.util.Map;

import app.network.AccountModel;
import captcha.service.CaptchaService;
import io.reactivex.disposables.Disposable;

/**
 * The captcha step that the account backend asks for (codes 1502/1504/1506/1509): a challenge
 * from the backend, passed in the captcha service's view, comes back to the screen as the
 * parameters it sends with its next request. The close button gives up and tells the screen.
 */
public class CaptchaDialog extends Dialog {
    public interface OnVerifyListener {
        void onVerify(Map<String, Object> params);
    }

    public final Activity activity;
    public final OnVerifyListener listener;
    public final View.OnClickListener closeListener;
    public final AccountModel model = new AccountModel();
    /** A challenge fetched ahead; each is used once. */
    public RegisterGeetest challenge;
    public boolean showWhenReady;
    public Disposable request;

    public CaptchaDialog(Activity activity, OnVerifyListener listener, View.OnClickListener closeListener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.closeListener = closeListener;
        setCancelable(false);
    }

    /** Fetches a challenge now, so that a verification asked for next shows at once. */
    public void requestGeetestChallenge() {
        if (request != null) {
            request.dispose();
        }
        request = model.registerGeetest().subscribe(result -> {
            if (result.isSuccess() && result.getData() != null) {
                challenge = result.getData();
                if (showWhenReady) {
                    showChallenge();
                }
            } else if (showWhenReady) {
                showWhenReady = false;
                XToast.normal(result.getMsg());
            }
        }, e -> {
            if (showWhenReady) {
                showWhenReady = false;
                XToast.normal("安全验证加载失败，请重试");
            }
        });
    }

    /** Shows the captcha (again); with no challenge at hand, one is fetched first. */
    public void retryVerify() {
        showWhenReady = true;
        if (challenge != null) {
            showChallenge();
        } else {
            requestGeetestChallenge();
        }
    }

    /** Drops the challenge of an earlier attempt, so that a new attempt starts with a fresh one. */
    public void resetFallback() {
        challenge = null;
        showWhenReady = false;
    }

    private void showChallenge() {
        showWhenReady = false;
        RegisterGeetest c = challenge;
        challenge = null;
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(CaptchaService.challengeView(activity, c.gt, c.challenge, (passed, validate) -> {
            dismissDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("geetest_challenge", passed);
            params.put("geetest_validate", validate);
            listener.onVerify(params);
        }));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            dismissDialog();
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        box.addView(close);
        setContentView(box);
        show();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void releaseDialog() {
        if (request != null) {
            request.dispose();
        }
        dismissDialog();
    }
}
