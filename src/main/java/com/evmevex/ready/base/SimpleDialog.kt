/*
 * Builds a message dialog with up to two buttons. The nested Builder collects a message and the
 * button labels with their listeners, and create inflates the dialog_simple layout into a
 * CommonDialog, fills it through ViewHolder and wires the clicks. The setters only store values
 * and return the builder so calls can be chained, and nothing is built until create runs. A button
 * whose label was never set is hidden with GONE.
 */
package com.evmevex.ready.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.evmevex.ready.R

class SimpleDialog protected constructor() : Dialog(null) {

    /**
     * The label setters that take a string resource id resolve it right away through context, so
     * that context must be able to load resources at the time the setter is called.
     */
    class Builder(private val context: Context) {

        private var message: String? = null
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveButton(positiveButtonText: String, listener: DialogInterface.OnClickListener): Builder {
            this.positiveButtonText = positiveButtonText
            this.positiveListener = listener
            return this
        }

        fun setPositiveButton(@StringRes id: Int, listener: DialogInterface.OnClickListener): Builder {
            this.positiveButtonText = context.getText(id) as String
            this.positiveListener = listener
            return this
        }

        fun setNegativeButton(@StringRes id: Int, listener: DialogInterface.OnClickListener): Builder {
            this.negativeButtonText = context.getText(id) as String
            this.negativeListener = listener
            return this
        }

        /**
         * cancelable controls both cancelling with the back button and cancelling by a touch
         * outside. The returned dialog is built but not shown, so the caller must still call show.
         */
        fun create(cancelable: Boolean): CommonDialog? {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialog = CommonDialog(context, R.style.Dialog)
            val view = inflater.inflate(R.layout.dialog_simple, null, false)
            val holder = ViewHolder(view)
            dialog.setContentView(view)
            // A null or empty message leaves tv_message with whatever text the layout itself gives
            // it.
            if (!TextUtils.isEmpty(message)) {
                holder.messageView!!.text = message
            }
            if (!TextUtils.isEmpty(positiveButtonText)) {
                holder.positiveButtonView!!.text = positiveButtonText
                // A positive label with no listener gets no click handler, so tapping it does not
                // close the dialog. The negative button below always cancels, whether or not it
                // has a listener.
                if (positiveListener != null) {
                    holder.positiveButtonView!!.setOnClickListener {
                        // cancel is called before the listener runs, so the listener always
                        // receives a dialog that is already being cancelled.
                        dialog!!.cancel()
                        positiveListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }
            } else {
                holder.positiveButtonView!!.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(negativeButtonText)) {
                holder.negativeButtonView!!.text = negativeButtonText
                holder.negativeButtonView!!.setOnClickListener {
                    dialog!!.cancel()
                    if (negativeListener != null) {
                        negativeListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                }
            } else {
                holder.negativeButtonView!!.visibility = View.GONE
            }

            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
            }

            dialog!!.setContentView(view)
            dialog!!.setCanceledOnTouchOutside(cancelable)
            dialog!!.setCancelable(cancelable)
            return dialog
        }


        /**
         * Looks up the three views once by id. The fields are nullable because findViewById
         * returns null when the layout lacks an id, and create dereferences them with !!, so
         * dialog_simple must contain all three views.
         */
        class ViewHolder(view: View) {
            val messageView: TextView?
            val positiveButtonView: TextView?
            val negativeButtonView: TextView?

            init {
                this.messageView = view.findViewById(R.id.tv_message)
                this.positiveButtonView = view.findViewById(R.id.button_positive)
                this.negativeButtonView = view.findViewById(R.id.button_negative)
            }
        }
    }
}
