package player;

/**
 * The state of a MediaPlayer: playback state, error code, and volume/mute when it has them.
 */
public class PlayerStatus {
    public enum PlayerState {
        NoSource, PreparingMedia, ReadyToPlay, Playing, Paused, Seeking, Finished, Error
    }

    public enum ErrorCode {
        None, ErrorContent, WarningContent, WarningBandwidth, ErrorChannel, ErrorUnknown
    }

    public final PlayerState state;
    public final ErrorCode errorCode;
    public Double volume;
    public Boolean mute;

    public PlayerStatus(PlayerState state, ErrorCode errorCode) {
        this.state = state;
        this.errorCode = errorCode;
    }

    public PlayerState getState() {
        return this.state;
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    public boolean hasVolume() {
        return this.volume != null;
    }

    public double getVolume() {
        return this.volume == null ? 0.0 : this.volume;
    }

    public boolean hasMute() {
        return this.mute != null;
    }

    public boolean isMute() {
        return this.mute != null && this.mute;
    }
}
