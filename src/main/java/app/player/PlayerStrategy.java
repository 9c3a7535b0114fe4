/*
 * Maps a requested engine code to a supported one and then builds the matching Player.
 * assignPlayerType stores its choice in playerType, and createMediaPlayer reads that field. The
 * create methods then overwrite the field with the type they actually built, so it holds the most
 * recent choice, build or setPlayerType value.
 */
package app.player;

import android.os.Build;

import app.media.ExoMediaPlayerAdapter;
import app.player.tracks.SystemMediaPlayer;
import device.Logger2;

/**
 * PlayerStrategy
 * 播放器引擎选择策略，
 * assignPlayerType() 输入期望的播放器引擎类型，输出实际选择的播放器引擎类型
 * setPlayerType() 存储新的播放器引擎类型
 * createMediaPlayer() 根据实际选择的播放器引擎类型，创建播放器引擎实例
 */
public class PlayerStrategy {
    public final PlayerCapability capability;
    /**
     * Starts at 1000, which createMediaPlayer sends to the fallback player, as it does any code it
     * does not match.
     */
    public int playerType = 1000;

    public PlayerStrategy(PlayerCapability capability) {
        this.capability = capability;
    }


    public int assignPlayerType(int playerCoreType) {
        // Trace for a request of 1008 on a device without hardware decoding at API level 21: the
        // first test fails, then the not-1008 test fails, then the third test sees no hardware
        // support and picks 1004. Any code other than 1000, 1004 or 1008 becomes 1001.
        if (playerCoreType == 1004 || playerCoreType == 1000) {
            if (Build.VERSION.SDK_INT >= 16) {
                this.playerType = 1004;
            } else if (!this.capability.isHardwareDecodeSupported()) {
                this.playerType = 1001;
            } else {
                this.playerType = 1008;
            }
        } else if (playerCoreType != 1008) {
            this.playerType = 1001;
        } else if (!this.capability.isHardwareDecodeSupported()) {
            if (Build.VERSION.SDK_INT >= 16) {
                this.playerType = 1004;
            } else {
                this.playerType = 1001;
            }
        } else {
            this.playerType = 1008;
        }
        Logger2.logWarning("QT_MediaPlayerStrategy", "assignPlayerType coreType=" + playerCoreType + ", mPlayerType=" + this.playerType);
        return this.playerType;
    }

    public final Player createPlayerOfType(int playerCoreType, PlayerConfig config) {
        this.playerType = playerCoreType;
        ((PlayerConfig.PlayerConfigImpl) config).coreType = playerCoreType;
        return new ExoMediaPlayerAdapter(config);
    }


    public Player createMediaPlayer(PlayerConfig config) {
        Logger2.logWarning("QT_MediaPlayerStrategy", "createMediaPlayer:" + this.playerType);

        final int currentPlayerType = this.playerType;
        // assignPlayerType never picks 1003, so this null comes only after setPlayerType(1003);
        // callers must handle it.
        if (currentPlayerType == 1003) {
            return null;
        } else if (currentPlayerType == 1004) {
            return this.createPlayerOfType(1004, config);
        } else if (currentPlayerType != 1008) {
            return this.createFallbackPlayer(config);
        } else {
            return this.createPlayerOfType(1008, config);
        }
    }

    public final Player createFallbackPlayer(PlayerConfig config) {
        // Resets the field, so getPlayerType reports 1001 whatever code led here.
        this.playerType = 1001;
        return new SystemMediaPlayer(config);
    }


    public int getPlayerType() {
        return this.playerType;
    }

    public void setPlayerType(int newPlayerType) {
        if (this.playerType != newPlayerType) {
            this.playerType = newPlayerType;
        }
    }

    public interface PlayerCapability {
        /**
         * 硬解能力
         */
        boolean isHardwareDecodeSupported();
    }
}
