/*
 * Drives three audio playback modes for a point-reading book page: continuous play through a
 * page's sentences, follow-read looping between a chosen start and end sentence, and repeating a
 * single sentence. Each mode plays one clip through an AudioLoader and, from the clip's completion
 * callback, posts a delayed Message to the shared handler, which plays the next clip and so keeps
 * the chain going. Every step first checks the shared flags status, isPause and isInsert, so
 * changing these flags stops or diverts a running chain. Page data comes from pointAudioParamsMap,
 * keyed by a page's real number, and all UI updates go out as broadcasts through UIHelper.
 * setMcontext must be called before any play method, because each one returns early or skips
 * broadcasting while the context is null.
 */
package com.minobex.ns.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minobex.ns.model.study.RespBookPageConfig;
import com.minobex.ns.model.study.StudyTypeEnum;
import com.minobex.ns.model.study.touch.PageParams;
import com.minobex.ns.model.study.touch.PointAudioParams;
import com.minobex.ns.ui.UIHelper;
import com.minobex.ns.ui.study.core.utils.ResUNZip;
import com.minobex.ns.ui.study.core.utils.download.DlManager;
import com.minobex.ns.ui.study.core.widget.anchor.view.AudioLoader;
import com.minobex.ns.ui.study.core.widget.dialog.NewDownLoadDialog;
import com.minobex.ns.ui.study.ui.fm.model.BookInfo;
import com.minobex.ns.ui.study.ui.fm.storage.db.DBManager;
import com.minobex.ns.utils.SharedPreferencesUtils;
import com.minobex.ns.utils.XAPPdeviceUtil;
import com.minobex.sdk.UniNseSDK;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 *  标准点读音频管理类（单例）
 *
 *  管理连续播放、跟读播放和单句播放，并通过广播通知UI层刷新。
 */
public class NewStandantPointAudioManager {

    /**
     * Context used for preferences, broadcasts, download paths and audio focus; most methods
     * return early while it is null, and onDestroy sets it back to null.
     */
    public Context mcontext;

    /**
     * Single player shared by all modes; each play method stops it before starting a new clip and
     * creates it if it is null.
     */
    public AudioLoader audioLoader;
    /**
     * Holds the last download dialog shown by checkIsFreeAndDownLoad when a page's book is not
     * downloaded.
     */
    public NewDownLoadDialog newDownLoadDialog;

    //播放地址的拼串
    public final String onLinePlayAudio="https://audio-cdn.example/books/jh1_V2/audio/";
    //标记
    public int status=-1;



    //跟读启始页
    public PageParams startParams;
    //当前页
    public PageParams currentReReadParams;
    //跟读结束页
    public PageParams endParams;


    //跟读启始页的语音
    public String startReReadVoicePath;

    //跟读结束页的语音
    public String endReReadVoicePath;

    /**
     * Local resource directory for the page currently being follow-read, built as the book's
     * download directory, a file separator, then the page's zip tag; ResUNZip.getRes resolves
     * follow-read sentence audio from it.
     */
    public String reReadLocalResPath;


    /**
     * Page that continuous play is on; its real number is the key into pointAudioParamsMap, and
     * stopAllStatus clears it so that queued continuous steps are dropped.
     */
    public PageParams curentPageParams;

    //点读结构
    public HashMap<String, PointAudioParams> pointAudioParamsMap;


    //每页间隔的时间
    public final int mInterTime = 1000;

    /**
     * Delay in milliseconds used between clips when the "intervalmoduletime" preference is 0; any
     * other value is read as seconds and multiplied by 1000, so a setting of 2 waits 2000 ms.
     */
    public final int mFirstInterTime = 300;



    /**
     * Local resource directory for the continuous-play page, set by playCointuneRead,
     * checkStartPosForCointuneRead and the page-taking insert, and read when the next sentence's
     * path is resolved.
     */
    public String localResPath;


    /**
     * Path of the sentence being repeated in single-sentence mode; stopAllStatus nulls it, which
     * stops the completion callback from scheduling another repeat.
     */
    public String mSingleReadVoicePath;

    /**
     * Flag kept only through its getter and setter here.
     */
    public boolean isTranslate=false;

    /**
     * Raised while an insert is searching for a sentence; a queued continuous-play step that fires
     * in the meantime returns without playing.
     */
    public boolean isInsert=false;

    /**
     * When true, each handler step returns early, and completion callbacks do not queue the next
     * message, so a running chain stops at the current clip.
     */
    public boolean isPause=false;


    /**
     * Translation display flag, read and written through its accessors and reset to false by
     * onDestroy.
     */
    public boolean isShowTranslate=false;





    /**
     * Sentence list of the continuous-play page; an item's index is the "id" carried in
     * continuous-play messages, and reaching the last index moves to the next page.
     */
    public List<RespBookPageConfig.SrcClickReadBean> mSrcClicklist;
    /**
     * Sentence list of the page currently being follow-read; playReReadAudio advances through it
     * by index and turns the page after its last item.
     */
    public List<RespBookPageConfig.SrcClickReadBean> mReReadCurrentSrcClicklist;
    /**
     * Page position of the follow-read start point; sortReReadData compares it with endReReadPos
     * to keep the start ahead of the end.
     */
    public int startReReadPos=0;
    /**
     * Page position of the follow-read end point, compared with startReReadPos when sortReReadData
     * orders the two points.
     */
    public int endReReadPos=0;
    /**
     * Set back to true by stopAllStatus; otherwise it is only read and written through its
     * accessors.
     */
    public boolean isNeedClearStartAndEndPoint=true;


    /**
     * Index of the start sentence within its page's list; startReRead uses it in place of the path
     * match whenever it falls inside the list.
     */
    public int startReReadSequence;

    /**
     * Index of the end sentence within its page's list; when the end file is local, the loop back
     * to the start happens only at this index.
     */
    public int endReReadSequence;

    //连续播放下一条
    public final int MODULE_CONTINUE_READ_ITEM_CHANGE=1;
    //暂停播放
    public final int MODULE_READ_ITEM_PAUSE=2;
    //单句重复播放
    public final int MODULE_SINGLE_READ_ITEM_CHANGE=3;
    //跟读下一条
    public final int MODULE_REREAD_ITEM_CHANGE=4;

    //翻到下一页
    public final int MODULE_READ_NEXTPAGE_CHANGE=5;
    //跟读回到起点
    public final int MODULE_REREAD_START_CHANGE=6;


    /**
     * Lazily builds the one shared manager; the method is already synchronized, so the inner
     * double check adds no further guarding.
     */
    public static synchronized NewStandantPointAudioManager getInstance() {
        if (mNewStandantPointAudioManager == null) {
            synchronized (NewStandantPointAudioManager.class) {
                if (mNewStandantPointAudioManager == null) {
                    mNewStandantPointAudioManager = new NewStandantPointAudioManager();
                }
            }
        }
        return mNewStandantPointAudioManager;
    }

    /**
     * Instance returned by getInstance, created on its first call.
     */
    public static NewStandantPointAudioManager mNewStandantPointAudioManager;

    /**
     * audioLoader is still null when this runs, so the player is created later on demand by
     * getAudioLoader or the play methods; status starts at 0, the idle value that the handler
     * cases reject.
     */
    public NewStandantPointAudioManager() {
        if (audioLoader != null) {
            audioLoader = new AudioLoader();
        }

        status=0;

    }

    /**
     * Creates the page map on first use; a second entry for the same real-page key replaces the
     * first.
     */
    public void setPointAudioParams(String key,PointAudioParams pointAudioParams){

        if(pointAudioParamsMap==null){
            pointAudioParamsMap=new HashMap<>();
        }
        pointAudioParamsMap.put(key,pointAudioParams);

    }

