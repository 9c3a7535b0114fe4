/*
 * Typed request for the sign-in report: create builds a TYPE_SIGNIN request through RequestFactory
 * with no extra params and wraps it so the response is parsed as the given type, or as the
 * parent's type when that type is null.
 */
package app.report.api;

import com.dravovio.act.publish.entity.SigninEntity;
import com.dravovio.bs.entity.BaseRequestEntity;

import http.BaseCacheRequest;
import http.HttpCallRequest;

import java.lang.reflect.Type;

public class SigninRequest extends TypedRequest<BaseRequestEntity<SigninEntity>> {

    public SigninRequest(BaseCacheRequest.Builder<BaseRequestEntity<SigninEntity>> builder, Type type) {
        super(builder, type);
    }

    public static SigninRequest create(HttpCallRequest.ResponseCallback<BaseRequestEntity<SigninEntity>> callback, Type type) {
        BaseCacheRequest.Builder<BaseRequestEntity<SigninEntity>> builder =
                RequestFactory.buildRequest(RequestFactory.TYPE_SIGNIN, null, callback);

        return new SigninRequest(builder, type);
    }
}
