package com.minobex.ns.ui;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syririx.xbase.utils.EyeProtectionController;
import com.syririx.xbase.utils.SPUtils;
import com.syririx.xwidget.OnMultiClickListener;
import com.minobex.ns.model.study.NewBookJson;
import com.minobex.ns.model.study.NewPageJson;
import com.minobex.ns.model.study.NewResObj;
import com.minobex.ns.model.study.RespMyBookList;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.adapter.DialogAdapter;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.ThreadUtils;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.dialog.NewTouchReadSettingDialog;
import com.minobex.ns.utils.ChannelUtils;
import com.minobex.ns.utils.NetworkUtils;
import com.minobex.ns.utils.RSAEncryptUtil;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.suke.widget.SwitchButton;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AActivity extends AppCompatActivity implements View.OnClickListener {
    public NewTouchReadSettingDialog touchReadSettingDialog;
    public RecyclerView moduleRv;
    public DialogAdapter dialogAdapter;
    public RelativeLayout moduleView,moduleRealView,exitwordRl;
    public ImageView moduleCloseView,mRecordIv2;
    public SwitchButton tbBolder,tbTrans,tbEye,tbBq;
    public RespMyBookList mMyRes;
    public Animation ImageRotateAnimation;
    private void requestBookConfigData(){
        Log.e("openbookx", "AA-->requestBookConfigData");
        String stringExtra = UniNseSDK.getInstance().getFileKey();
        String fileName = UniNseSDK.getInstance().getFilename();
        try {
            String decrypt = RSAEncryptUtil.getDecrypt(stringExtra, "YOUR_RSA_PRIVATE_KEY");
            UniNseSDK.getInstance().setAesKey(decrypt);
            // The book.json file name is an MD5 of "book.json" and the decrypted key, so each key
            // gets its own cached file name. The same key is appended again when the cached file
            // is read below.
            String dlJsonFileName = ResUNZip.MD5("book.json",decrypt);
            String dlJsonFileFullPath = DlManager.getInstance().getDownLoadPath() + File.separator + fileName + File.separator + dlJsonFileName;
            File file = new File(dlJsonFileFullPath);
            //判断当前有没有网
            if (!NetworkUtils.isNetworkConnected(this)) {
                Log.d("openbookx", "requestBookConfigData1111");
                if (file.exists()) {
                    Log.d("openbookx", "requestBookConfigData1222");
                    String bookjson = UniNseSDK.getInstance().getBookJsonData(dlJsonFileFullPath, dlJsonFileName+decrypt);
                    Log.d("openbookx", "requestBookConfigData-->bookjson " + bookjson);
                    NewBookJson newBookJson = null;
                    try {
                        newBookJson = JSON.parseObject(bookjson, NewBookJson.class);
                    } catch (Exception e) {
                        // A cached file that fails to parse ends setup silently. No catalog or
                        // page view is built, and the error is not logged.
                        return;
                    }
                    Log.d("openbookx", "requestBookConfigData-->bookjson 解析成功");
                    UniNseSDK.getInstance().setNewBookJson(newBookJson);
                    // The dictionary, word-module and picture-resource updates are skipped for the
                    // XINBIAOZHUNAPP channel only in this cached-file branch. The other two
                    // branches run them for every channel.
                    if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                        //处理词典相关
                        dealSearch(newBookJson);
                    }
                    //存bookjson
                    String bookJson = SPUtils.get(newBookJson.getBookid());
                    // The per-book preference entry is written only when it is empty, so a stored
                    // copy is never replaced by a newer one from this path.
                    if (StringUtils.isEmpty(bookJson)) {
                        SPUtils.put(newBookJson.getBookid(), bookjson);
                    }
                    // View setup is posted to the UI thread. This method and the OkHttp callback
                    // may run off it.
                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                        @Override
                        public void doOnUI() throws IOException {
                            // The page view is built before the catalog, which reads the same book
                            // json already set on the SDK.
                            initPageViewWithTongbuxue();
                            intBookCatalogView();
                            if (!ChannelUtils.getCHANNEL().equals("XINBIAOZHUNAPP")) {
                                if (checkWordResNeedUpdate()) {
                                    updataWordModule();
                                }
                                if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic() != null) {
                                    String icon = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic();
                                    // Picture resources are fetched when the game resources need
                                    // an update or the icon file has not been downloaded yet.
                                    if (checkDtdtResNeedUpdate() || !DlManager.getInstance().checkNewKbFileDownLoad(icon)) {
                                        createPicTask();
                                    }
                                }
                            }
                        }
                    });

                } else {
                    Log.e("openbookx", "requestBookConfigData33333");
                    // With no network and no cached file, the book json is taken from getUSERID().
                    // There is no local try here, so a parse failure or a null book falls through
                    // to the outer catch and nothing is shown.
                    String bookjson = UniNseSDK.getInstance().getUSERID();
                    Log.e("openbookx", "requestBookConfigData4444"+bookjson);
                    NewBookJson newBookJson = JSON.parseObject(bookjson, NewBookJson.class);
                    UniNseSDK.getInstance().setNewBookJson(newBookJson);
                    String bookJson = SPUtils.get(newBookJson.getBookid());
                    //处理词典相关
                    dealSearch(newBookJson);
                    if (StringUtils.isEmpty(bookJson)) {
                        //bookjson写入sp
                        SPUtils.put(newBookJson.getBookid(), bookjson);
                    }
                    ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                        @Override
                        public void doOnUI() throws IOException {
                            initPageViewWithTongbuxue();
                            intBookCatalogView();
                            if (checkWordResNeedUpdate()) {
                                updataWordModule();
                            }
                            if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic() != null) {
                                String icon = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic();
                                if (checkDtdtResNeedUpdate() || !DlManager.getInstance().checkNewKbFileDownLoad(icon)) {
                                    createPicTask();
                                }
                            }
                        }
                    });
                }
            } else {
                // The request gets both the plain hashed file name and the name with the key
                // appended, matching the names used by the cached-file branch.
                UniNseSDK.getInstance().requestBookJsonUrl(this, fileName, dlJsonFileName, dlJsonFileName+decrypt, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The response body can be read only once, so its string is kept and
                        // reused for parsing and storage.
                        String string = response.body().string();
                        Log.e("xnhh888",string);

                        // The raw response is stored under the single fixed key "book.jsonjson".
                        // It is overwritten on every fetch, whatever the book.
                        SPUtils.put("book.json" + "json", string);

                        NewBookJson newBookJson = null;
                        try {
                            newBookJson = JSON.parseObject(string, NewBookJson.class);
                            UniNseSDK.getInstance().setNewBookJson(newBookJson);
                            String bookJson = SPUtils.get(newBookJson.getBookid());
                            //处理词典相关
                            dealSearch(newBookJson);

                            // As in the offline branch, an existing per-book entry is kept and the
                            // fresh response is not saved over it.
                            if (StringUtils.isEmpty(bookJson)) {
                                //bookjson写入sp
                                SPUtils.put(newBookJson.getBookid(), string);
                            }
                            ThreadUtils.doOnUIThread(new ThreadUtils.UITask() {
                                @Override
                                public void doOnUI() throws IOException {
                                    initPageViewWithTongbuxue();
                                    intBookCatalogView();
                                    if (checkWordResNeedUpdate()) {
                                        updataWordModule();
                                    }
                                    if (UniNseSDK.getInstance().getNewBookJson() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon() != null && UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic() != null) {
                                        String icon = DlManager.getInstance().getDownLoadPath() + File.separator + UniNseSDK.getInstance().getFilename() + File.separator + UniNseSDK.getInstance().getNewBookJson().getGameIcon().getIconPic();
                                        if (checkDtdtResNeedUpdate() || !DlManager.getInstance().checkNewKbFileDownLoad(icon)) {
                                            createPicTask();
                                        }
                                    }
                                }
                            });
                        }catch (Exception e){
                        }
                    }
                });
            }
        } catch (Exception e1) {
        }
    }
    /**
     * 重新构建左侧对话框
     */
    private void intBookCatalogView()  {
        // Each call creates a new settings dialog and catalog adapter, replacing the previous
        // ones. Nothing happens when no book json has been set.
        NewBookJson newBookJson = UniNseSDK.getInstance().getNewBookJson();
        if (newBookJson != null) {
            touchReadSettingDialog = new NewTouchReadSettingDialog(this, AActivity.this);
            dialogAdapter = new DialogAdapter(AActivity.this, 0, AActivity.this, "", newBookJson.getCatalog(),moduleView);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);//获取像素值
            int mScreenWidth  = dm.widthPixels;//获取手机的宽
            int mScreenHeight = dm.heightPixels;
            ViewGroup.LayoutParams layoutParams = moduleRealView.getLayoutParams();
            // The panel takes 70% of the screen width on tablets and 80% elsewhere. For a 1080 px
            // wide screen that is 756 px on a tablet and 864 px otherwise. The height is always
            // the full screen height.
            if (XAPPdeviceUtil.isTabletDevice(AActivity.this)) {
                layoutParams.width = (int) (mScreenWidth * 0.7);
            }else{
                layoutParams.width = (int) (mScreenWidth * 0.8);
            }
            layoutParams.height = mScreenHeight;
            moduleRealView.setLayoutParams(layoutParams);

            moduleRv.setLayoutManager(new LinearLayoutManager(this));
            moduleRv.setAdapter(dialogAdapter);

            moduleCloseView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Closing only hides the module view. The adapter and its catalog stay in
                    // place.
                    moduleView.setVisibility(View.GONE);
                }
            });
            // The catalog is passed to the adapter's constructor and then set again through
            // setItems.
            dialogAdapter.setItems(newBookJson.getCatalog());
        }
    }

    /**
     * Returns true only when the page's module name maps to a resource object with index 0. A null
     * page, an empty or missing resobj map, or an unknown module all give false. The book json
     * itself must already be set, or this throws.
     */
    private boolean isFirstModule(NewPageJson page ){
        if (page == null) {
            return false;
        }
        String modulename = page.getModulename();
        //查看第一个模块
        HashMap<String, NewResObj> resobj = UniNseSDK.getInstance().getNewBookJson().getResobj();
        boolean firstModule = false;
        if (resobj != null && resobj.size() > 0) {
            NewResObj newResObj = resobj.get(modulename);
            if (newResObj != null) {
                if (newResObj.getIndex() == 0) {
                    firstModule = true;
                }
            }
        }
        return firstModule;
    }

    /**
     * A null name leaves the stored flag unchanged. Otherwise the flag is true only when the name
     * contains 初中 or 高中.
     */
    private void saveGroupName(String gname){
        if(gname!=null){
            boolean catlog=false;
            if(gname.contains("初中")||gname.contains("高中")){
                catlog=true;
            }else{
                catlog=false;

            }
            SharedPreferencesUtils.setBoolean(this,"group_name",catlog);
        }
    }

    private boolean isFree(String resname ){
        // Commas are stripped from the resource name before it is checked against the user's book
        // list.
        return NsData.hasBookRes(StringUtils.replace(resname,",",""),mMyRes,StudyTypeEnum.POINT);
    }

    /**
     * Replaces ASCII quotes, question and exclamation marks with full-width forms, and each hyphen
     * with two dashes. For example, "a-b?" becomes "a——b？". None of the replacements produce
     * characters that a later step matches, so the order does not matter. A null string throws.
     */
    private String replaceText(String str){
        return str.replaceAll("\\'","’")
                .replaceAll("\\\"","“")
                .replaceAll("\\?","？")
                .replaceAll("\\!","！")
                .replaceAll("\\-","——");
    }


    /**
     * Each switch gets its stored state before its listener is attached, so restoring the state
     * does not send broadcasts. The defaults are border on, translation off and note tips off.
     */
    private void setToggleBtn(){
        BaseAppContext.getInstance();
        if( BaseApplication.get("KEY_TOUCH_BOLDER",true)){
            tbBolder.setChecked(true);
        }else{
            tbBolder.setChecked(false);
        }
        tbBolder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                BaseAppContext.getInstance();
                BaseApplication.set("KEY_TOUCH_BOLDER",isChecked);
                // Each switch change is saved first and then broadcast, so that the touch-learning
                // screen can react.
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.borderchange");
                intent.putExtra("border",isChecked);
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });

        //翻译
        BaseAppContext.getInstance();
        if( BaseApplication.get("KEY_TRANS",false)){
            tbTrans.setChecked(true);
        }else{
            tbTrans.setChecked(false);
        }
        tbTrans.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                BaseAppContext.getInstance();
                BaseApplication.set("KEY_TRANS",isChecked);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.tab.transchange");
                intent.putExtra("trans",isChecked);
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });
        //护眼
        if(EyeProtectionController.getInstance().isEyeProtectOn()){
            tbEye.setChecked(true);
        }else{
            tbEye.setChecked(false);
        }
        //便签
        boolean isbianqianOn = SharedPreferencesUtils.getBoolean(this, "isbianqianOn", false);
        if(isbianqianOn){
            tbBq.setChecked(true);
        }else{
            tbBq.setChecked(false);
        }
        tbBq.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferencesUtils.setBoolean(AActivity.this,"isbianqianOn",isChecked);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.show.tip");
                intent.putExtra("isShowBq",isChecked);
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });

        //护眼
        tbEye.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                EyeProtectionController.getInstance().saveEyeProtectOn(isChecked);
                // Turning protection off applies level 0. Turning it on reapplies the saved level
                // to this window.
                EyeProtectionController.getInstance().setProtectionLevel(getWindow(), isChecked ? EyeProtectionController.getInstance().getProtectionLevel() : 0);
                Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.eye");
                UIHelper.sendBroadcast(AActivity.this,intent);
            }
        });
    }

    private void showExitView(String contents) {
        exitwordRl.setVisibility(View.VISIBLE);
        TextView exittv=exitwordRl.findViewById(R.id.tv_exit_word);
        exittv.setText(contents);
        // The exit view stays visible until the click handler runs. Repeated fast clicks go
        // through OnMultiClickListener.
        exitwordRl.findViewById(R.id.touch_exit_word_rl).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                exitWordOrKnowModule();
            }
        });

    }
    /**
     * 录制波纹
     */
    private void showCenterWave() {
        // The animation is reloaded on every call and replaces the one stored in the field.
        ImageRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.dynamic_anim_center);
        mRecordIv2.setBackgroundResource(R.mipmap.ic_dynamic_anim_center);
        mRecordIv2.startAnimation(ImageRotateAnimation);
    }
}
