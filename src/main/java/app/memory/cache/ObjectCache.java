/*
 * Caches objects by key either strongly in one map or through SoftReference in another. Both maps
 * are static, so every instance, including the holder's singleton, shares the same entries. put
 * stores a strong entry and drops any soft one, demote moves a strong value into soft storage, and
 * get reads the strong map before the soft one. A soft value may be cleared by the garbage
 * collector, so getSoft can return null while its key is still present.
 */
package app.memory.cache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ObjectCache {

    /**
     * Static, so entries are shared across all ObjectCache instances rather than kept per object.
     */
    public static HashMap<String, Object> strongRefs = new HashMap<String, Object>();
    public static HashMap<String, Reference<Object>> softRefs = new HashMap<String, Reference<Object>>();

    public static class InstanceHolder {
        /**
         * Created when the nested holder class is first used, through getInstance or get.
         */
        public static ObjectCache INSTANCE = new ObjectCache();

        public static ObjectCache get() {
            return INSTANCE;
        }
    }

    public ObjectCache() {

    }

    public static ObjectCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 指定したキーの値をキャッシュ内から削除する
     */
    public void evict(String key) {
        // Removes only the soft entry; a strong entry for the same key stays and get still returns
        // it.
        removeSoft(key);
    }

    /**
     * Strong参照のみを削除する
     */
    public void removeStrong(String key) {
        strongRefs.remove(key);
    }

    /**
     * Soft参照のみを削除する
     */
    public void removeSoft(String key) {
        softRefs.remove(key);
    }

    /**
     * Strong参照のvalueの参照先をSoft参照へ移す。そしてStrong参照のキーとvalueを削除する
     */
    public void demote(String key) {
        // When no strong value exists, moveToSoft only removes the absent strong key, and any
        // existing soft entry stays as it is.
        Object strongRefValue = getStrong(key);
        moveToSoft(key, strongRefValue);
    }

    /**
     * value をSoft参照へ格納する。そしてStrong参照のvalueとキーを削除する。
     * value == null の場合はStrong参照のキーとvalueの削除のみを行う。
     */
    public void moveToSoft(String key, Object value) {
        if (value != null) {
            putSoft(key, value);
        }
        removeStrong(key);
    }

    /**
     * キャッシュから対象のオブジェクトを取得する
     */
    public Object get(String key) {
        // Reads the strong entry first, then the soft entry.
        Object strongRefValue = getStrong(key);
        if (strongRefValue != null) {
            return strongRefValue;
        }
        return getSoft(key);
    }

    /**
     * Strong参照からオブジェクトを取得する
     */
    public Object getStrong(String key) {
        return strongRefs.get(key);
    }

    /**
     * Soft参照からオブジェクトを取得する
     */
    public Object getSoft(String key) {
        Reference<Object> ref = softRefs.get(key);
        if (ref != null) {
            // Returns null once the collector has cleared the referent, even though the key stays
            // in softRefs.
            return ref.get();
        }
        else {
            return null;
        }
    }

    /**
     * Soft参照で保持する
     */
    public void putSoft(String key, Object value) {
        // Replaces any earlier soft entry for the key; the strong map is left untouched.
        softRefs.put(key, new SoftReference<Object>(value));
    }

    /**
     * Strong参照で保持する
     */
    public void putStrong(String key, Object value) {
        // Leaves any soft entry in place; get prefers this strong value while both exist.
        strongRefs.put(key, value);
    }

    /**
     * valueをStrong参照で保持し、キーと関連付けする。そしてSoft参照の値を削除する。 value == null の場合はSoft参照のキーとvalueの削除のみを行う。
     */
    public void put(String key, Object value) {
        // The soft entry is dropped even when value is null, so get returns no soft value for this
        // key afterwards.
        if (value != null) {
            putStrong(key, value);
        }
        // For example, put("a", x) leaves x in the strong map and no soft entry, so get("a")
        // returns x.
        evict(key);
    }

}
