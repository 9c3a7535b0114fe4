/*
 * Joins long values into one comma-separated string with no spaces, and returns an empty string
 * for null or empty input.
 */
package app.util2;

public class LongArrayJoiner {

    public static String join(long[] list) {

        if (list == null || list.length == 0)
            return "";

        StringBuilder sb = new StringBuilder();

        int i = 0;

        while (i < list.length) {

            sb.append(list[i]);

            // Skips the comma after the last element, so {1, 2, 3} gives "1,2,3".
            if (i != list.length - 1)
                sb.append(",");

            i++;
        }

        return sb.toString();
    }
}
