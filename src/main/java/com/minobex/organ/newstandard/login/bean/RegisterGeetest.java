/*
 * Four public fields with no accessors, so readers use the fields directly.
 */
package com.minobex.organ.newstandard.login.bean;

public class RegisterGeetest {
    public String gt;
    public String challenge;
    public int success;
    public boolean new_captcha;
}
