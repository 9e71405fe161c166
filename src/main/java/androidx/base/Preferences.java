package androidx.base;

/** The app's settings store under its other name. */
public class Preferences extends AppPrefs {
}
