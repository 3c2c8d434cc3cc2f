// Stand-in for the third-party captcha service (its client SDK and its check) behind the app's
// CaptchaDialog: it shows a challenge the backend got for the app, and passing it answers the
// validate value that the service's check expects for that challenge.
package captcha.service;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CaptchaService {
    /** The button that passes the challenge. */
    public static final int VERIFY_ID = android.R.id.button1;

    public interface Callback {
        void onPassed(String challenge, String validate);
    }

    /** The challenge as the service shows it: a prompt and the button that passes it. */
    public static View challengeView(Context context, String gt, String challenge, Callback callback) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(context);
        prompt.setText("请完成安全验证");
        Button verify = new Button(context);
        verify.setId(VERIFY_ID);
        verify.setText("点击按钮进行验证");
        verify.setOnClickListener(v -> callback.onPassed(challenge, validate(gt, challenge)));
        box.addView(prompt);
        box.addView(verify);
        return box;
    }

    /** The service's check: the validate value of a passed challenge of this captcha id (gt). */
    public static String validate(String gt, String challenge) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((gt + challenge).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