    /**
     *  从当前页开始连续播放
     */
    public void StartPosForCointuneRead(){

        // Without a context neither the preferences nor the players can be reached, so nothing
        // starts.
        if(mcontext==null){
            return;
        }
        // Reads the anchor path, but playback still begins at the first sentence of the current
        // page because playCointuneRead does not use it.
        String readPath= SharedPreferencesUtils.getString(mcontext, "continuereadmoduleanchorpath","");


        playCointuneRead();

    }

    /**
     *  播放音频前的预处理
     *
     */
    public void checkStartPosForCointuneRead() {

        // Resume entry for continuous play: it looks for the sentence whose path was last saved by
        // playContinueItem and resumes there, otherwise starts from the page's first sentence.
        if(mcontext==null){
            return;
        }
        String readPath= SharedPreferencesUtils.getString(mcontext, "continuereadmoduleanchorpath","");

        // When nothing has been saved under the anchor key, play simply starts from the first
        // sentence.
        if(readPath.equals("")){
            playCointuneRead();
            return;
        }


        // Does nothing at all if the map, the current page or its page number is missing.
        if (pointAudioParamsMap != null && curentPageParams != null && curentPageParams.getPageNo() != null) {

            // The lookup uses the real number even though the guard checks the page number, so an
            // unknown real number leaves pointAudioParams null and nothing plays.
            PointAudioParams pointAudioParams = pointAudioParamsMap.get(curentPageParams.getRealNo());

            if(pointAudioParams!=null&&pointAudioParams.getRespBookPageConfig()!=null){

                mSrcClicklist=pointAudioParams.getRespBookPageConfig().getSrClickRead();

                // Stored in the field because later steps resolve the next sentence from the same
                // directory.
                localResPath = DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag();

                if(mSrcClicklist!=null&&mSrcClicklist.size()>0){

                    //如果找到一样的path就停止遍历，取得对应的position
                    //否则还用最初的pos进行播放，
                    int s=-1;
                    // Resolves each sentence's playable path the same way playback does, so that a
                    // saved path can be compared string for string.
                    for (int i = 0; i < mSrcClicklist.size(); i++) {
                        String srcpaths="";
                    try {
                        // Pages whose module name is exactly "Star" stream from the
                        // onLinePlayAudio prefix plus the item's audio name; all other pages
                        // resolve a local path from the unzipped resources.
                        if (curentPageParams.getModuleName().equals("Star")) {

                            srcpaths = onLinePlayAudio+mSrcClicklist.get(i).getAudio();
                            Log.e("qishangdata",srcpaths);
                        } else {
                            // ResUNZip.getRes is given the resource directory, the SDK app id and
                            // key resources, the book, the page, the "audio" resource kind and the
                            // item's audio name, and its result is cast to String.
                            srcpaths = (String) ResUNZip.getRes(localResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pointAudioParams.getPageParams().getBookId(), pointAudioParams.getPageParams().getPageNo(), "audio", mSrcClicklist.get(i).getAudio());
                        }

                        // The first match wins; an item whose resolution throws is skipped by the
                        // empty catch below.
                        if(srcpaths.equals(readPath)){
                            s=i;
                            break;
                        }
                    }catch (Exception e){

                    }

                    }
                    // A match hands over to insertAndPlayCotinueRead, which searches again and
                    // plays from that index; no match restarts the page from its first sentence.
                    if (s!=-1){
                        insertAndPlayCotinueRead(readPath);
                    }else {

                        playCointuneRead();
                    }
                }else {

                    playCointuneRead();
                }

            }

        }

    }

    /**
     *  清除所有播放状态及跟读的起止点
     */
    public void stopAllStatus() {
        // Clears follow-read and continuous-play state but leaves queued handler messages alone;
        // those still fire, and status 0 or the nulled page makes them return without playing.
        isNeedClearStartAndEndPoint=true;
        // Stops the current clip before the state it depends on is cleared.
        stopPlay();
        status = 0;
        startParams = null;
        currentReReadParams = null;
        endParams = null;
        startReReadVoicePath = null;
        endReReadVoicePath = null;
        reReadLocalResPath = null;
        curentPageParams = null;
        mSrcClicklist = null;
        isInsert = false;
        startReReadPos = 0;
        endReReadPos = 0;
        mReReadCurrentSrcClicklist = null;
        endReReadSequence = 0;
        startReReadSequence = 0;
        // Clearing this stops the single-sentence completion callback from queueing another
        // repeat.
        mSingleReadVoicePath = null;


        // Tells the UI to hide the translation; it is skipped when the context is already gone.
        if (mcontext != null) {
            Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.hide.translate");
            UIHelper.sendBroadcast(mcontext, intent);
        }
    }


