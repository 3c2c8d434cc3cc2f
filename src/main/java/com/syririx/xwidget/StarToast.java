/*
 * Builds a Toast centred on the screen whose view shows a score as stars. A score of five or more
 * shows the single iv_star5 view and hides the star_content row. Lower scores show the row with
 * score minus one of its three star views visible. The toast is returned without being shown, so
 * the caller calls show().
 */
package com.syririx.xwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class StarToast {
    public static Toast customer(Context context, int score) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_star_toast,null);

        ImageView ivStar5 = view.findViewById(R.id.iv_star5);
        LinearLayout starContent = view.findViewById(R.id.star_content);
        ImageView ivStar1 = view.findViewById(R.id.iv_star1);
        ImageView ivStar2 = view.findViewById(R.id.iv_star2);
        ImageView ivStar3 = view.findViewById(R.id.iv_star3);

        // Worked mapping: a score of 4 shows three row stars, 3 shows two and 2 shows one.
        if (score>=5){
            ivStar5.setVisibility(View.VISIBLE);
            starContent.setVisibility(View.GONE);
        }else if (score == 4){
            ivStar5.setVisibility(View.GONE);
            starContent.setVisibility(View.VISIBLE);

            ivStar1.setVisibility(View.VISIBLE);
            ivStar2.setVisibility(View.VISIBLE);
            ivStar3.setVisibility(View.VISIBLE);
        }else if (score == 3){
            ivStar5.setVisibility(View.GONE);
            starContent.setVisibility(View.VISIBLE);

            ivStar1.setVisibility(View.VISIBLE);
            ivStar2.setVisibility(View.VISIBLE);
            ivStar3.setVisibility(View.GONE);
        }else if (score == 2){
            ivStar5.setVisibility(View.GONE);
            starContent.setVisibility(View.VISIBLE);

            ivStar1.setVisibility(View.VISIBLE);
            ivStar2.setVisibility(View.GONE);
            ivStar3.setVisibility(View.GONE);
        }else {
            // Scores of 1 or less, including 0 and negative values, show the row with all three
            // stars hidden.
            ivStar5.setVisibility(View.GONE);
            starContent.setVisibility(View.VISIBLE);

            ivStar1.setVisibility(View.GONE);
            ivStar2.setVisibility(View.GONE);
            ivStar3.setVisibility(View.GONE);
        }

        Toast toast = new Toast(context);
        toast.setView(view);
        // Offsets of 0 keep the toast at the exact centre of the screen.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        return toast;
    }
}
