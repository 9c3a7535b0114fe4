/*
 * Stores one Room row per path in ignore_path. Because the path is the primary key, each path
 * appears at most once. The type defaults to the VIDEO_FILE scan source, and the date defaults to
 * the time of creation.
 */
package com.dravovio.md.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.query.ScanSource

@Entity(tableName = "ignore_path")
data class IgnorePath(
    @PrimaryKey
    var path: String,
    @ColumnInfo(name = "path_type")
    var pathType: Int = ScanSource.VIDEO_FILE.value,
    @ColumnInfo(name = "add_date")
    var addDate: Long = System.currentTimeMillis()
)
