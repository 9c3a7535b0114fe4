/*
 * Callback contract that receives an action name with its long value.
 */
package app.actionrecord;

public abstract interface ActionCallback {
    void accept(String action, long value);
}
