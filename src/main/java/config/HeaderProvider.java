/*
 * Supplies three string maps: headers, query parameters and cookies.
 */
package config;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> getHeaders();

    Map<String, String> getQueryParams();

    Map<String, String> getCookies();
}
