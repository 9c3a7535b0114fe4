/*
 * Builds network requests for three movie endpoints, each through a static factory that fills a
 * BaseCacheRequest.Builder and wraps it in a MovieRequest. Every factory takes its base URL from
 * the AppConfig found through ServiceLocator, sets method code 2, stores the caller's callback,
 * turns parameter signing off, and starts its parameters from the common header map before adding
 * its own fields. Only the movie request caches for 24 hours; the check-type and comment requests
 * use the default cache control. parseData hands the raw response string back unchanged, so
 * callers do their own parsing.
 */
package app.movie;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import service.ServiceLocator;
import jk.AppConfig;
import http.BaseCacheRequest;
import http.CacheControlFactory;
import http.HttpCallRequest;
import app.net.NetCallback;

/**
 * 功能 : 影片相关请求的构造
 */
public class MovieRequest extends NetCallback<String> {
    public MovieRequest(BaseCacheRequest.Builder<String> builder) {
        super(builder);
    }

    public static MovieRequest createMovieRequest(
            String movieId,
            HttpCallRequest.ResponseCallback<String> callback) {

        BaseCacheRequest.Builder<String> builder = new BaseCacheRequest.Builder<>();
        builder.setBaseUrl(ServiceLocator.get(AppConfig.class).getMovieUrl());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSignParams(false);
        // Parameters start from the common header map, and each put below adds its key or replaces
        // a common entry with the same name.
        Map<String, String> params = getCommonHeaders();
        params.put("movie_id", movieId);
        builder.setParams(params);
        // Unlike the other two factories, this one uses buildCachePolicy, so a movie response may
        // be reused for up to 24 hours.
        builder.setCacheControl(buildCachePolicy());
        return new MovieRequest(builder);
    }

    @Override
    public String parseData(String netData) {
        return netData;
    }


    /**
     * Returns a new builder on each call, with max age set to 24 hours.
     */
    public static CacheControlFactory.CacheControlBuilder buildCachePolicy() {
        return new CacheControlFactory.CacheControlBuilder()
                .maxAge(24, TimeUnit.HOURS);
    }

    /**
     * All five filter values are passed through as strings exactly as given, and no format or
     * range check is made here.
     */
    public static MovieRequest createCheckTypeRequest(
            String movieId,
            String checktype,
            String startTime,
            String endTime,
            String size,
            HttpCallRequest.ResponseCallback<String> callback) {

        BaseCacheRequest.Builder<String> builder = new BaseCacheRequest.Builder<>();
        builder.setBaseUrl(ServiceLocator.get(AppConfig.class).getCheckTypeUrl());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSignParams(false);
        Map<String, String> params = getCommonHeaders();
        params.put("movie_id", movieId);
        params.put("checktype", checktype);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("size", size);
        builder.setParams(params);
        builder.setCacheControl(CacheControlFactory.defaultCacheControl());
        return new MovieRequest(builder);
    }


    public static MovieRequest createCommentRequest(
            String msg,
            String movieId,
            String offsetTime,
            String role,
            String checkType,
            HttpCallRequest.ResponseCallback<String> callback) {

        BaseCacheRequest.Builder<String> builder = new BaseCacheRequest.Builder<>();
        // The config is looked up once and used for both the comment URL and the username.
        AppConfig appConfig = ServiceLocator.get(AppConfig.class);
        builder.setBaseUrl(appConfig.getCommentUrl());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSignParams(false);
        Map<String, String> params = getCommonHeaders();
        params.put("msg", msg);
        // The username comes from the app config, not from the caller, so every comment is tied to
        // the configured user.
        params.put("username", appConfig.getUsername());
        params.put("movie_id", movieId);
        params.put("offset_time", offsetTime);
        params.put("role", role);
        params.put("checktype", checkType);
        builder.setParams(params);
        builder.setCacheControl(CacheControlFactory.defaultCacheControl());
        return new MovieRequest(builder);
    }

}
