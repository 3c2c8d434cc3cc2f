package com.minobex.ns.model.study;

/**
 * The study modes of a book. code names the mode in records and cache keys, name is its title, and
 * index is its place in the backend's per-mode lists (e.g. the free module counts).
 */
public enum StudyTypeEnum {
    POINT("point", "课文点读", 0),
    FM("fm", "听录音", 1),
    ANI("ani", "看动画", 2),
    SCENE("scene", "情景对话", 3),
    ORAL("oral", "口语练习", 4),
    TEST("test", "语音测评", 5);

    public final String code;
    public final String name;
    public final int index;

    StudyTypeEnum(String code, String name, int index) {
        this.code = code;
        this.name = name;
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
