// Stands in for SVGAPlayer's SVGAVideoEntity (not served here): the decoded animation, here the bytes
// of the .svga file as read.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
