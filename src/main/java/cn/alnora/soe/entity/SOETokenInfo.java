/*
 * Carries the token, cert, config and engine an evaluation needs.
 */
package cn.alnora.soe.entity;

/**
 * 评测需要的用户token信息.
 */
public class SOETokenInfo {

    public Integer exeType;

    public String engine;

    public String token;

    public String cert;

    public String config;

}
