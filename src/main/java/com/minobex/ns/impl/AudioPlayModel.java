/*
 * Creates a ContinueReadModel, a ReReadModel and a SingleSentenceModel, each given this instance
 * as its owner, and exposes them through getters and setters. Its own start, stop, pause, play,
 * replay and destroy bodies are empty and call none of them.
 */
package com.minobex.ns.impl;

/**
 * 播放音乐模式
 */
public class AudioPlayModel {
    //连续阅读的状态
    public PointModelImpl mCointuneReadState;

    public PointModelImpl mReReadState;

    public PointModelImpl mSingleSentenceState;
    public PointModelImpl mCurState;
    public AudioPlayModel() {
        mCointuneReadState = new ContinueReadModel(this);
        mReReadState = new ReReadModel(this);
        //单句跟读状态
        mSingleSentenceState = new SingleSentenceModel(this);
    }

    public void start(){}
    public void stop(){}

    public void pause(){

    }

    public void play(){

    }
    public void replay(){

    }
    public void destroy(){

    }

    public PointModelImpl getmCointuneReadState() {
        return mCointuneReadState;
    }

    public PointModelImpl getmReReadState() {
        return mReReadState;
    }

    public PointModelImpl getmSingleSentenceState() {
        return mSingleSentenceState;
    }

    /**
     * Replacing a mode object leaves the old one still pointing at this model through its own
     * field.
     */
    public void setmCointuneReadState(PointModelImpl mCointuneReadState) {
        this.mCointuneReadState = mCointuneReadState;
    }

    public void setmReReadState(PointModelImpl mReReadState) {
        this.mReReadState = mReReadState;
    }

    public void setmSingleSentenceState(PointModelImpl mSingleSentenceState) {
        this.mSingleSentenceState = mSingleSentenceState;
    }

}
