package cn.alnora.soe.entity;

/**
 * 评测结果.
 */
public class SOECorrectResult {
}
