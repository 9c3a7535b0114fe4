package app.config3

import app.config4.ConfigValueReader
import app.util.PLog
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.dravovio.recg.ConfigPresenter
import java.lang.reflect.Type

/**
 * Wraps one parsed JSON element and reads it as a typed object, a string or a primitive. The
 * primitive getters never throw on a wrong shape: they log and return a zero or false default.
 */
class JsonConfigValue(private val jsonElement: JsonElement) : ConfigValueReader {
    /**
     * One cache for all types. Once set, later getValue calls return it whatever typeOfT they
     * pass. A null result is never cached, so a failed or null parse is retried on the next call.
     */
    private var cachedValue: Any? = null

    override fun getJsonElement(): JsonElement {
        return jsonElement
    }

    override fun <T> getValue(typeOfT: Type): T? {
        var value = cachedValue
        if (value == null) {
            try {
                // Gson converts the stored element into an instance of typeOfT. On any exception
                // the error is logged, value stays null, and the method returns null.
                value = ConfigPresenter.getGson().fromJson<Any>(jsonElement, typeOfT)
                cachedValue = value
            } catch (e: Exception) {
                PLog.errorWithThrowable(
                    "config",
                    "configValue is " + jsonElement + " and asObject(" + typeOfT + ") error",
                    e
                )
            }
        }
        // Unchecked cast. A mismatch between the cached object and T surfaces only where the
        // caller uses the result.
        return value as T?
    }

    override fun getString(): String {
        // A string primitive returns its raw text, so "abc" gives abc without quotes. Numbers,
        // booleans, objects, arrays and JSON null fall through to toString and give their JSON
        // text.
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isString) {
                return jsonPrimitive.asString
            }
        }
        return jsonElement.toString()
    }

    override fun getInt(): Int {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isNumber) {
                // A JSON number is converted through its Number value, so 3.7 gives 3.
                return jsonPrimitive.asInt
            } else if (jsonPrimitive.isString) {
                try {
                    // A numeric string such as "42" gives 42. A string like "4.2" or "x" throws,
                    // is logged, and falls through to 0.
                    return jsonPrimitive.asString.toInt()
                } catch (e: NumberFormatException) {
                    PLog.errorWithThrowable(
                        "config",
                        "configValue is " + jsonElement + " and asInt error",
                        e
                    )
                }
            }
        }
        // Also reached for booleans, objects, arrays and JSON null.
        return 0
    }

    override fun getLong(): Long {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isNumber) {
                return jsonPrimitive.asLong
            } else if (jsonPrimitive.isString) {

                try {
                    // Same string rule as getInt, but over the Long range.
                    return jsonPrimitive.asString.toLong()
                } catch (e: NumberFormatException) {
                    PLog.errorWithThrowable(
                        "config",
                        "configValue is " + jsonElement + " and asLong error",
                        e
                    )
                }
            }
        }
        return 0L
    }

    override fun getDouble(): Double {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isNumber) {
                return jsonPrimitive.asDouble
            } else if (jsonPrimitive.isString) {
                try {
                    // A string such as "1e3" parses to 1000.0.
                    return jsonPrimitive.asString.toDouble()
                } catch (e: NumberFormatException) {
                    PLog.errorWithThrowable(
                        "config",
                        "configValue is " + jsonElement + " and asDouble error",
                        e
                    )
                }
            }
        }
        return 0.0
    }

    override fun getBoolean(): Boolean {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement as JsonPrimitive
            if (jsonPrimitive.isBoolean) {
                return jsonPrimitive.asBoolean
            } else if (jsonPrimitive.isString) {
                try {
                    // Only a case-insensitive "true" yields true. "yes" or "1" give false, and a
                    // numeric 1 skips both branches and reaches the final false.
                    return "true".equals(jsonPrimitive.asString, ignoreCase = true)
                } catch (e: Exception) {
                    PLog.errorWithThrowable(
                        "config",
                        "configValue is " + jsonElement + " and asBoolean error",
                        e
                    )
                }
            }
        }
        return false
    }
}
