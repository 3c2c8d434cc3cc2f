/*
 * Shows a keyword card built from a string map with title, entry, definition, picture and example
 * sections, each hidden when its text is blank. onCreateView inflates the layout and keeps the
 * views. setUiBeforShow fills them from mData, loads the picture with Glide from a resource
 * fetched through ResUNZip, and makes the title play the word's audio through AudioLoader. Picture
 * and audio resource names come from the page's text bean at anchor.sequence. Star modules of one
 * specific book id use separate star resource kinds, with a server fallback for the picture.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;
import com.norvivel.core.widget.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import app.tracker.api.click.ClickTrackAgent;

import java.util.Map;

public class KeyWordsDialog extends BaseDialog<KeyWordsDialog> {
    public TextView tvTitle;
    public ImageView ivPicture;
    public TextView tvDefinition;
    public TextView tvExample;
    public TextView tvFeatureBox;
    /**
     * Read by key in setUiBeforShow: title, entry, definition, imagePath and exampleList.
     */
    public Map<String, String> mData;
    public String bookId;
    public PageParams pageParam;
    /**
     * Local location handed to ResUNZip.getRes for every picture and audio lookup.
     */
    public String localPath;
    /**
     * One AudioLoader per dialog, created in the constructor and used by every title click.
     */
    public AudioLoader audioLoader;
    public Anchor anchor;
    public ImageView ivClose;
    public LinearLayout llFeature;
    public LinearLayout llDefinition;
    public LinearLayout llPicture;
    public LinearLayout llExample;
    public KeyWordsDialog(Context context
            , Map<String, String> mData
            , String bookId
            , PageParams pageParam
            , String localPath
            , Anchor anchor
    ) {
        super(context);
        this.mData = mData;
        this.bookId=bookId;
        this.pageParam=pageParam;
        this.localPath=localPath;
        audioLoader = new AudioLoader();
        this.anchor=anchor;
    }

    /**
     * Switches the title between idle and playing. 0 enables it with the su_laba icon on the
     * right, and 1 disables it with su_laba_playing so it cannot be tapped again mid-playback. Any
     * other value leaves it unchanged.
     */
    private void setBtnState(TextView textView, int position) {
        switch (position) {
            case 0:
                textView.setEnabled(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.su_laba, 0);
                break;
            case 1:
                textView.setEnabled(false);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.su_laba_playing, 0);
                break;
            default:
                break;
        }
    }
    @Override
    public View onCreateView() {
        // Sizes the dialog as fractions, 0.85 for width and 0.8 for height.
        widthScale(0.85f);
        heightScale(0.8f);
        // The views found below are kept in fields because setUiBeforShow fills them.
        View inflate = View.inflate(mContext, R.layout.dialog_key_words, null);
        tvTitle = inflate.findViewById(R.id.tv_title);
        llFeature = inflate.findViewById(R.id.ll_feature_box);
        tvFeatureBox = inflate.findViewById(R.id.feature_box);
        llDefinition = inflate.findViewById(R.id.ll_definition);
        tvDefinition = inflate.findViewById(R.id.definition);
        llPicture = inflate.findViewById(R.id.ll_picture);
        ivPicture = inflate.findViewById(R.id.picture);
        llExample = inflate.findViewById(R.id.ll_example);
        tvExample = inflate.findViewById(R.id.example);
        ivClose = inflate.findViewById(R.id.close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The title text goes through NsData.cleanKeywordTitleText, while the other sections use
        // cleanKeywordText before HTML parsing.
        tvTitle.setText(NsData.cleanKeywordTitleText(mData.get("title")));
        String featureStr = mData.get("entry");
        if (StringUtils.isBlank(featureStr)) {
            llFeature.setVisibility(View.GONE);
            tvFeatureBox.setVisibility(View.GONE);
        } else {
            llFeature.setVisibility(View.VISIBLE);
            tvFeatureBox.setVisibility(View.VISIBLE);
            // String concatenation turns the parsed result back into plain text, so only the text
            // of the HTML survives, not its styling.
            tvFeatureBox.setText("• Entry: " + Html.fromHtml(NsData.cleanKeywordText(featureStr)));
        }
        String definitionStr = mData.get("definition");
        if (StringUtils.isBlank(definitionStr)) {
            llDefinition.setVisibility(View.GONE);
            tvDefinition.setVisibility(View.GONE);
        } else {
            llDefinition.setVisibility(View.VISIBLE);
            tvDefinition.setVisibility(View.VISIBLE);
            tvDefinition.setText("• " + Html.fromHtml(NsData.cleanKeywordText(definitionStr)));
        }
        String picStr = mData.get("imagePath");
        if (StringUtils.isBlank(picStr)) {
            llPicture.setVisibility(View.GONE);
        } else {
            llPicture.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(picStr)) {
                try{
                    // Star modules of this one book id read the starwordp resource and fall back
                    // to a server URL when it is missing. Every other page reads wordp and loads
                    // whatever getRes returns.
                    if(pageParam.getBookId().equals("jh1_V2") && pageParam.getModuleName().contains("Star")){
                        Object res = ResUNZip.getRes(localPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes()
                                , pageParam.getBookId(), pageParam.getPageNo(), "starwordp", pageParam.getTextBean().get(anchor.sequence).getText());
                        // Both branches apply GlideRoundTransform with 10 and key the cache on
                        // picStr via signatureOf, so a different imagePath does not reuse an image
                        // cached for another.
                        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(BaseAppContext.getInstance().getApplicationContext(), 10));
                        if (res != null) {
                            Glide.with(BaseAppContext.getInstance().getApplicationContext()).load(res).apply(options)
                                    .apply(RequestOptions.signatureOf(new ObjectKey(picStr))).into(ivPicture);
                        } else {
                            // fall back to loading the picture from the server
                            String url = "https://books.example/ucenter/obs/" + bookId + "/" + pageParam.getPageNo()
                                    + "/wordp.nse?res=" + pageParam.getTextBean().get(anchor.sequence).getText()
                                    + "&token=" + UniNseSDK.getInstance().getSdkObsToken();
                            // The fallback URL names the page by bookId and page number, passes
                            // the text bean's text as res and appends the SDK's obs token.
                            Glide.with(BaseAppContext.getInstance().getApplicationContext()).load(url).apply(options)
                                    .apply(RequestOptions.signatureOf(new ObjectKey(picStr))).into(ivPicture);
                        }
                    }else {
                        Object res = ResUNZip.getRes(localPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes()
                                , pageParam.getBookId(), pageParam.getPageNo(), "wordp", pageParam.getTextBean().get(anchor.sequence).getText());
                        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(BaseAppContext.getInstance().getApplicationContext(), 10));
                        Glide.with(BaseAppContext.getInstance().getApplicationContext()).load(res).apply(options)
                                .apply(RequestOptions.signatureOf(new ObjectKey(picStr))).into(ivPicture);
                    }
                }catch (Exception e){
                    // Any lookup or loading error is only printed. The picture row stays visible
                    // because it was shown before the try.
                    e.printStackTrace();
                }
            }
        }
        String exampleStr = mData.get("exampleList");
        if (StringUtils.isBlank(exampleStr)) {
            llExample.setVisibility(View.GONE);
            tvExample.setVisibility(View.GONE);
        } else {
            llExample.setVisibility(View.VISIBLE);
            tvExample.setVisibility(View.VISIBLE);
            // Example items are split on "|" and blank ones are skipped, each becoming a bullet
            // line. For example, "sun| |moon" becomes "• sun<br>• moon<br>" before cleaning and
            // HTML parsing.
            String[] strings = StringUtils.split(exampleStr, "|");
            String exam = "";
            for (String item : strings) {
                if (StringUtils.isNotBlank(item)) {
                    exam += ("• " + item + "<br>");
                }
            }
            tvExample.setText(Html.fromHtml(NsData.cleanKeywordText(exam)));
        }

        // Starts in the idle state so the title can be tapped.
        setBtnState(tvTitle, 0);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                try{
                    // Disabled before the lookup, and only the completion callback sets it back to
                    // 0. If getRes, the String cast or play throws, the exception is just printed
                    // and the title stays disabled.
                    setBtnState(tvTitle, 1);
                    // Same branching as the picture: starworda for Star modules of this book id,
                    // worda otherwise, named by the text bean at anchor.sequence.
                    if(pageParam.getBookId().equals("jh1_V2") && pageParam.getModuleName().contains("Star")){
                        String wordfile=(String) ResUNZip.getRes(localPath,  UniNseSDK.getInstance().getSdkAppIdRes(),UniNseSDK.getInstance().getSdkAppKeyRes()
                                ,pageParam.getBookId(),pageParam.getPageNo(),"starworda", pageParam.getTextBean().get(anchor.sequence).getText());
                        audioLoader.play(wordfile, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setBtnState(tvTitle, 0);
                            }
                        });
                    }else {
                         String wordfile=(String) ResUNZip.getRes(localPath,  UniNseSDK.getInstance().getSdkAppIdRes(),UniNseSDK.getInstance().getSdkAppKeyRes()
                                 ,pageParam.getBookId(),pageParam.getPageNo(),"worda", pageParam.getTextBean().get(anchor.sequence).getText());
                         audioLoader.play(wordfile, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setBtnState(tvTitle, 0);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTrackAgent.trackClick(v);
                dismiss();
            }
        });
    }
}
