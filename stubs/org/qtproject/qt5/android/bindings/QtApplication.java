/*
 * Stand-in for Qt's Android application class, part of the Qt host that lives outside this
 * repository. It is a plain Application.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application {
}
