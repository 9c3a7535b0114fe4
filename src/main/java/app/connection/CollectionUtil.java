package app.connection;

import java.util.ArrayList;
import java.util.List;
import org.apache.thrift.TEnum;

/** Arrays of flags to lists. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static <T extends TEnum> List<T> toList(T[] values) {
        List<T> list = new ArrayList<>();
        if (values != null) {
            for (T value : values) {
                list.add(value);
            }
        }
        return list;
    }
}
