/*
 * Hosts one fragment, chosen by an integer page value from the launching intent, in a window with
 * no title or action bar. onCreate reads the page value unless mPageValue was already set, and
 * initFromIntent looks it up as a SimpleBackPage, builds that page's class by reflection, attaches
 * the optional argument bundle and places it in R.id.container, keeping only a weak reference to
 * it. The activity registers itself with the UniNseSDK singleton in onCreate and clears that in
 * onDestroy. onKeyDown forwards some keys to the hosted fragment first; the default handling is
 * skipped when the SDK reports either of two launch modes.
 */
package com.minobex.ns.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.minobex.ns.base.recycler.fragment.BaseFragment;
import com.minobex.ns.model.SimpleBackPage;
import com.minobex.ns.service.interf.OnSendClickListener;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;

import java.lang.ref.WeakReference;

public class SimpleNoActionBarActivity extends AppCompatActivity implements OnSendClickListener {
    /**
     * Tag given to the hosted fragment in the container transaction.
     */
    public static final String TAG = "FLAG_TAG";
    // default page value
    public int mPageValue = -1;
    public final static String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public final static String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    /**
     * Null until initFromIntent runs, so getCurrentFragment and onKeyDown throw before then; get()
     * returns null once the fragment has been collected.
     */
    public WeakReference<Fragment> mFragment;

    public Fragment getCurrentFragment() {
        return mFragment.get();
    }

    /**
     * A null intent throws RuntimeException and an unknown page value throws
     * IllegalArgumentException; any failure while building or committing the fragment is printed
     * and rethrown as IllegalArgumentException, so onCreate fails.
     */
    public void initFromIntent(int pageValue, Intent data) {
        if (data == null) {
            throw new RuntimeException("you must provide a page info to display");
        }

        SimpleBackPage page = SimpleBackPage.getPageByValue(pageValue);
        if (page == null) {
            throw new IllegalArgumentException("can not find page by value:" + pageValue);
        }

        try {
            // Needs a public no-argument constructor; a class that is not a Fragment fails the
            // cast and lands in the catch below.
            Fragment fragment = (Fragment) page.getClz().newInstance();
            Bundle args = data.getBundleExtra(BUNDLE_KEY_ARGS);
            if (args != null) {
                fragment.setArguments(args);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace removes whatever the container already holds, so calling this again leaves
            // one page fragment.
            ft.replace(R.id.container, fragment, TAG);
            // The commit runs asynchronously and is allowed after state is saved, so the fragment
            // is not yet attached when this method returns.
            ft.commitAllowingStateLoss();

             mFragment=new WeakReference<>(fragment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + pageValue);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both send-listener callbacks are accepted and ignored.
     */
    @Override
    public void onClickFlagButton() {
    }

    @Override
    public void onClickSendButton(Editable editable) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature must be requested and the theme set before super.onCreate and
        // setContentView for them to apply.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        // -1 means unset, so a preset value wins over the intent; a missing extra gives 0, which
        // throws in initFromIntent if no page has that value.
        if (mPageValue == -1) {
            mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
        }
        initFromIntent(mPageValue, getIntent());
        // Registered only after the fragment commit, so a failing page never becomes the SDK's
        // current activity.
        UniNseSDK.getInstance().setmCurentActivityContext(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the SDK's hold on this activity once it is destroyed.
        UniNseSDK.getInstance().setmCurentActivityContext(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An unknown key code is passed to the fragment as a back press; instanceof is false when
        // the reference is empty.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            if (mFragment.get() instanceof BaseFragment) {
                ((BaseFragment) mFragment.get()).onBackPressed();
            }
        }

        // For these fragments the back key first goes to the fragment, then still falls through to
        // the default handling below.
        // (the fragments of these pages: BookIndexFragment, TouchLearnViewPageFragment, FmFragment,
        // NewPlayerFragment, NewKKbPlayerFragment and NewKBBookIndexFragment)
        SimpleBackPage page = SimpleBackPage.getPageByValue(mPageValue);
        // Unlike the branch above, this cast is unchecked, so these pages' fragments have to
        // extend BaseFragment and still be referenced.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                (page == SimpleBackPage.TOUCH_INDEX
                        || page == SimpleBackPage.TOUCH_VIEW_PAGE
                        || page == SimpleBackPage.TOUCH_FM
                        || page == SimpleBackPage.TOUCH_ANI_PLAYER
                        || page == SimpleBackPage.NEW_KB_TOUCH_ANI_PLAYER_OLD
                        || page == SimpleBackPage.NEW_KB_TOUCH_INDEX)) {
            ((com.minobex.ns.base.recycler.fragment.BaseFragment) mFragment.get()).onBackPressed();
        }

        // Returning false without calling super skips the default key handling, including the back
        // press that would close this activity.
        if (UniNseSDK.getInstance().isFromTongBuXue() || UniNseSDK.getInstance().isFromExercise()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
