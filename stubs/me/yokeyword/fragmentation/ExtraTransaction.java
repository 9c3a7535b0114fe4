// Stands in for the Fragmentation library's ExtraTransaction (see ISupportFragment.java): extra options
// for the next transaction; the project only hands it on.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
}
