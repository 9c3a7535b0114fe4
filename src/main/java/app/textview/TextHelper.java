package app.textview;

/**
 * Base of the skin helpers: a resource id read from a view's attributes is kept only when it is the
 * app's own; framework ids (package 0x01) cannot be re-skinned and count as none.
 */
public abstract class TextHelper {
    public static final int INVALID_ID = 0;

    public static int resolveId(int resId) {
        if ((resId & 0xFF000000) == 0x01000000) {
            return INVALID_ID;
        }
        return resId;
    }
}
