/*
 * Serializable value holder that bundles a PlayerParam with a tag, a player type and a
 * loading-visibility flag, shaped like a Kotlin data class. copy builds a new instance from four
 * explicit arguments, and equals, hashCode and toString all cover the same four fields. player is
 * the only mutable field, changed through setPlayer, so changing it alters the equals and hashCode
 * results of an existing instance. Do not change it while the instance is a key in a hash-based
 * collection.
 */
package app.player2;

import player.model.PlayerParam;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class PlayerParamWrapper implements Serializable {

    public PlayerParam player;
    public final String             tag;
    public final int                playerType;
    public final boolean            isShowVideoLoading;

    /**
     * @param player             the player
     * @param tag                the tag
     * @param playerType         the player type
     * @param isShowVideoLoading the is show video loading
     */
    public PlayerParamWrapper(PlayerParam player, String tag, int playerType, boolean isShowVideoLoading) {
        this.player = player;
        this.tag = tag;
        this.playerType = playerType;
        this.isShowVideoLoading = isShowVideoLoading;
    }

    public PlayerParamWrapper() {
        // Default instance with an empty tag, type 0 and loading hidden; the PlayerParam is built
        // from CollectionsKt.emptyList() with the other arguments as given.
        this(new PlayerParam(CollectionsKt.emptyList(), 0, "", null, 8, null), "", 0, false);
    }

    /**
     * All four arguments are required and none has a default, so pass the current getters for any
     * field that should stay the same.
     */
    public final PlayerParamWrapper copy(PlayerParam player, String tag, int playerType, boolean isShowVideoLoading) {
        return new PlayerParamWrapper(player, tag, playerType, isShowVideoLoading);
    }

    public final PlayerParam getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerParam playerParam) {
        this.player = playerParam;
    }

    public final String getTag() {
        return tag;
    }

    public final int getPlayerType() {
        return playerType;
    }

    public final boolean isShowVideoLoading() {
        return isShowVideoLoading;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PlayerParamWrapper(playerParam=");
        sb.append(this.player);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", playerType=");
        sb.append(this.playerType);
        sb.append(", isShowVideoLoading=");
        sb.append(this.isShowVideoLoading);
        sb.append(")");
        return sb.toString();
    }

    public int hashCode() {
        // Folds the fields with multiplier 31 and counts the flag as 1 or 0. For player hash 5,
        // tag hash 7, type 2 and loading true: ((5*31+7)*31+2)*31+1 = 155745. It calls hashCode on
        // player and tag directly, so both must be non-null here.
        int hashCode = ((player.hashCode() * 31 + tag.hashCode()) * 31 + playerType) * 31;
        int showLoading = isShowVideoLoading ? 1 : 0;
        return hashCode + showLoading;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerParamWrapper)) {
            return false;
        }
        PlayerParamWrapper playerParamWrapper = (PlayerParamWrapper) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so unlike
        // hashCode this method accepts a null player or tag.
        if (!Intrinsics.areEqual(this.player, playerParamWrapper.player)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tag, playerParamWrapper.tag)) {
            return false;
        }
        if (this.playerType == playerParamWrapper.playerType) {
            return this.isShowVideoLoading == playerParamWrapper.isShowVideoLoading;
        }
        return false;
    }
}
