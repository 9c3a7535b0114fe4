package upnp.transport;

import org.fourthline.cling.model.UnsupportedDataException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.control.ActionRequestMessage;
import org.fourthline.cling.model.message.control.ActionResponseMessage;

/**
 * Control action messages in both directions; each call carries the invocation the message belongs
 * to.
 */
public interface ControlMessageHandler {

    public void receiveResponse(final ActionResponseMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

    public void receiveRequest(final ActionRequestMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

    /**
     * Request and response travel in matching pairs for one invocation.
     */
    public void sendRequest(final ActionRequestMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

    public void sendResponse(final ActionResponseMessage msg, final ActionInvocation invocation) throws UnsupportedDataException;

}
