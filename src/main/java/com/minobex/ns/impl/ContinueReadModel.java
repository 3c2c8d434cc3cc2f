/*
 * Implements every PointModelImpl call with an empty body, so calling them has no effect; it only
 * stores the AudioPlayModel passed to its constructor.
 */
package com.minobex.ns.impl;

public class ContinueReadModel implements PointModelImpl {
    public AudioPlayModel audioPlayModel;

    public ContinueReadModel(AudioPlayModel audioPlayModel) {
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
