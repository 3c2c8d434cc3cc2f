package com.minobex.ns.model.study;

/**
 * The download state of a book module, stored by code.
 */
public enum BookModuleStateEnum {
    UNDOWNLOAD("0"), DOWNLOADING("1"), PAUSE("2"), DOWNLOADED("3"), UNZIPPED("4");

    public final String code;

    BookModuleStateEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
