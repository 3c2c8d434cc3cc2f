/*
 * Adds a no-op onVolumeChanged hook and abstract onEvaluationData; success and error stay
 * abstract.
 */
package engine.api;

public abstract class EngineListenerAdapter implements EngineListener {
    public void onVolumeChanged(int volume) {

    }

    public abstract void onEvaluationData(String evaluationData);
}
