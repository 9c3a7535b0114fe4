package upload;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsManager;
import app.net.NetCallback;
import com.dravovio.st.publish.LogConfig;
import http.BaseCacheRequest;
import http.CacheControlFactory;
import http.HttpCallRequest;

/**
 * One upload of a batch of logs to the log server of the statistics config (upload host and
 * path): the encrypted batch is posted as "data"; the callback gets the server's body as is.
 */
public final class UploadTask extends NetCallback<String> {

    public UploadTask(BaseCacheRequest.Builder<String> builder) {
        super(builder);
    }

    public static UploadTask create(String content, HttpCallRequest.ResponseCallback<String> callback) {
        LogConfig config = AnalyticsManager.getConfig();
        Map<String, String> params = new HashMap<>(getCommonHeaders());
        params.put("data", content);
        BaseCacheRequest.Builder<String> builder = new BaseCacheRequest.Builder<>();
        builder.setBaseUrl(config.getUploadHost())
                .setPath(config.getUploadPath())
                .setMethod(2)
                .setParams(params)
                .setSignParams(false)
                .setCacheControl(CacheControlFactory.defaultCacheControl());
        builder.setCallback(callback);
        return new UploadTask(builder);
    }

    public void start() {
        startRequest();
    }

    @Override
    public String parseData(String content) {
        return content;
    }
}
