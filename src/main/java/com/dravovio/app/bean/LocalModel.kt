/*
 * Pairs a country code with a language code as one value.
 */
package com.dravovio.app.bean

data class LocalModel(
    val countryCode: String,
    val languageCode: String
)
