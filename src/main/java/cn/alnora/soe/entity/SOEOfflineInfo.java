package cn.alnora.soe.entity;

/**
 * 离线的状态.
 */
public class SOEOfflineInfo {

    /**
     * 离线的唯一编号.
     */
    public String correctId;
}
