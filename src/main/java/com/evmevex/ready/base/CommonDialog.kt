/*
 * A Dialog subclass whose Builder only forwards each setting to a SimpleDialog.Builder, so the
 * dialog shown is whatever that builder creates.
 */
package com.evmevex.ready.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes

/**
 * The app's message dialog with two buttons; its Builder builds it as SimpleDialog.Builder does.
 */
class CommonDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {

        private val builder = SimpleDialog.Builder(context)

        fun setMessage(message: String): Builder = apply { builder.setMessage(message) }

        /**
         * Resolves the string resource with the builder's context before forwarding, so both
         * message overloads end in the same call; setMessageRes is one more alias for it.
         */
        fun setMessage(@StringRes id: Int): Builder = setMessage(context.getString(id))

        fun setMessageRes(@StringRes id: Int): Builder = setMessage(id)

        fun setPositiveButton(@StringRes id: Int, listener: DialogInterface.OnClickListener): Builder =
            apply { builder.setPositiveButton(id, listener) }

        fun setNegativeButton(@StringRes id: Int, listener: DialogInterface.OnClickListener): Builder =
            apply { builder.setNegativeButton(id, listener) }

        /**
         * Returns whatever SimpleDialog.Builder.create returns, typed as a nullable CommonDialog.
         */
        fun create(cancelable: Boolean): CommonDialog? = builder.create(cancelable)
    }
}
