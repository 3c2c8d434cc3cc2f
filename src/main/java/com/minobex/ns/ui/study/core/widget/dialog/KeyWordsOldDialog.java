/*
 * Shows a dictionary-style keyword card from a list of KeyWordsParams entries, rendered as one
 * plain text block. onCreateView inflates the layout and keeps the views. setUiBeforShow titles
 * the card with the first entry's word and writes the phonetic, category and sense lines into
 * tvFeatureBox. It also lets the title play the word's audio from the worda resource through
 * AudioLoader, named by the page's text bean at anchor.sequence.
 */
package com.minobex.ns.ui.study.core.widget.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.ns.model.study.touch.KeyWordsParams;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.service.NsData;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.widget.anchor.view.Anchor;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.sdk.UniNseSDK;
import com.minobex.sdkns.R;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.flyco.dialog.widget.base.BaseDialog;

import app.tracker.api.click.ClickTrackAgent;

import java.util.List;

public class KeyWordsOldDialog extends BaseDialog<KeyWordsDialog> {
    public TextView tvTitle;
    public ImageView ivPicture;
    public TextView tvDefinition;
    public TextView tvExample;
    public TextView tvFeatureBox;
    /**
     * Ordered entries; the first one supplies the title.
     */
    public List<KeyWordsParams> mData;
    public String bookId;
    public PageParams pageParam;
    public String localPath;
    public AudioLoader audioLoader;
    public Anchor anchor;
    public ImageView ivClose;
    public LinearLayout llFeature;
    public LinearLayout llDefinition;
    public LinearLayout llPicture;
    public LinearLayout llExample;
    public KeyWordsOldDialog(Context context
            , List<KeyWordsParams> mData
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
     * 0 enables the title with the su_laba icon, and 1 disables it with su_laba_playing while
     * audio plays. Other values do nothing.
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
        // Sizes the dialog as fractions, 0.85 for width and 0.8 for height, before inflating
        // dialog_key_old_words.
        widthScale(0.85f);
        heightScale(0.8f);
        View inflate = View.inflate(mContext, R.layout.dialog_key_old_words, null);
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
        StringBuffer stringBuffer=new StringBuffer();
        String phonetic;
        // With an empty list nothing is filled in, and neither the title nor the close button gets
        // a listener.
        if(mData.size()>0){
            tvTitle.setText(NsData.cleanKeywordTitleText(mData.get(0).getWord()));
            for(int i=0;i<mData.size();i++){
                phonetic=mData.get(i).getPhonetic();
                List<KeyWordsParams.Category> category=mData.get(i).getCategory();

                // Each entry opens with a header line made of the first entry's word, a space and
                // that entry's phonetic.
                stringBuffer.append(mData.get(0).getWord()+" "+phonetic+"\n");
                for(int j=0;j<category.size();j++){
                    String cat=category.get(j).getCat();
                    // A category with an empty name adds no header line. Otherwise the name ends
                    // with a period on its own line.
                    if(!StringUtils.isEmpty(cat)){
                        stringBuffer.append(cat+".\n");
                    }
                    List<KeyWordsParams.Category.Sense> sense=category.get(j).getSenseList();
                    for(int m=0;m<sense.size();m++){
                       String gram=sense.get(m).getGram();
                       String description=sense.get(m).getDescription();
                       String senseId=sense.get(m).getSenseId();
                       // A lone sense prints gram plus description, while several senses are each
                       // prefixed by senseId with no separator. For example, senses "1" and "2"
                       // with gram "n. " give "1n. apple" and "2n. tree".
                       if(sense.size()==1){
                           stringBuffer.append(gram+description+"\n");
                       }else{
                          stringBuffer.append(senseId+gram+description+"\n");
                       }
                    }
                }
            }
            // Set as plain text, so the newlines separate lines and no HTML is parsed.
            tvFeatureBox.setText(stringBuffer.toString());

            setBtnState(tvTitle, 0);
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTrackAgent.trackClick(v);
                    try{
                        // Disabled until the completion callback restores it. If the lookup, cast
                        // or play throws, the error is only printed and the title stays disabled.
                        setBtnState(tvTitle, 1);
                        // Always the worda resource, named by the text bean at anchor.sequence on
                        // this page.
                        String wordfile=(String) ResUNZip.getRes(localPath,  UniNseSDK.getInstance().getSdkAppIdRes(),UniNseSDK.getInstance().getSdkAppKeyRes()
                                ,pageParam.getBookId(),pageParam.getPageNo(),"worda", pageParam.getTextBean().get(anchor.sequence).getText());
                        audioLoader.play(wordfile, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setBtnState(tvTitle, 0);
                            }
                        });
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
}
