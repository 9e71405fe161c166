package androidx.base;

/** The app's log under its other name. */
public class AppLog extends Logger {
}
