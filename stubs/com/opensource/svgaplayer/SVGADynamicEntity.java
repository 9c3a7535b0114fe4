// Stands in for SVGAPlayer's SVGADynamicEntity (not served here): the texts and images that replace
// parts of an animation; the project passes an empty one.
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
