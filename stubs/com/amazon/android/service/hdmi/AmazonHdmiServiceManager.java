// Stand-in for Fire OS's AmazonHdmiServiceManager (a Fire OS system service, not served): there is
// no HDMI-CEC link to a TV here, so turning the TV on does nothing.
package com.amazon.android.service.hdmi;

public class AmazonHdmiServiceManager {
    public void turnTvOn() {
    }
}
