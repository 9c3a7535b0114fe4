/*
 * getInstance returns the static Companion field, which is null until something assigns it.
 */
package app.ui;

public class SingletonHolder {
    public static SingletonHolder Companion;

    public static SingletonHolder getInstance() {
        return Companion;
    }
}
