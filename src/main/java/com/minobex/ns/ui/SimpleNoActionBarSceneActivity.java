package com.minobex.ns.ui;

/**
 * Page hosting identical to SimpleNoActionBarActivity, with no additions.
 */
public class SimpleNoActionBarSceneActivity extends SimpleNoActionBarActivity {
}
