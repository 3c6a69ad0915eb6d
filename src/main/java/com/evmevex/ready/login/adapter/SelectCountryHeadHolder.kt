/*
 * A plain holder for the list's header row at position 0; it binds no data.
 */
package com.evmevex.ready.login.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class SelectCountryHeadHolder(view: View) : RecyclerView.ViewHolder(view)
