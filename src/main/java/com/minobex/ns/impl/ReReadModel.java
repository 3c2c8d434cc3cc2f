/*
 * Stores the AudioPlayModel it is built with and gives each of the five PointModelImpl calls an
 * empty body, so none has any effect.
 */
package com.minobex.ns.impl;

/**
 * 重读模式
 */

public class ReReadModel implements PointModelImpl {
    public AudioPlayModel audioPlayModel;

    public ReReadModel(AudioPlayModel audioPlayModel) {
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
