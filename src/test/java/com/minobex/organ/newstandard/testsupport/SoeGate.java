package com.minobex.organ.newstandard.testsupport;

import java.util.Collections;

import cn.alnora.soe.app.SOEComponent;
import cn.alnora.soe.core.SOEEngineManager;
import cn.alnora.soe.core.engine.SOEEngine;
import cn.alnora.soe.entity.SOEEngineConfig;
import cn.alnora.soe.manager.SOEEvaluationHelper;
import standin.StandinServer;

/**
 * Behind the SOE licence (the stand-in refuses /api/initialize/v2): the state passing it gives, the
 * engines' config and the engine made with its credentials, here from the test's own call. The
 * backend schedules question type engineType + 1 to that engine.
 */
public final class SoeGate {

    public static int open(StandinServer server, SOEEngine engine) {
        return open(server, engine, engine.getType() + 1);
    }

    /** The same with the question type the screen asks for scheduled to the engine. */
    public static int open(StandinServer server, SOEEngine engine, int quesType) {
        SOEEvaluationHelper helper = SOEComponent.getInstance().mEvaluationHelper;
        SOEEngineConfig config = new SOEEngineConfig();
        config.primary = 1;
        config.engine = String.valueOf(engine.getType());
        SOEEngineConfig.ScheduleEngine schedule = new SOEEngineConfig.ScheduleEngine();
        schedule.quesType = quesType;
        schedule.engine = engine.getType();
        schedule.coreType = 3;
        schedule.executeType = 0;
        config.quesTypeMap = Collections.singletonList(schedule);
        helper.mEngineConfig = Collections.singletonList(config);
        helper.mSoeEngineManager = new SOEEngineManager();
        helper.mSoeEngineManager.register(engine);
        helper.configHasInit = true;
        server.soe().schedule(schedule.quesType, engine.getType());
        return schedule.quesType;
    }
}
