package com.syririx.xweb.nat;

//定义向 JS 发送的方法名
public interface NativeMethodName {

    /**
     * 返回APP时的时机
     */
    String BECOME_ACTIVE = "didBecomeActive";

    /**
     * 离开APP的时机
     */
    String ENTER_BACKGROUND = "didEnterBackground";

    /**
     * postMassage (向H5执行方法的时机)
     */
    String POST_MASSAGE_FOR_H5 = "postMassageForH5";

    /**
     * 刷新页面
     */
    String RELOAD_DATA = "reloadData";

    /**
     * token值变了
     */
    String TOKEN_CHANGE = "tokenChange";

    /**
     * 用户信息变了
     */
    String USER_INFO_CHANGE = "userInfoChange";

}
