/*
 * Builds a context whose resources use one chosen language, falling back to English when none is
 * given.
 */
package com.evmevex.ready.base

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList
import java.util.Locale

class LocalContextWrapper {

    companion object {

        /**
         * @param language 默认en
         */
        fun wrapContext(baseContext: Context, language: String?): ContextWrapper {
            val context: Context
            val res = baseContext.resources
            val configuration = res.configuration

            val locale: Locale
            // A null or empty argument becomes "en"; only a language is set, with no country.
            val lang = if (language.isNullOrEmpty()) {
                "en"
            } else {
                language
            }
            locale = Locale(lang)

            // On Android N and later the process-wide default LocaleList is also replaced, which
            // affects locale lookups outside this context too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)

                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                context = baseContext.createConfigurationContext(configuration)
            } else {
                configuration.setLocale(locale)
                context = baseContext.createConfigurationContext(configuration)
            }
            return ContextWrapper(context)
        }
    }
}
