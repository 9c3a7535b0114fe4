/*
 * Turns a decoded body string into a T, throwing on failure.
 */
package http;

import androidx.annotation.NonNull;

import okhttp3.Response;

public interface ResponseParser<T> {
    T parse(Response response, @NonNull String str) throws Exception;
}
