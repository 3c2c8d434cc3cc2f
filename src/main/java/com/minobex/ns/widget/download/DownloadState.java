/*
 * Lifecycle states of a download, from initialization to failed, finished or paused.
 */
package com.minobex.ns.widget.download;

public enum DownloadState {
	
	INITIALIZE, DOWNLOADING, FAILED, FINISHED, PAUSE
}
