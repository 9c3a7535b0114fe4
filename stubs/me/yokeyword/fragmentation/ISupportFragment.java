// Stands in for the Fragmentation library's ISupportFragment (me.yokeyword:fragmentation, not served
// here): a fragment that the library's delegate drives. Nothing calls a member through this type.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
