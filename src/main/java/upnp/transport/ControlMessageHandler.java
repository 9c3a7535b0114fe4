/*
 * Declares four hooks for UPnP control (SOAP action) messages: sending and receiving both requests
 * and responses, each paired with the ActionInvocation it belongs to. Any of them may throw
 * jUPnP's UnsupportedDataException when a message cannot be handled.
 */
package upnp.transport;

import org.jupnp.model.UnsupportedDataException;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.control.ActionRequestMessage;
import org.jupnp.model.message.control.ActionResponseMessage;

public interface ControlMessageHandler {

    public void receiveResponse(final ActionResponseMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

    public void receiveRequest(final ActionRequestMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

    public void sendRequest(final ActionRequestMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

    public void sendResponse(final ActionResponseMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

}
