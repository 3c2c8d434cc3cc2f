/*
 * Playback states of a media player, from invalid and error through seeking and pause.
 */
package com.minobex.ns.ui.study.core.widget.anchor.view;

public enum MediaState{
    INVALID,//无效状态
    ERROR,//错误状态
    PREPARING,
    PREPARED,
    PLAYING,
    SEEK_TO_ING,//播放跳转中
    PAUSE
}
