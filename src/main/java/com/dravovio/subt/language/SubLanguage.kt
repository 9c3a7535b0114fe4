/*
 * Holds one subtitle language's identifiers, display name and enable flags.
 */
package com.dravovio.subt.language

data class SubLanguage(
    var idSubLanguage: String,
    var iso639: String,
    var languageName: String,
    var uploadEnabled: Boolean,
    var webEnabled: Boolean
)
