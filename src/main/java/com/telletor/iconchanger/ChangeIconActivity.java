package com.telletor.iconchanger;

import android.app.Activity;

/**
 * Shows the selection that Utils holds and makes the shortcut for it.
 */
public class ChangeIconActivity extends Activity {
}
