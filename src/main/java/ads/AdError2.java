/*
 * Pairs a numeric error code with a message; only the code can be read back.
 */
package ads;

public class AdError2 {

    private int code;
    private String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
