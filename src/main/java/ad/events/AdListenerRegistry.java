package ad.events;

import ads3.AdType;

/**
 * 广告监听器注册接口。
 */
public interface AdListenerRegistry {
    /**
     * 注册广告监听器。
     *
     * @param listener 待注册的监听器
     */
    void addListener(AdType listener);

    /**
     * 移除广告监听器。
     *
     * @param listener 待移除的监听器
     */
    void removeListener(AdType listener);
}
