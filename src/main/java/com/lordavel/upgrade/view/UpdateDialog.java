package com.lordavel.upgrade.view;

import java.io.File;

/** Holds the APK an update has downloaded; the live screen installs it once installing is allowed. */
public class UpdateDialog {
    public static File apkFile;
}
