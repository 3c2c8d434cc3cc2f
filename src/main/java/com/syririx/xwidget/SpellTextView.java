/*
 * Text view that applies a fixed text size of 33 and dark grey text in every constructor, and
 * shows the string given to the two-argument constructor unless Judge.isEmpty reports it empty.
 */
package com.syririx.xwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syririx.xutilslib.Judge;

public class SpellTextView extends AppCompatTextView {
    public String input;

    public SpellTextView(Context context, String input) {
        super(context);
        // Input is stored before setParam runs, so the text check sees it.
        this.input = input;
        setParam();
    }

    /**
     * Every constructor calls this after super; views inflated from XML never assign input.
     */
    private void setParam(){
        setTextSize(33);
        setTextColor(Color.parseColor("#333333"));

        if (!Judge.isEmpty(input)){
            setText(input);
        }
    }

    public SpellTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setParam();
    }

    public SpellTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setParam();
    }
}
