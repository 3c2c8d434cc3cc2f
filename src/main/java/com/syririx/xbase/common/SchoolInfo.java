package com.syririx.xbase.common;

/**
 * Plain bean of a school the user belongs to; fields may be null when absent from the source.
 */
public class SchoolInfo {

    public String schoolId;
    public String schoolName;
}
