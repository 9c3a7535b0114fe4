// Stand-in for the Facebook SDK's com.facebook.share.widget.MessageDialog; only canShow is used.
package com.facebook.share.widget;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }
}
