package app.common.module.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.minobex.organ.newstandard.R;

import app.tracker.api.click.ClickTrackAgent;

/**
 * The options of a book on the bookshelf: make it the current book or delete its downloaded
 * resources (offered only when showDelete is set). Each choice closes the dialog first.
 */
public class OptionDialog extends Dialog {

    public interface OptionListener {
        void onSwitch();

        void onDelete();
    }

    public OptionDialog(Context context, boolean showDelete, OptionListener listener) {
        super(context);
        setContentView(R.layout.dialog_option);
        findViewById(R.id.tv_switch).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            dismiss();
            listener.onSwitch();
        });
        View delete = findViewById(R.id.tv_delete);
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            dismiss();
            listener.onDelete();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            ClickTrackAgent.trackClick(v);
            dismiss();
        });
    }
}
