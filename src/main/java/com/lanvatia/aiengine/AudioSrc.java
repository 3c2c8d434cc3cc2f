package com.lanvatia.aiengine;

import com.lanvatia.media.RecordParam;

/**
 * Where an evaluation's audio comes from: fed by the caller (Engine.feed) or recorded by the SDK's
 * own recorder with its record parameters.
 */
public abstract class AudioSrc {

    public static class OuterFeed extends AudioSrc {
    }

    public static class InnerRecorder extends AudioSrc {
        public RecordParam recordParam = new RecordParam();
    }
}
