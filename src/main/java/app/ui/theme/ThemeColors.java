/*
 * Exposes a theme's two packed ARGB colors and its light and transparency flags.
 */
package app.ui.theme;

import androidx.annotation.ColorInt;

public interface ThemeColors {

    @ColorInt
    int getPrimaryColor();

    @ColorInt
    int getSecondaryColor();

    boolean isTransparent();

    boolean isLightTheme();

}
