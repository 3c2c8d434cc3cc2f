package app.model;

import engine.api.EngineListenerAdapter;

/**
 * Per-evaluation record holding the request, body, caller callback and audio parameters, plus its
 * state.
 */
public class EvalTask {

    public EvalRequest request;

    public EvalBody body;

    public EngineListenerAdapter callback;

    public AudioParam audio;

    // 0 等待启动, 1 录音中, 2 录音结束, 5 已返回结果, 6 已出错
    public int state;
}
