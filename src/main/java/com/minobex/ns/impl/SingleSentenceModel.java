/*
 * Keeps a public reference to the AudioPlayModel that built it; start, stop, pause, replay and
 * destroy are all empty, so calling them changes nothing.
 */
package com.minobex.ns.impl;

/**
 * 单句跟读模式
 */

public class SingleSentenceModel implements PointModelImpl {
    public AudioPlayModel audioPlayModel;

    public SingleSentenceModel(AudioPlayModel audioPlayModel) {
        this.audioPlayModel = audioPlayModel;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void replay() {

    }

    @Override
    public void destroy() {

    }
}
