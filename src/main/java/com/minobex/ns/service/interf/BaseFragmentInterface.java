package com.minobex.ns.service.interf;

import android.view.View;

/**
 * <pre>
 *  初始化界面描述活在窗体参考借口
 *  如果在view则在回调方法实现初始化
 */
public interface BaseFragmentInterface {
    /**
     * 把布局和view进行绑定
     */
    void initView(View root);

    /**
     * 对 activity 中的数据进行初始化
     * 当view初始化之后进行
     */
    void initData();
}
