package com.minobex.sdk.model;

/**
 * The mode a host app opens a book in: point-read, animation, FM audio, oral practice, scene
 * dialogue or voice test.
 */
public enum ActionTypeEnum {
    POINT, ANI, FM, ORAL, SCENE, TEST
}
