/*
 * Maps each SVGAImageView FillMode ordinal to a small case number for switch dispatch: Backward
 * gives 1, Forward 2 and Clear 3, and any other mode stays 0.
 */
package app.render;

import com.opensource.svgaplayer.SVGAImageView;

// FillMode 枚举到 switch 分支序号的映射
public final class AnimationModeMap {

    public static final int[] $SwitchMap$com$opensource$svgaplayer$SVGAImageView$FillMode = new int[SVGAImageView.FillMode.values().length];

    static {
        $SwitchMap$com$opensource$svgaplayer$SVGAImageView$FillMode[SVGAImageView.FillMode.Backward.ordinal()] = 1;
        $SwitchMap$com$opensource$svgaplayer$SVGAImageView$FillMode[SVGAImageView.FillMode.Forward.ordinal()] = 2;
        $SwitchMap$com$opensource$svgaplayer$SVGAImageView$FillMode[SVGAImageView.FillMode.Clear.ordinal()] = 3;
    }

}
