package ad.events;

/**
 * 广告点击监听器。
 */
public interface AdClickListener {
    /**
     * 广告点击回调。
     *
     * @param adKey 广告 key
     */
    void onAdClick(String adKey);
}
