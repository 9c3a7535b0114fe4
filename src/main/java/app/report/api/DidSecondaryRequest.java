/*
 * Typed request for the install info report: create builds a TYPE_INFO request through
 * RequestFactory with no extra params and wraps it so the response is parsed as the given type, or
 * as the parent's type when that type is null.
 */
package app.report.api;

import com.dravovio.act.publish.entity.DidEntity;
import com.dravovio.bs.entity.BaseRequestEntity;

import http.BaseCacheRequest;
import http.HttpCallRequest;

import java.lang.reflect.Type;

public class DidSecondaryRequest extends TypedRequest<BaseRequestEntity<DidEntity>> {

    public DidSecondaryRequest(BaseCacheRequest.Builder<BaseRequestEntity<DidEntity>> builder, Type type) {
        super(builder, type);
    }

    public static DidSecondaryRequest create(HttpCallRequest.ResponseCallback<BaseRequestEntity<DidEntity>> callback, Type type) {
        BaseCacheRequest.Builder<BaseRequestEntity<DidEntity>> builder =
                RequestFactory.buildRequest(RequestFactory.TYPE_INFO, null, callback);

        return new DidSecondaryRequest(builder, type);
    }
}
