package playersupport;

/**
 * The YouTube iframe player's parameters that YoutubeWebPlayer writes into the ytplayer page:
 * the app draws its own controls, so the page's controls, keyboard, info and annotations are off
 * and the JS API is on. The origin is the page's base URL.
 */
public class PlayerConfig {

    public boolean autoPlay = false;
    public boolean autoHide = true;
    public boolean rel = false;
    public boolean showInfo = false;
    public boolean enableJsApi = true;
    public boolean disableKb = true;
    public int ivLoadPolicy = 3;
    public String origin = "http://www.youtube.com";
    public boolean fs = false;
    public boolean controls = false;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public boolean isRel() {
        return rel;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public boolean isEnableJsApi() {
        return enableJsApi;
    }

    public boolean isDisableKb() {
        return disableKb;
    }

    public int getIvLoadPolicy() {
        return ivLoadPolicy;
    }

    public String getOrigin() {
        return origin;
    }

    public boolean isFs() {
        return fs;
    }

    public boolean isControls() {
        return controls;
    }
}
