/*
 * Describes an engine setup with its cert and config, plus per-question-type scheduling entries in
 * quesTypeMap.
 */
package cn.alnora.soe.entity;

import java.util.List;

public class SOEEngineConfig {
    public int primary;
    public String engine;
    public String cert;
    public String config;
    public List<ScheduleEngine> quesTypeMap;

    public static class ScheduleEngine {
        public Integer quesType;
        public Integer engine;
        public Integer executeType;
        public Integer qtype;
        public Integer coreType;
    }
}
