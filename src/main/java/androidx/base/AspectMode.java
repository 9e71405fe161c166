package androidx.base;

/** How the player sizes the picture: SCALED follows the scale type, FIXED keeps the source ratio. */
public enum AspectMode {
    SCALED,
    FIXED
}
