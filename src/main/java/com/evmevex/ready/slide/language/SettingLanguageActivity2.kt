/*
 * Screen that lists a fixed set of languages, marks the one that matches the current resource
 * locale, and switches the app to whichever one the user taps. onCreate sets up the toolbar and
 * then calls loadLanguages. loadLanguages builds the entries, checks exactly one, and passes them
 * to a LanguageAdapter with this activity as its callback. Each tap comes back through
 * onLanguageSelect.
 */
package com.evmevex.ready.slide.language

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.requets.RequestUpdateLanguage
import com.evmevex.ready.xinge.XGManager

class SettingLanguageActivity2 : BaseActivity(), LanguageAdapter.OnLanguageSelect{

    /**
     * Runs three steps in order, and only for a non-empty code: Ready.switchLanguage with this
     * activity, then RequestUpdateLanguage built from the code, then XGManager.register. If a code
     * string resource is empty, tapping that row does nothing.
     */
    override fun onLanguageSelect(language: Language) {
        val code = language.code
        if (!TextUtils.isEmpty(code)){
            Ready.switchLanguage(this, code)
            RequestUpdateLanguage(code)
            XGManager.register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_language2)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_common)
        toolbar.title = getString(R.string.SettingPage_Language)
        // Makes the layout's toolbar the action bar. The up arrow enabled on the next line arrives
        // as android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.toolbar_common))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        loadLanguages()
    }

    /**
     * Builds eleven entries in a fixed display order, all unchecked at first. Then it checks
     * exactly one: the first entry that matches the current locale, or English if none does.
     */
    private fun loadLanguages(){
        val languageList = arrayListOf<Language>()
        val language_bn = Language(getString(R.string.setting_lan_code_bn), getString(R.string.setting_lan_bn), false)
        val language_en = Language(getString(R.string.setting_lan_code_en), getString(R.string.setting_lan_en), false)
        val language_hi = Language(getString(R.string.setting_lan_code_hi), getString(R.string.setting_lan_hi), false)
        val language_ind = Language(getString(R.string.setting_lan_code_in), getString(R.string.setting_lan_ind), false)
        val language_me = Language(getString(R.string.setting_lan_code_ms), getString(R.string.setting_lan_msa), false)
        val language_ta = Language(getString(R.string.setting_lan_code_ta), getString(R.string.setting_lan_ta), false)
        val language_te = Language(getString(R.string.setting_lan_code_te), getString(R.string.setting_lan_te), false)
        val language_th = Language(getString(R.string.setting_lan_code_th), getString(R.string.setting_lan_tha), false)
        val language_tr = Language(getString(R.string.setting_lan_code_tr), getString(R.string.setting_lan_tr), false)
        val language_vi = Language(getString(R.string.setting_lan_code_vi), getString(R.string.setting_lan_vie), false)
        val language_ar = Language(getString(R.string.setting_lan_code_ar), getString(R.string.setting_lan_ar), false)
        languageList.add(language_bn)
        languageList.add(language_en)
        languageList.add(language_hi)
        languageList.add(language_ind)
        languageList.add(language_me)
        languageList.add(language_ta)
        languageList.add(language_te)
        languageList.add(language_th)
        languageList.add(language_tr)
        languageList.add(language_vi)
        languageList.add(language_ar)

        // Below API 24 the single configuration.locale is read. From API 24 the first entry of
        // configuration.locales is used instead.
        val currentLanguage = if (Build.VERSION.SDK_INT < 24){
            resources.configuration.locale
        }else{
            resources.configuration.locales[0]
        }
        // Records whether any entry matched, so the English fallback below runs only when none
        // did.
        var isCheck = false
        for (language in languageList){
            // Compares the entry's code with only the language part of the locale, so locales that
            // differ only by country all match the same entry. The break keeps any later match
            // from also being checked.
            if(language.code == currentLanguage?.language){
               language.check = true
                isCheck = true
                break
            }
        }
        // Fall back to English when the system language is not in the list
        if (!isCheck){
            // language_en is the same object that is stored in languageList, so setting its flag
            // marks the English row in the list.
            language_en.check = true
        }

        // The flags are set before setList, because the adapter reads them when it binds each row.
        val languageAdapter = LanguageAdapter(this)
        languageAdapter.setList(languageList)
        val listView = findViewById<RecyclerView>(R.id.list_setting_language)
        listView.adapter = languageAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home id is the up arrow enabled in onCreate, and it behaves like the back button.
        // Any other item goes to the superclass.
        return when(item?.itemId){
            android.R.id.home->{
                onBackPressed()
                return true
            }
            else->{
               return super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        /**
         * Does nothing when activity is null. Otherwise it opens this screen with an explicit
         * intent that carries no extras.
         */
        fun start(activity: Activity?){
            if (activity != null) {
                val intent = Intent(activity, SettingLanguageActivity2::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
