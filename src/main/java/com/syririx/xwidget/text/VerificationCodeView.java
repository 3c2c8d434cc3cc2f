package com.syririx.xwidget.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SMS code input: up to CODE_LENGTH digits. As the user types, its listener hears the length
 * so far, or allComplete once every digit is in.
 */
public class VerificationCodeView extends EditText {
    public static final int CODE_LENGTH = 6;
    public InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputCompleteListener == null) {
                    return;
                }
                if (s.length() == CODE_LENGTH) {
                    inputCompleteListener.allComplete();
                } else {
                    inputCompleteListener.contentLength(s.length(), s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getInputContent() {
        return getText().toString();
    }

    public void clearInputContent() {
        setText("");
    }

    public abstract static class InputCompleteListener {
        public abstract void allComplete();

        /** The code is not complete: length digits typed so far. */
        public void contentLength(int length, String allText) {
        }
    }
}
