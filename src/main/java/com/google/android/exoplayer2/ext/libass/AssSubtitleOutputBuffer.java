/*
 * Output buffer whose release returns it to its owning AssSubtitleDecoder through
 * releaseOutputBuffer, so the pool can reuse it.
 */
package com.google.android.exoplayer2.ext.libass;

import text.SubtitleOutputBuffer;

public final class AssSubtitleOutputBuffer extends SubtitleOutputBuffer {
    private final AssSubtitleDecoder owner;

    public AssSubtitleOutputBuffer(AssSubtitleDecoder owner2) {
        this.owner = owner2;
    }

    @Override
    public final void release() {
        this.owner.releaseOutputBuffer(this);
    }
}