    /**
     *  处理各播放模式的定时消息
     */
    public Handler handler=new Handler(){

        // The no-argument Handler binds to the Looper of the thread that first builds the
        // singleton, so every scheduled step runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            // Every case except the pause first checks isPause and the idle status values 0 and
            // -1, so stopping or pausing makes any delayed message still in the queue harmless.
            super.handleMessage(msg);

            switch (msg.what){
                case MODULE_CONTINUE_READ_ITEM_CHANGE:

                    // An insert in progress owns playback, so this queued continuous step is
                    // dropped.
                    if(isInsert){
                        return;
                    }

                    if(isPause){
                        return;
                    }

                    // Status 0 or -1 means no mode is active.
                    if(status==0||status==-1){

                        return ;
                    }
                    Bundle bundle=msg.getData();
                    String respath=bundle.getString("respath");
                    int id=bundle.getInt("id");
                    RespBookPageConfig.TextBean textBean= (RespBookPageConfig.TextBean) bundle.getSerializable("textbean");
                    Intent translate= new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");

                    // The page may have been cleared by stopAllStatus after this message was
                    // queued.
                    if(curentPageParams==null||curentPageParams.getPageNo()==null){
                        return;
                    }

                    // The UI moves the highlight before the clip starts, using the sentence
                    // coordinates and translation carried in the message.
                    translate.putExtra("textbean", textBean);
                    translate.putExtra("pageNo", curentPageParams.getPageNo());
                    UIHelper.sendBroadcast(mcontext, translate);


                    // playContinueItem also saves this path as the resume anchor and queues the
                    // step after it.
                    playContinueItem(id, respath);

                    break;
                // Pausing has no status or isPause check, so it applies whatever mode is active.
                case MODULE_READ_ITEM_PAUSE:
                    if(audioLoader!=null&&audioLoader.getMediaPlayer()!=null){
                        audioLoader.getMediaPlayer().pause();
                    }
                    break;
                case MODULE_SINGLE_READ_ITEM_CHANGE:
                    if(isPause){
                        return;
                    }

                    if(status==0||status==-1){

                        return ;
                    }
                    // Status 3 is single-sentence mode; a repeat is skipped if something is
                    // already playing, so a repeat never cuts off another clip.
                    if(status==3){
                        if(audioLoader!=null&&audioLoader.getMediaPlayer()!=null&&!audioLoader.getMediaPlayer().isPlaying()){
                            Bundle singleRead=msg.getData();
                            String singleReadPath=singleRead.getString("respath");
                            String trans=singleRead.getString("trans");
                            // The repeat plays the same path again, whose completion queues the
                            // next repeat, so the sentence loops until status changes or isPause
                            // is set.
                            playSingleRead(singleReadPath,trans);
                            Intent translateView= new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.show.translateview");
                            translateView.putExtra("trans",trans);
                            UIHelper.sendBroadcast(mcontext, translateView);
                        }
                    }
                    break;
                case MODULE_REREAD_ITEM_CHANGE:
                    if(isPause){
                        return ;
                    }

                    if(status==0||status==-1){
                        return ;
                    }
                    // A follow-read step needs the current page, its page number and an end page,
                    // since playReReadAudio compares the current page against the end page.
                    if(currentReReadParams!=null&&currentReReadParams.getPageNo()!=null&&endParams!=null){
                        Bundle bundle1=msg.getData();
                        String respath1=bundle1.getString("respath");

                        int id1=bundle1.getInt("id");
                        RespBookPageConfig.TextBean textBean1= (RespBookPageConfig.TextBean) bundle1.getSerializable("textbean");
                        Intent translate1= new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                        translate1.putExtra("textbean", textBean1);
                        translate1.putExtra("pageNo", currentReReadParams.getPageNo());
                        UIHelper.sendBroadcast(mcontext, translate1);
                        // Plays the sentence at index id1, and its completion decides between the
                        // next sentence, the next page and the loop back to the start.
                        playReReadAudio(id1,respath1);
                    }
                    break;
                case MODULE_READ_NEXTPAGE_CHANGE:
                    if(isPause){
                        return ;
                    }
                    if(status==0||status==-1){

                        return ;
                    }
                    // In landscape two pages are shown at once, so the left page hands over to the
                    // right page without a page turn.
                    if(XAPPdeviceUtil.isLandscrope(getMcontext())){
                        //横屏时左页播完继续播放右页，右页播完翻页
                            if(status==1){
                                // Example: real number 4 is even, so the left page; if key "5" is
                                // in the map, playback moves to page 5 instead of turning the
                                // page.
                                int realNo=Integer.parseInt(curentPageParams.getRealNo());
                                if(realNo%2==0&&pointAudioParamsMap.get((realNo+1)+"")!=null){
                                    //说明是左页，需要是获取当前配置的右页
                                    PointAudioParams pointAudioParams=pointAudioParamsMap.get((realNo+1)+"");


                                    // If the right page's book is downloaded, both the
                                    // continuous-play and follow-read pages move to it and its
                                    // first sentence plays; otherwise the pages move but the UI is
                                    // told to show the paused state while the download dialog is
                                    // open.
                                    if(checkIsFreeAndDownLoad(pointAudioParams.getPageParams())){
                                        setCurentPageParams(pointAudioParams.getPageParams());
                                        setCurrentReReadParams(pointAudioParams.getPageParams());
                                        playCointuneRead();
                                    }else {
                                        setCurentPageParams(pointAudioParams.getPageParams());
                                        setCurrentReReadParams(pointAudioParams.getPageParams());
                                        Intent intent=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
                                        intent.putExtra("ispausemodulestate",true);
                                        UIHelper.sendBroadcast(mcontext,intent);
                                    }


                                }else{

                                    //说明是右页或右页缺失 直接进行翻页
                                    Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.touch.point.nextpage");
                                    // An odd real number, or an even one with no right-hand entry,
                                    // turns the page; the broadcast itself starts no audio.
                                    UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);
                                }

                            }else if(status==2){

                                // Status 2 is follow-read; an even real number continues on the
                                // right page of the same spread.
                                int realNo=Integer.valueOf(currentReReadParams.getRealNo()).intValue();
                                if(realNo%2==0){

                                    continueReReadforLandscrope();

                                }else{

                                    // From a right page the page is turned first, then
                                    // continueReReadforLandscrope looks up real number plus one,
                                    // which is the left page of the next spread.
                                    Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.touch.point.nextpage");
                                    UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);
                                    continueReReadforLandscrope();
                                }
                            }

                    }else{

                        // In portrait every page end just broadcasts a page turn.
                        Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.touch.point.nextpage");
                        UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);
                    }
                    break;
                case MODULE_REREAD_START_CHANGE:

                    if(isPause){
                        return ;
                    }
                    if(status==0||status==-1){
                        return ;
                    }
                    // The UI jumps back to the start page, then follow-read restarts at the start
                    // point; passing 0 leaves the "rereadfirst" extra off the highlight broadcast.
                    jumpToStartReReadPage();
                    currentReReadParams=startParams;
                    startReRead(0);
                    break;
            }

        }
    };

    /**
     * Only broadcasts the jump; the start page itself is restored by the caller.
     */
    public void jumpToStartReReadPage() {

        if(mcontext!=null){
            Intent jumpPage=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.start.reread.change.sound");

            UIHelper.sendBroadcast(mcontext,jumpPage);
        }
    }

    /**
     * Keeps the start point ahead of the end point: an earlier page position returns at once; the
     * same position compares sentence sequences; a later position always swaps.
     */
    public void sortReReadData() {
        //重新排序下开始和结束的位置
        if(startReReadPos<endReReadPos){
            return;

        }else if(startReReadPos==endReReadPos){

            // Example: both points on position 4 with start sequence 6 and end sequence 2, so the
            // points are swapped and sentence 2 becomes the start.
            if(startReReadSequence<=endReReadSequence){
                return;
            }else{

                changeReReadData();
            }

        }else if(startReReadPos>endReReadPos){

            // Example: start position 5 and end position 3, so the start and end values are
            // exchanged.
            changeReReadData();

        }

    }

    /**
     *  单句播放，播放完成后在单句模式下按间隔时间重复播放
     */
    public void playSingleRead(String singleReadVoicePath,String trans) {

        // Nothing plays and nothing repeats without a context.
        if (mcontext == null) {
            return;
        }

        // Stored in the field because the completion callback and stopAllStatus both read it.
        mSingleReadVoicePath=singleReadVoicePath;

        if(audioLoader==null){

            audioLoader=new AudioLoader();
        }else{

            audioLoader.stop();
        }

        // A path containing "http" is streamed; otherwise it must be an existing local file, and
        // if it is neither, nothing plays and no repeat is queued.
        if(mSingleReadVoicePath.contains("http")){
            try {
                AudioManager audioManager = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // Requests transient audio focus on the music stream without a focus listener
                // before each clip.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioLoader.play(mSingleReadVoicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // A repeat is queued only while still in single-sentence mode and not
                            // paused; the message carries the same path and translation so the
                            // handler can replay and re-show it.
                            if (status == 3&&!isPause) {
                                //说明播放完成了这一条，需要为这一条单独弄个计时器
                                Message message = new Message();
                                message.what = MODULE_SINGLE_READ_ITEM_CHANGE;
                                Bundle bundle=new Bundle();
                                bundle.putString("respath",mSingleReadVoicePath);
                                bundle.putString("trans",trans);
                                message.setData(bundle);
                                // The interval is read again on each completion, so a changed
                                // setting applies from the next repeat.
                                int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if(mSingleReadVoicePath!=null){

                                    if (time ==0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    }else{
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                });
            } catch (Exception e) {

            }

        }else if(new File(mSingleReadVoicePath).exists()){
            try {
                AudioManager audioManager = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioLoader.play(mSingleReadVoicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            if (status == 3&&!isPause) {
                                //说明播放完成了这一条，需要为这一条单独弄个计时器
                                Message message = new Message();
                                message.what = MODULE_SINGLE_READ_ITEM_CHANGE;
                                Bundle bundle=new Bundle();
                                bundle.putString("respath",mSingleReadVoicePath);
                                bundle.putString("trans",trans);
                                message.setData(bundle);
                                int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if(mSingleReadVoicePath!=null){

                                    if (time ==0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    }else{
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }
                                }
                            }




                        }catch (Exception e){

                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }







    /**
     * Swaps every start and end pair together (pages, voice paths, positions, sequences) so that
     * the two points stay consistent, then points the current follow-read page at the new start.
     */
    public void changeReReadData() {

        PageParams pageParams = startParams;
        startParams = endParams;
        endParams = pageParams;


        String startReReadVoicePath_temp = startReReadVoicePath;
        startReReadVoicePath = endReReadVoicePath;
        endReReadVoicePath = startReReadVoicePath_temp;

        int startReReadPos_temp = startReReadPos;
        startReReadPos = endReReadPos;
        endReReadPos = startReReadPos_temp;

        int startReReadSequence_temp = startReReadSequence;
        startReReadSequence = endReReadSequence;
        endReReadSequence = startReReadSequence_temp;

        currentReReadParams = startParams;

    }

    /**
     * Starts follow-read from the start point on currentReReadParams, which must already be that
     * page; an isSerialData of 1 adds "rereadfirst" to the highlight broadcast.
     */
    public void startReRead(int isSerialData) {
        if (pointAudioParamsMap != null && currentReReadParams != null) {


            PointAudioParams pointAudioParams = pointAudioParamsMap.get(currentReReadParams.getRealNo());

            if(pointAudioParams!=null&&pointAudioParams.getBookInfo()!=null&&mcontext!=null){
                // Recomputed per page because playReReadAudio resolves the following sentences
                // from this directory.
                reReadLocalResPath = DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag();

                if(pointAudioParams!=null&&pointAudioParams.getRespBookPageConfig()!=null){

                    // Loads the page's sentence list, which the completion callbacks then advance
                    // through by index.
                    mReReadCurrentSrcClicklist=pointAudioParams.getRespBookPageConfig().getSrClickRead();

                    if(mReReadCurrentSrcClicklist!=null&&mReReadCurrentSrcClicklist.size()>0){
                        //先找到起始语音对应的点
                        int pos = -1;

                        // There is no break, so when several items resolve to the start voice
                        // path, the last one is kept in pos.
                        for (int i = 0; i < mReReadCurrentSrcClicklist.size(); i++) {
                            String srcpaths = "";

                            try {
                                // Here the online case is chosen when the module name contains
                                // "Star", not only when it equals it.
                                if (currentReReadParams.getModuleName().contains("Star")) {
                                    srcpaths = onLinePlayAudio+mReReadCurrentSrcClicklist.get(i).getAudio();
                                } else {
                                    srcpaths = (String) ResUNZip.getRes(reReadLocalResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pointAudioParams.getPageParams().getBookId(), pointAudioParams.getPageParams().getPageNo(), "audio", mReReadCurrentSrcClicklist.get(i).getAudio());
                                }

                                if (srcpaths.equals(this.startReReadVoicePath)) {

                                    pos = i;

                                }

                            } catch (Exception e) {
                            }
                        }

                        //找到点之后刷新视图并开始播放

                        if (mReReadCurrentSrcClicklist.size()>this.startReReadSequence){

                            RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                            textBean.setX(mReReadCurrentSrcClicklist.get(startReReadSequence).getX());
                            textBean.setY(mReReadCurrentSrcClicklist.get(startReReadSequence).getY());
                            textBean.setTranslate(mReReadCurrentSrcClicklist.get(startReReadSequence).getTranslate());
                            textBean.setCid(mReReadCurrentSrcClicklist.get(startReReadSequence).getAudio());
                            Intent speak = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                            speak.putExtra("textbean", textBean);
                            speak.putExtra("pageNo", currentReReadParams.getPageNo());
                            if(isSerialData==1){
                                speak.putExtra("rereadfirst",true);
                            }
                            UIHelper.sendBroadcast(mcontext, speak);
                        // Both branches play startReReadVoicePath; only the index that decides the
                        // next sentence differs.
                        playReReadAudio(startReReadSequence,startReReadVoicePath);

                        }else  if(pos!=-1){

                            RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                            textBean.setX(mReReadCurrentSrcClicklist.get(pos).getX());
                            textBean.setY(mReReadCurrentSrcClicklist.get(pos).getY());
                            textBean.setTranslate(mReReadCurrentSrcClicklist.get(pos).getTranslate());
                            textBean.setCid(mReReadCurrentSrcClicklist.get(pos).getAudio());
                            Intent speak = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                            speak.putExtra("textbean", textBean);
                            speak.putExtra("pageNo", currentReReadParams.getPageNo());
                            if(isSerialData==1){
                                speak.putExtra("rereadfirst",true);
                            }
                            UIHelper.sendBroadcast(mcontext, speak);
                            playReReadAudio(pos,startReReadVoicePath);
                        }
                    }

                }

            }

        }

    }

    /**
     * Plays one follow-read sentence and, on completion, queues one of three next steps: the loop
     * back to the start point, the next sentence on this page, or the next page.
     */
    public void playReReadAudio(int currentIndex,String voicePath) {

        try {

            if(mcontext==null){
                return ;
            }
            AudioManager audioManager = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Requests transient focus before stopping the old clip and starting the new one.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if(audioLoader==null){
                audioLoader=new AudioLoader();

            }else{
                audioLoader.stop();
            }


            // Streamed and local paths differ only in how strictly the end point is detected.
            if(voicePath.contains("http")){

                // For streamed audio the end point is the end page together with the end voice
                // path; the index is not checked.
                if(currentReReadParams.getPageNo()!=null&&currentReReadParams.getPageNo()!=null&&currentReReadParams.getPageNo().equals(endParams.getPageNo())&&voicePath.equals(endReReadVoicePath)){
                    //到了结束点，播放完后回到起点
                    audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Message message = new Message();
                            message.what = MODULE_REREAD_START_CHANGE;
                            // If paused at completion, nothing is queued and the loop stops at the
                            // end point.
                            if (!isPause) {
                                int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                if (time == 0) {
                                    handler.sendMessageDelayed(message, mFirstInterTime);
                                } else{
                                    handler.sendMessageDelayed(message, time * 1000);
                                }

                            }
                        }
                    });
                }else{
                    audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            if(mReReadCurrentSrcClicklist!=null&&mReReadCurrentSrcClicklist.size()>0){

                                // Example: in a list of 4, index 3 is the last, so the UI is
                                // refreshed and a page turn is queued instead of index 4.
                                if(currentIndex>=mReReadCurrentSrcClicklist.size()-1){
                                    //说明结束，需要进行下一页
                                    Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                                    UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);

                                    Message message = new Message();
                                    message.what = MODULE_READ_NEXTPAGE_CHANGE;
                                    if (!isPause) {
                                        int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                        if (time == 0) {
                                            handler.sendMessageDelayed(message, mFirstInterTime);
                                        } else{
                                            handler.sendMessageDelayed(message, time * 1000);
                                        }

                                    }

                                    return;
                                }

                               int newindex=currentIndex+1;

                                try {
                                    String nextPath;
                                    if (currentReReadParams.getModuleName().contains("Star")) {
                                        nextPath = onLinePlayAudio+mReReadCurrentSrcClicklist.get(newindex).getAudio();
                                    } else {
                                        // The next path is resolved with currentReReadParams,
                                        // which must match the page whose list is in
                                        // mReReadCurrentSrcClicklist.
                                        nextPath = (String) ResUNZip.getRes(reReadLocalResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), currentReReadParams.getBookId(), currentReReadParams.getPageNo(), "audio", mReReadCurrentSrcClicklist.get(newindex).getAudio());
                                    }


                                    RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                                    textBean.setX(mReReadCurrentSrcClicklist.get(newindex).getX());
                                    textBean.setY(mReReadCurrentSrcClicklist.get(newindex).getY());
                                    textBean.setTranslate(mReReadCurrentSrcClicklist.get(newindex).getTranslate());
                                    textBean.setCid(mReReadCurrentSrcClicklist.get(newindex).getAudio());

                                    // The message carries path, index and highlight data, so the
                                    // handler case can broadcast and play without looking up the
                                    // page again.
                                    Message message = new Message();
                                    message.what = MODULE_REREAD_ITEM_CHANGE;
                                    Bundle bundle=new Bundle();
                                    bundle.putString("respath",nextPath);
                                    bundle.putInt("id",newindex);
                                    bundle.putSerializable("textbean",textBean);
                                    message.setData(bundle);
                                    // If paused at completion, the next sentence is not queued, so
                                    // the chain stops after this clip.
                                    if (!isPause) {
                                        int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                        if (time == 0) {
                                            handler.sendMessageDelayed(message, mFirstInterTime);
                                        } else{
                                            handler.sendMessageDelayed(message, time * 1000);
                                        }

                                    }
                                }catch (Exception e){

                                }}

                        }
                    });
                }
            }else if(new File(voicePath).exists()){


                // The local end check also needs the index to equal endReReadSequence. Example:
                // with an end sequence of 3, index 1 with the same path plays on normally.
                if(currentReReadParams.getPageNo()!=null&&currentReReadParams.getPageNo()!=null&&currentReReadParams.getPageNo().equals(endParams.getPageNo())&&voicePath.equals(endReReadVoicePath)){

                    if(currentIndex==endReReadSequence){

                        //到了结束点，播放完后回到起点
                        audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Message message = new Message();
                                message.what = MODULE_REREAD_START_CHANGE;
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else{
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }
                            }
                        });
                        // Returns so the normal play below does not replace the looping clip.
                        return ;
                    }
                }
                // Ordinary local sentence: its completion queues either the next sentence or a
                // page turn.
                audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if(mReReadCurrentSrcClicklist!=null&&mReReadCurrentSrcClicklist.size()>0){

                            if(currentIndex>=mReReadCurrentSrcClicklist.size()-1){
                                //说明结束，需要进行下一页
                                Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                                UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);

                                Message message = new Message();
                                message.what = MODULE_READ_NEXTPAGE_CHANGE;
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else{
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }

                                return;
                            }

                            // Only reached when currentIndex is below the last index, so newindex
                            // stays inside the list.
                            int newindex=currentIndex+1;


                            try {
                                String nextPath;
                                if (currentReReadParams.getModuleName().contains("Star")) {
                                    nextPath = onLinePlayAudio+mReReadCurrentSrcClicklist.get(newindex).getAudio();
                                } else {
                                    nextPath = (String) ResUNZip.getRes(reReadLocalResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), currentReReadParams.getBookId(), currentReReadParams.getPageNo(), "audio", mReReadCurrentSrcClicklist.get(newindex).getAudio());
                                }


                                RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                                textBean.setX(mReReadCurrentSrcClicklist.get(newindex).getX());
                                textBean.setY(mReReadCurrentSrcClicklist.get(newindex).getY());
                                textBean.setTranslate(mReReadCurrentSrcClicklist.get(newindex).getTranslate());
                                textBean.setCid(mReReadCurrentSrcClicklist.get(newindex).getAudio());



                                Message message = new Message();
                                message.what = MODULE_REREAD_ITEM_CHANGE;
                                Bundle bundle=new Bundle();
                                bundle.putString("respath",nextPath);
                                bundle.putInt("id",newindex);
                                bundle.putSerializable("textbean",textBean);
                                message.setData(bundle);
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else{
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }
                            }catch (Exception e){

                            }}

                    }
                });

            }else {

                // When the file is neither streamed nor on disk, the sentence is skipped by
                // refreshing the UI and queuing a page turn.
                Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);
                Message message = new Message();
                message.what = MODULE_READ_NEXTPAGE_CHANGE;
                if (!isPause) {
                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                    if (time == 0) {
                        handler.sendMessageDelayed(message, mFirstInterTime);
                    } else{
                        handler.sendMessageDelayed(message, time * 1000);
                    }

                }
            }

        }catch (Exception e){

        }

    }

    /**
     * Starts follow-read on a page that has just become current, from its first sentence, or
     * queues a page turn if the page has no sentences.
     */
    public void continueReRead() {

        if (pointAudioParamsMap != null && currentReReadParams != null && currentReReadParams.getPageNo() != null) {


            PointAudioParams pointAudioParams = pointAudioParamsMap.get(currentReReadParams.getRealNo());

            if (pointAudioParams != null && pointAudioParams.getBookInfo() != null&&mcontext!=null) {
                // Refreshes the resource directory for this page before resolving its first
                // sentence.
                reReadLocalResPath = DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag();

                if (pointAudioParams != null && pointAudioParams.getRespBookPageConfig() != null) {

                    mReReadCurrentSrcClicklist = pointAudioParams.getRespBookPageConfig().getSrClickRead();

                    if (mReReadCurrentSrcClicklist != null&&mReReadCurrentSrcClicklist.size()>0) {
                     try {
                         String nextPath;
                         if (currentReReadParams.getModuleName().contains("Star")) {
                             nextPath = onLinePlayAudio+mReReadCurrentSrcClicklist.get(0).getAudio();
                         } else {
                              nextPath = (String) ResUNZip.getRes(reReadLocalResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), currentReReadParams.getBookId(), currentReReadParams.getPageNo(), "audio", mReReadCurrentSrcClicklist.get(0).getAudio());
                         }


                         RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
                         textBean.setX(mReReadCurrentSrcClicklist.get(0).getX());
                         textBean.setY(mReReadCurrentSrcClicklist.get(0).getY());
                         textBean.setTranslate(mReReadCurrentSrcClicklist.get(0).getTranslate());
                         textBean.setCid(mReReadCurrentSrcClicklist.get(0).getAudio());

                         Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                         intent.putExtra("textbean", textBean);
                         intent.putExtra("pageNo", currentReReadParams.getPageNo());

                         //延时刷新视图
                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 UIHelper.sendBroadcast(mcontext, intent);
                             }
                         }, 500);
                         // Index 0 sets where playReReadAudio's completion continues from.
                         playReReadAudio(0, nextPath);
                     } catch (Exception e) {
                     }
                    }else{
                         // With no sentences to play, a page-turn step is queued instead.
                         Log.e("12ab","xiayiye");
                         //说明是下一页  进行跳转屏幕
                         Message message = new Message();
                         message.what = MODULE_READ_NEXTPAGE_CHANGE;
                         if (!isPause) {
                             int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                             if (time == 0) {
                                 handler.sendMessageDelayed(message, mFirstInterTime);
                             } else{
                                 handler.sendMessageDelayed(message, time * 1000);
                             }

                         }
                    }
                }

            }

        }

    }
    /**
     * Landscape counterpart of continueReRead: it follow-reads the page whose real number is one
     * above the current one, which is the right page of the spread or the left page of the next
     * spread.
     */
    public void continueReReadforLandscrope(){



        if (pointAudioParamsMap != null && currentReReadParams != null) {


            // Example: real number "6" looks up key "7"; a real number that is not numeric makes
            // parseInt throw out of this method.
            PointAudioParams pointAudioParams = pointAudioParamsMap.get(String.valueOf(Integer.parseInt(currentReReadParams.getRealNo())+1));
            // The current page moves on only when the next page has an entry.
            if (pointAudioParams != null) {
                currentReReadParams=pointAudioParams.getPageParams();
            }
            if (pointAudioParams != null && pointAudioParams.getBookInfo() != null&&mcontext!=null) {
                // With no entry for the next page nothing plays and no page turn is queued, so
                // follow-read stops here.
                reReadLocalResPath = DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag();

                if (pointAudioParams != null && pointAudioParams.getRespBookPageConfig() != null) {

                    mReReadCurrentSrcClicklist = pointAudioParams.getRespBookPageConfig().getSrClickRead();

                    if (mReReadCurrentSrcClicklist != null&&mReReadCurrentSrcClicklist.size()>0) {
                        try {
                        String nextPath;
                        if (currentReReadParams.getModuleName().contains("Star")) {
                            nextPath = onLinePlayAudio+mReReadCurrentSrcClicklist.get(0).getAudio();
                        } else {
                            nextPath = (String) ResUNZip.getRes(reReadLocalResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), currentReReadParams.getBookId(), currentReReadParams.getPageNo(), "audio", mReReadCurrentSrcClicklist.get(0).getAudio());
                        }


                        RespBookPageConfig.TextBean textBean = new RespBookPageConfig.TextBean();
                        textBean.setX(mReReadCurrentSrcClicklist.get(0).getX());
                        textBean.setY(mReReadCurrentSrcClicklist.get(0).getY());
                        textBean.setTranslate(mReReadCurrentSrcClicklist.get(0).getTranslate());
                        textBean.setCid(mReReadCurrentSrcClicklist.get(0).getAudio());

                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                        intent.putExtra("textbean", textBean);
                        intent.putExtra("pageNo", currentReReadParams.getPageNo());

                        //延时刷新视图
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UIHelper.sendBroadcast(mcontext, intent);
                            }
                        }, 500);
                        // Plays the page's first sentence; its completion keeps the follow-read
                        // chain going.
                        playReReadAudio(0, nextPath);
                        } catch (Exception e) {
                        }
                    }else{
                        // A next page without sentences queues another page turn.
                        Log.e("12ab","xiayiye");
                        //说明是下一页  进行跳转屏幕
                        Message message = new Message();
                        message.what = MODULE_READ_NEXTPAGE_CHANGE;
                        if (!isPause) {
                            int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                            if (time == 0) {
                                handler.sendMessageDelayed(message, mFirstInterTime);
                            } else{
                                handler.sendMessageDelayed(message, time * 1000);
                            }

                        }
                    }
                }

            }

        }
    }

    /**
     * Pauses without stopping, so the player keeps its position.
     */
    public void pauseAudioLoader() {
        if (audioLoader != null&&audioLoader.getMediaPlayer()!=null) {
            audioLoader.getMediaPlayer().pause();
        }
    }

    /**
     *  停止播放
     */
    public void stopPlay(){

        // Pauses and then stops the loader; a missing player is left alone.
        if (audioLoader != null&&audioLoader.getMediaPlayer()!=null) {
            audioLoader.getMediaPlayer().pause();
            audioLoader.stop();
        }
    }

    /**
     * Directory of the page being follow-read, as last set by the follow-read methods or the
     * setter below.
     */
    public String getReReadLocalResPath() {
        return reReadLocalResPath;
    }

    public void setReReadLocalResPath(String reReadLocalResPath) {
        this.reReadLocalResPath = reReadLocalResPath;
    }

    public PageParams getCurentPageParams() {
        return curentPageParams;
    }

    public void setCurentPageParams(PageParams curentPageParams) {
        this.curentPageParams = curentPageParams;
    }

    public Context getMcontext() {
        return mcontext;
    }

    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

    public boolean isTranslate() {
        return isTranslate;
    }


    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }



    /**
     * Returns the live map, so changes made by the caller affect lookups here.
     */
    public HashMap<String, PointAudioParams> getPointAudioParamsMap() {
        return pointAudioParamsMap;
    }

    /**
     * Replaces the whole page map, including entries added by setPointAudioParams.
     */
    public void setPointAudioParamsMap(HashMap<String, PointAudioParams> pointAudioParamsMap) {
        this.pointAudioParamsMap = pointAudioParamsMap;
    }

    public List<RespBookPageConfig.SrcClickReadBean> getmSrcClicklist() {
        return mSrcClicklist;
    }

    public void setmSrcClicklist(List<RespBookPageConfig.SrcClickReadBean> mSrcClicklist) {
        this.mSrcClicklist = mSrcClicklist;
    }

    public int getStartReReadPos() {
        return startReReadPos;
    }

    public void setStartReReadPos(int startReReadPos) {
        this.startReReadPos = startReReadPos;
    }

    public int getEndReReadPos() {
        return endReReadPos;
    }

    public void setEndReReadPos(int endReReadPos) {
        this.endReReadPos = endReReadPos;
    }

    public boolean isNeedClearStartAndEndPoint() {
        return isNeedClearStartAndEndPoint;
    }

    public void setNeedClearStartAndEndPoint(boolean needClearStartAndEndPoint) {
        isNeedClearStartAndEndPoint = needClearStartAndEndPoint;
    }

    public PageParams getStartParams() {
        return startParams;
    }

    public void setStartParams(PageParams startParams) {
        this.startParams = startParams;
    }

    public PageParams getCurrentReReadParams() {
        return currentReReadParams;
    }

    public void setCurrentReReadParams(PageParams currentReReadParams) {
        this.currentReReadParams = currentReReadParams;
    }

    public PageParams getEndParams() {
        return endParams;
    }

    public void setEndParams(PageParams endParams) {
        this.endParams = endParams;
    }

    public String getStartReReadVoicePath() {
        return startReReadVoicePath;
    }

    public void setStartReReadVoicePath(String startReReadVoicePath) {
        this.startReReadVoicePath = startReReadVoicePath;
    }

    public String getEndReReadVoicePath() {
        return endReReadVoicePath;
    }

    public void setEndReReadVoicePath(String endReReadVoicePath) {
        this.endReReadVoicePath = endReReadVoicePath;
    }

    public boolean isShowTranslate() {
        return isShowTranslate;
    }

    public void setShowTranslate(boolean showTranslate) {
        isShowTranslate = showTranslate;
    }

    public int getEndReReadSequence() {
        return endReReadSequence;
    }

    public void setEndReReadSequence(int endReReadSequence) {
        this.endReReadSequence = endReReadSequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setmReReadCurrentSrcClicklist(List<RespBookPageConfig.SrcClickReadBean> mReReadCurrentSrcClicklist) {
        this.mReReadCurrentSrcClicklist = mReReadCurrentSrcClicklist;
    }

    public List<RespBookPageConfig.SrcClickReadBean> getmReReadCurrentSrcClicklist() {
        return mReReadCurrentSrcClicklist;
    }


    public int getStartReReadSequence() {
        return startReReadSequence;
    }

    public void setStartReReadSequence(int startReReadSequence) {
        this.startReReadSequence = startReReadSequence;
    }


    /**
     * Must be set before playing, since the play methods, broadcasts and preference reads all use
     * this context.
     */
    public void setMcontext(Context mcontext) {
        this.mcontext = mcontext;
    }

    public String getLocalResPath() {
        return localResPath;
    }

    public void setLocalResPath(String localResPath) {
        this.localResPath = localResPath;
    }


    /**
     * Releases the player and drops it; the next play method or getAudioLoader builds a new one.
     */
    public void destroy() {

        if (audioLoader != null) {
            audioLoader.stopAndRelease();
            audioLoader = null;
        }
    }

    /**
     * Plays sentence id of the continuous-play page and chains the next one; the path is saved
     * first so checkStartPosForCointuneRead can resume here later.
     */
    public void playContinueItem(int id,String voicePath) {
        if(mcontext==null){
            return ;
        }
        //先备份下
        SharedPreferencesUtils.setString(mcontext,"continuereadmoduleanchorpath",voicePath);
        // Focus request, loader reset and playback all sit in one try whose failures are
        // swallowed, so a failing clip ends the chain without an error.
        try {

            AudioManager audioManager = (AudioManager) mcontext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if(audioLoader==null){
                audioLoader=new AudioLoader();

            }else{
                audioLoader.stop();
            }



            // A path containing "http" is streamed, otherwise an existing local file is played;
            // with neither, the page is skipped.
            if(voicePath.contains("http")){
                audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mSrcClicklist!=null&&mSrcClicklist.size()>0){

                            // Example: in a list of 4, id 3 is the last, so the UI refreshes and a
                            // page turn is queued after the interval.
                            if(id>=mSrcClicklist.size()-1){
                                //说明结束，需要进行下一页
                                Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                                UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);

                                Message message = new Message();
                                message.what = MODULE_READ_NEXTPAGE_CHANGE;
                                // Paused at completion means no next step is queued.
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else{
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }

                                return;
                            }




                            // Only reached below the last index, so newposition is in range.
                            int newposition=id+1;


                            try {

                                String nextPath;
                                // The next sentence is resolved the same way as the first, using
                                // curentPageParams and localResPath, which must still describe the
                                // page of mSrcClicklist.
                                if (curentPageParams.getModuleName().contains("Star")) {
                                    nextPath = onLinePlayAudio+mSrcClicklist.get(newposition).getAudio();
                                } else {
                                    nextPath = (String) ResUNZip.getRes(localResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), curentPageParams.getBookId(), curentPageParams.getPageNo(), "audio", mSrcClicklist.get(newposition).getAudio());
                                }

                                RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                                textBean.setX(mSrcClicklist.get(newposition).getX());
                                textBean.setY(mSrcClicklist.get(newposition).getY());
                                textBean.setTranslate(mSrcClicklist.get(newposition).getTranslate());
                                textBean.setCid(mSrcClicklist.get(newposition).getAudio());


                                // The handler case re-checks isInsert, isPause and status before
                                // playing this message.
                                Message message = new Message();
                                message.what = MODULE_CONTINUE_READ_ITEM_CHANGE;
                                Bundle bundle=new Bundle();
                                bundle.putString("respath",nextPath);
                                bundle.putInt("id",newposition);
                                bundle.putSerializable("textbean",textBean);
                                message.setData(bundle);
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else {
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }
                            }catch (Exception e){

                            }}

                    }
                });
            }else if(new File(voicePath).exists()){
                // Local branch; its completion chains the next sentence or the page turn in the
                // same way.
                audioLoader.play(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mSrcClicklist!=null&&mSrcClicklist.size()>0){

                            if(id>=mSrcClicklist.size()-1){
                                //说明结束，需要进行下一页
                                Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                                UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);

                                Message message = new Message();
                                message.what = MODULE_READ_NEXTPAGE_CHANGE;
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else {
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }

                                return;
                            }




                            int newposition=id+1;

                            try {

                                String nextPath;
                                if (curentPageParams.getModuleName().contains("'Star")) {
                                    nextPath = onLinePlayAudio+mSrcClicklist.get(newposition).getAudio();
                                } else {
                                    nextPath = (String) ResUNZip.getRes(localResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), curentPageParams.getBookId(), curentPageParams.getPageNo(), "audio", mSrcClicklist.get(newposition).getAudio());
                                }

                                RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                                textBean.setX(mSrcClicklist.get(newposition).getX());
                                textBean.setY(mSrcClicklist.get(newposition).getY());
                                textBean.setTranslate(mSrcClicklist.get(newposition).getTranslate());
                                textBean.setCid(mSrcClicklist.get(newposition).getAudio());
                                Message message = new Message();
                                message.what = MODULE_CONTINUE_READ_ITEM_CHANGE;
                                Bundle bundle=new Bundle();
                                bundle.putString("respath",nextPath);
                                bundle.putInt("id",newposition);
                                bundle.putSerializable("textbean",textBean);
                                message.setData(bundle);
                                if (!isPause) {
                                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                                    if (time == 0) {
                                        handler.sendMessageDelayed(message, mFirstInterTime);
                                    } else {
                                        handler.sendMessageDelayed(message, time * 1000);
                                    }

                                }
                            }catch (Exception e){

                            }}

                    }
                });
            }else {
                // A path that is neither streamed nor on disk skips to the next page, after the
                // usual interval.
                Intent pageChangelsctureCorrect =new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");
                UIHelper.sendBroadcast(mcontext,pageChangelsctureCorrect);
                Message message = new Message();
                message.what = MODULE_READ_NEXTPAGE_CHANGE;
                if (!isPause) {
                    int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                    if (time == 0) {
                        handler.sendMessageDelayed(message, mFirstInterTime);
                    } else {
                        handler.sendMessageDelayed(message, time * 1000);
                    }

                }
            }
        }catch (Exception e){

        }


    }

    public void setAudioLoader(AudioLoader audioLoader) {
        this.audioLoader = audioLoader;
    }

    /**
     * Lazily creates the shared player so callers never get null.
     */
    public AudioLoader getAudioLoader() {

        if (audioLoader == null) {
            audioLoader = new AudioLoader();
        }

        return audioLoader;

    }

    /**
     *  传一个page数据进来，进行检测，如果已下载就是true
     *  否则弹出下载对话框，返回 false。
     * @param pageParams
     * @return
     */
    public boolean checkIsFreeAndDownLoad(PageParams pageParams){
        // A null page is treated as available.
        if(pageParams==null){

            return true;

        }
        //先判断有没有数据
        BookInfo bookInfo = DBManager.get().getBookInfoDao().queryBookInfoByPageNo(pageParams.getBookId(),pageParams.getPageStartNo());

        boolean isFree = false;
        boolean isDownLoad = false;
        // The book counts as available when DlManager reports its file as downloaded; both flags
        // come from the same check on the book's URL.
        DlManager dlUtils = DlManager.getInstance(mcontext);
        isFree =DlManager.getInstance(mcontext).checkFileDownLoad(bookInfo.getUrl());
        isDownLoad = dlUtils.checkFileDownLoad(bookInfo.getUrl());

        if (isFree || (isDownLoad )) {


            return true;
        } else {
            // Not downloaded: a download dialog for the book in point-reading mode is shown, and
            // false tells the caller not to play.
            newDownLoadDialog =new NewDownLoadDialog(mcontext,bookInfo,StudyTypeEnum.POINT);
            newDownLoadDialog.show();
            return false;

        }

    }


    /**
     *  从当前页的第一句开始连续播放，当前页没有语音点时翻到下一页
     */
    public void playCointuneRead(){


        // Without a context nothing is played or scheduled.
        if(mcontext==null){
            return ;
        }
        // If the map, the page or its page number is missing, the call does nothing and no page
        // turn is queued.
        if (pointAudioParamsMap != null && curentPageParams != null && curentPageParams.getPageNo() != null) {

            PointAudioParams pointAudioParams = pointAudioParamsMap.get(curentPageParams.getRealNo());

            if(pointAudioParams!=null&&pointAudioParams.getRespBookPageConfig()!=null){

                // Replaces the sentence list so the following continuous steps index into this
                // page.
                mSrcClicklist = pointAudioParams.getRespBookPageConfig().getSrClickRead();

                if (mSrcClicklist != null&&mSrcClicklist.size()>0) {

                    try {

                        // Computed before playing, because each completion resolves the next
                        // sentence from this directory.
                        localResPath = DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag();
                        if (audioLoader == null) {
                            audioLoader = new AudioLoader();
                        }
                        // The first sentence's highlight is broadcast one second later, while its
                        // audio starts at once.
                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");
                        RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                        textBean.setX(mSrcClicklist.get(0).getX());
                        textBean.setY(mSrcClicklist.get(0).getY());
                        textBean.setTranslate(mSrcClicklist.get(0).getTranslate());
                        textBean.setCid(mSrcClicklist.get(0).getAudio());
                        intent.putExtra("textbean", textBean);
                        intent.putExtra("pageNo", curentPageParams.getPageNo());

                        //延时刷新视图
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UIHelper.sendBroadcast(mcontext, intent);
                            }
                        }, 1000);

                        // Here the online case needs the module name to equal "Star" exactly.
                        if (curentPageParams.getModuleName().equals("Star")) {
                            Log.e("qishangdata",onLinePlayAudio+mSrcClicklist.get(0).getAudio());

                            playContinueItem(0, onLinePlayAudio+mSrcClicklist.get(0).getAudio());
                        } else {
                             playContinueItem(0,(String) ResUNZip.getRes(localResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pointAudioParams.getPageParams().getBookId(), pointAudioParams.getPageParams().getPageNo(), "audio", mSrcClicklist.get(0).getAudio()));
                        }

                    } catch (Exception e) {
                    }
                }else{
                    //说明是下一页  进行跳转屏幕
                    Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.refresh.view");

                    // A page without sentences refreshes the UI and queues a page turn, so
                    // continuous play moves past it.
                    UIHelper.sendBroadcast(mcontext, intent);
                    Message message = new Message();
                    message.what = MODULE_READ_NEXTPAGE_CHANGE;

                    if (!isPause) {
                        int time = SharedPreferencesUtils.getInt(mcontext, "intervalmoduletime", 0);
                        if (time == 0) {
                            handler.sendMessageDelayed(message, mFirstInterTime);
                        } else{
                            handler.sendMessageDelayed(message, time * 1000);
                        }

                    }
                }

            }

        }
    }

	/**
	 * Jumps continuous play to the sentence whose resolved path equals voicePath on the given
	 * page. isInsert is raised first so a pending MODULE_CONTINUE_READ_ITEM_CHANGE that fires
	 * meanwhile returns without playing. If no sentence matches, isInsert is cleared again and
	 * nothing plays.
	 */
	public void insertAndPlayCotinueRead(PageParams pageParams, String voicePath) {

        if(mcontext==null){
            return ;
        }
        isInsert=true;
        // The page must be in the map and have a config; otherwise the lookups below throw out of
        // the method while isInsert stays raised.
        PointAudioParams pointAudioParams = pointAudioParamsMap.get(pageParams.getRealNo());
        // The insert also makes this page the continuous-play page, so the following steps
        // continue on it.
        this.curentPageParams=pageParams;
        mSrcClicklist = pointAudioParams.getRespBookPageConfig().getSrClickRead();

        if (mSrcClicklist != null&&mSrcClicklist.size()>0) {

            //如果找到一样的path就停止遍历，取得对应的position
            int s=-1;
            // Each sentence's path is resolved as playback would resolve it and compared with
            // voicePath; a sentence that throws while resolving is skipped.
            for (int i = 0; i < mSrcClicklist.size(); i++) {
                String srcpaths="";
                try {
                    if (curentPageParams.getModuleName().contains("Star")) {
                        srcpaths = onLinePlayAudio+mSrcClicklist.get(i).getAudio();
                    } else {
                        // The resource directory is built inline for matching, and stored in
                        // localResPath only after a match.
                        srcpaths = (String) ResUNZip.getRes(DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag(), UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pointAudioParams.getPageParams().getBookId(), pointAudioParams.getPageParams().getPageNo(), "audio", mSrcClicklist.get(i).getAudio());
                    }

                    if(srcpaths.equals(voicePath)){
                        s=i;

                        break;
                    }


                }catch (Exception e){
                    continue;
                }

            }

            if(s!=-1){


                // Stored so the next-sentence resolution in playContinueItem uses this page's
                // directory.
                localResPath = DlManager.getInstance(mcontext).getDownLoadLocPath(pointAudioParams.getBookInfo().getUrl()) + File.separator + pointAudioParams.getPageParams().getZipTag();


                //说明源一致，找到了点的id
                RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                textBean.setX(mSrcClicklist.get(s).getX());
                textBean.setY(mSrcClicklist.get(s).getY());
                textBean.setTranslate(mSrcClicklist.get(s).getTranslate());
                textBean.setCid(mSrcClicklist.get(s).getAudio());

                Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");

                intent.putExtra("textbean", textBean);
                intent.putExtra("pageNo", curentPageParams.getPageNo());

                //延时刷新视图
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.sendBroadcast(mcontext, intent);
                    }
                }, 1000);

                // Tells the UI that continuous play is running again rather than paused.
                Intent refresh=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
                refresh.putExtra("ispausemodulestate",false);
                UIHelper.sendBroadcast(mcontext,refresh);
                // Clears every queued step first, so an older continuous step cannot start a
                // second chain next to the inserted one.
                removeMessage();
                playContinueItem(s,voicePath);
                // Lowered once playback has begun, so the steps queued by the new chain are no
                // longer dropped.
                isInsert=false;
            }

        }
        // Also lowers the flag when nothing matched, so continuous play is not left blocked.
        isInsert=false;
    }

    /**
     *  在连续播放中插入需要播放的句子
     * @param voicePath
     */
    public void insertAndPlayCotinueRead(String voicePath) {

        // Inserts a sentence into continuous play on the current page, using the localResPath
        // already computed for that page.
        if(mcontext==null){
            return ;
        }


        // Raised before the search so a queued continuous step that fires meanwhile returns
        // without playing.
        isInsert=true;




        // Works only after continuous play has loaded a sentence list; otherwise it just lowers
        // isInsert.
        if(mSrcClicklist!=null&&mSrcClicklist.size()>0){

            // Reloads the list from the current page's config so the index found below matches the
            // list that the following steps use.
            PointAudioParams pointAudioParams = pointAudioParamsMap.get(curentPageParams.getRealNo());

                mSrcClicklist = pointAudioParams.getRespBookPageConfig().getSrClickRead();

                    //如果找到一样的path就停止遍历，取得对应的position
                    int s=-1;
                    for (int i = 0; i < mSrcClicklist.size(); i++) {
                        String srcpaths="";
                        try {
                            if (curentPageParams.getModuleName().contains("Star")) {
                                srcpaths = onLinePlayAudio+mSrcClicklist.get(i).getAudio();
                            } else {
                                // Matching relies on localResPath still pointing at the current
                                // page's resources.
                                srcpaths = (String) ResUNZip.getRes(localResPath, UniNseSDK.getInstance().getSdkAppIdRes(), UniNseSDK.getInstance().getSdkAppKeyRes(), pointAudioParams.getPageParams().getBookId(), pointAudioParams.getPageParams().getPageNo(), "audio", mSrcClicklist.get(i).getAudio());
                            }

                            if(srcpaths.equals(voicePath)){
                                s=i;

                                break;
                            }


                        }catch (Exception e){
                            continue;
                        }

                    }

                    // When no sentence matches, nothing plays and isInsert is cleared below, so
                    // later continue-read item changes go on.
                    if(s!=-1){


                        //说明源一致，找到了点的id
                        RespBookPageConfig.TextBean textBean=new RespBookPageConfig.TextBean();
                        textBean.setX(mSrcClicklist.get(s).getX());
                        textBean.setY(mSrcClicklist.get(s).getY());
                        textBean.setTranslate(mSrcClicklist.get(s).getTranslate());
                        textBean.setCid(mSrcClicklist.get(s).getAudio());

                        Intent intent = new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.point.change.sound");

                        intent.putExtra("textbean", textBean);
                        intent.putExtra("pageNo", curentPageParams.getPageNo());

                        //延时刷新视图
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UIHelper.sendBroadcast(mcontext, intent);
                            }
                        }, 1000);

                        // Marks the module as running again in the UI before the inserted sentence
                        // plays.
                        Intent refresh=new Intent("com.minobex.ns.ui.study.ui.touch.TouchLearnFragment.module.refresh.current.view");
                        refresh.putExtra("ispausemodulestate",false);
                        UIHelper.sendBroadcast(mcontext,refresh);
                        // Queued steps from the interrupted chain are removed so that only the new
                        // chain continues.
                        removeMessage();
                        playContinueItem(s,voicePath);
                        isInsert=false;
                    }

            }
            // Always leaves the flag lowered, whether or not a sentence matched.
            isInsert=false;
        }



    /**
     * Removes every kind of queued step, so no mode continues on its own after this call.
     */
    public synchronized void  removeMessage(){


        handler.removeMessages(MODULE_CONTINUE_READ_ITEM_CHANGE);
        handler.removeMessages(MODULE_READ_ITEM_PAUSE);
        handler.removeMessages(MODULE_SINGLE_READ_ITEM_CHANGE);
        handler.removeMessages(MODULE_REREAD_ITEM_CHANGE);
        handler.removeMessages(MODULE_READ_NEXTPAGE_CHANGE);
        handler.removeMessages(MODULE_REREAD_START_CHANGE);
    }

    /**
     * Order matters: playback stops first, stopAllStatus and the anchor reset still need the
     * context for their broadcast and preference write, and only then is the context cleared.
     */
    public void onDestroy() {
        if(audioLoader!=null&&audioLoader.getMediaPlayer()!=null){
            pauseAudioLoader();
            audioLoader.stop();
        }
        stopAllStatus();

        isShowTranslate = false;

        // Queued steps are removed here because stopAllStatus leaves them in the queue.
        removeMessage();
        // Clears the saved resume point, so the next continuous play starts at the first sentence
        // of its page.
        SharedPreferencesUtils.setString(mcontext, "continuereadmoduleanchorpath","");
        mcontext=null;
    }



}
