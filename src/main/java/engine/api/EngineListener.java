/*
 * Callback pair: success receives evaluation data as text, error receives an EngineResult.
 */
package engine.api;

public interface EngineListener {
    void success(String evaluationData);
    void error(EngineResult result);
}
