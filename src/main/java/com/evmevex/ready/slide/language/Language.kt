/*
 * One language entry: locale code, display name and a changeable checked flag.
 */
package com.evmevex.ready.slide.language

data class Language(val code: String, val language: String, var check: Boolean)
