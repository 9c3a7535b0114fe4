// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog. With no Facebook service
// here, a shown link is taken as shared: the registered callback gets a result with no post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode());
    }

    /** Link content can always be shown (the web dialog needs no Facebook app). */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    @Override
    protected Sharer.Result resultOf(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra("postId"));
    }

    @Override
    public void show(ShareContent content) {
        deliver(Activity.RESULT_OK, null);
    }
}
