package androidx.base;

/** The player holder under its other name. */
public class PlayerManager extends PlayerHost {
}
