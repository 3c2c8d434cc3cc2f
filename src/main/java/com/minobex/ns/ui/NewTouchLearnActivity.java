package com.minobex.ns.ui;

/**
 * Uses the base activity as is, with no extra behaviour.
 */
public class NewTouchLearnActivity extends SimpleNoActionBarActivity {

}
