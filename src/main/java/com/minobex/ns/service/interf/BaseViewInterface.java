package com.minobex.ns.service.interf;

/**
 * <pre>
 *  初始化界面描述
 * 如果在view则在回调方法实现初始化
 */
public interface BaseViewInterface {
    /**
     * 把布局和view进行绑定
     */
    void initView();

    /**
     * 对 activity 中的数据进行初始化
     * 当view初始化之后进行
     */
    void initData();
}
