/*
 * NetCallback subclass that can fix the result type used for parsing: a non-null type given at
 * construction wins over the parent's getResultType.
 */
package app.report.api;

import app.net.NetCallback;
import http.BaseCacheRequest;

import java.lang.reflect.Type;

public class TypedRequest<T> extends NetCallback<T> {
    public Type type;

    public TypedRequest(BaseCacheRequest.Builder<T> builder, Type type) {
        super(builder);
        this.type = type;
    }

    @Override
    public boolean shouldDecrypt() {
        return super.shouldDecrypt();
    }

    @Override
    public Type getResultType() {
        if (type != null) {
            return type;
        }
        return super.getResultType();
    }
}
