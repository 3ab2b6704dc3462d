/*
 * Holds one comment record; the default values give a no-argument constructor for database
 * deserialization.
 */
package com.garreren.musichotcomments.bean

data class MusicBean(
        var isCollect: Boolean = false,
        var name: String = "",
        var author: String = ""
)
