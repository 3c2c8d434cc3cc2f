package cn.alnora.soe.core.engine;

import cn.alnora.soe.core.SOEEvaluationCallback;
import cn.alnora.soe.core.SOEEvaluationParam;
import cn.alnora.soe.core.SOEEvaluationResult;
import cn.alnora.soe.core.SOEStartEvaluationCallback;

/**
 * 评测引擎接口，用于规定各家引擎需要实现的方法
 */
public interface SOEEngine {

    /**
     * 获取录音的默认存放目录
     *
     * @return 目录名
     */
    String getRecordDir();

    /**
     * 返回引擎名字
     *
     * @return 引擎名字
     */
    String getName();

    /**
     * 返回引擎的唯一类别
     *
     * @return 引擎类别
     */
    int getType();

    /**
     * 初始化引擎，该方法在对象创建的时候被调用
     */
    void initialize();

    /**
     * 开始引擎的评测
     */
    void start(SOEEvaluationParam engineParam, SOEStartEvaluationCallback callback);

    /**
     * 结束本次评测
     */
    void stop(SOEEvaluationCallback callback);

    /**
     * 取消本次评测
     */
    void cancel(SOEEvaluationCallback callback);

    /**
     * 销毁引擎，释放资源
     */
    void destroy();

    /**
     * 解析评测结果
     */
    SOEEvaluationResult parseResult(SOEEvaluationParam param, String result) throws Exception;

}
