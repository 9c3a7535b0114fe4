/*
 * Plain value that pairs a path string with an integer count, with no Room table annotation.
 */
package com.dravovio.md.database.entity

data class PathCountEntry(val path: String, val count: Int)
