/*
 * Shows Language entries as rows with a text label and a radio button, and passes taps to the
 * callback given to the constructor. setList replaces the adapter's own list and redraws every
 * row. onBindViewHolder reads each entry's check flag to set its radio button. The adapter never
 * changes check flags itself, so a different selection shows only after the caller updates the
 * entries and calls setList again.
 */
package com.evmevex.ready.slide.language

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.evmevex.ready.R
import com.evmevex.ready.Ready

class LanguageAdapter(val callBack: OnLanguageSelect) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list: ArrayList<Language> = arrayListOf()

    /**
     * Copies the entries into the adapter's own list, so later adds or removals on the caller's
     * list do not show here. The Language objects themselves are shared, not copied.
     */
    fun setList(data: ArrayList<Language>){
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(Ready.getContext()).inflate(R.layout.item_setting_language2, p0, false)
        return LanHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, i: Int) {
        val language = list[i]
        // This cast holds because onCreateViewHolder only creates LanHolder instances.
        val holder = p0 as LanguageAdapter.LanHolder
        holder.textView?.text = language.language
        holder.radioButton?.isChecked = language.check
        // A new listener is set on each bind, so a recycled row always reports the entry it
        // currently shows.
        holder.itemView.setOnClickListener {
            callBack.onLanguageSelect(language)
        }
    }

    class LanHolder(item: View) : RecyclerView.ViewHolder(item){
        val textView: TextView? = item.findViewById(R.id.text_setting_language)
        val radioButton: RadioButton? = item.findViewById(R.id.radio_setting_language)
    }

    interface OnLanguageSelect{
        fun onLanguageSelect(language: Language)
    }
}
