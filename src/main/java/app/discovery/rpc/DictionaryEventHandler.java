/*
 * Callback contract with three methods, each taking a string map and a DeviceCallback and able to
 * throw TException.
 */
package app.discovery.rpc;

import java.util.Map;

import org.apache.thrift.TException;

public interface DictionaryEventHandler {
    void onEntriesChanged(Map<String, String> entries, DeviceCallback deviceCallback) throws TException;

    void onEntriesRemoved(Map<String, String> keys, DeviceCallback deviceCallback) throws TException;

    boolean containsEntry(Map<String, String> entry, DeviceCallback deviceCallback) throws TException;
}
