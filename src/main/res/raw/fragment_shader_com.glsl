precision mediump float;
varying vec2 interp_tc;
uniform sampler2D y_tex;
uniform sampler2D u_tex;
uniform sampler2D v_tex;
uniform sampler2D rgb_tex;
uniform int yuv_enable;
uniform int rgb_enable;
uniform mat3 mColorConversion;
uniform float bitDepth;
void main() {
    vec4 color = vec4(0.0, 0.0, 0.0, 1.0);
    if (yuv_enable == 1) {
        vec3 yuv = vec3(texture2D(y_tex, interp_tc).r * bitDepth - 0.0625,
                        texture2D(u_tex, interp_tc).r * bitDepth - 0.5,
                        texture2D(v_tex, interp_tc).r * bitDepth - 0.5);
        color = vec4(mColorConversion * yuv, 1.0);
    }
    if (rgb_enable == 1) {
        vec4 overlay = texture2D(rgb_tex, interp_tc);
        color = vec4(mix(color.rgb, overlay.rgb, overlay.a), 1.0);
    }
    gl_FragColor = color;
}
