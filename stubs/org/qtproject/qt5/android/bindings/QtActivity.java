/*
 * Stand-in for Qt's Android activity, the host of the game's Qt/C++ side, which lives outside
 * this repository. It is a plain Activity: it loads no native library and shows no Qt view.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
