/*
 * Shows a country picker for another screen that started it for a result. The list is built from
 * two maps in the global navigation data: popular nations go into a hot section and all nations
 * into an other section, each sorted by its first letter. Choosing a country returns its name and
 * code in the result Intent and closes the screen.
 */
package com.evmevex.ready.rank.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.login.adapter.SelectCountryAdapter2
import com.evmevex.ready.login.bean.CountryBean
import com.evmevex.ready.rank.adapter.SelectCountryAdapter
import java.util.Collections
import java.util.Comparator

class RankSelectCountryActivity : BaseActivity() {
    private var countryAdapter: SelectCountryAdapter? = null

    companion object {
        /**
         * The caller receives the choice in onActivityResult under this requestCode, with the
         * extras country_name and country_code.
         */
        fun start(act: Activity, requestCode: Int) {
            act.startActivityForResult(Intent(act, RankSelectCountryActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_country)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = resources.getString(R.string.SelectCountryPage_SelectCountry)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.icon_toolbar_finish)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initCountryList()
    }

    private fun initCountryList() {
        val rv = findViewById<RecyclerView>(R.id.recycler_select_country)
        rv.layoutManager = LinearLayoutManager(this)
        countryAdapter = SelectCountryAdapter(this, object : SelectCountryAdapter2.OnItemClickCallBack {
            override fun onItemClick(bean: CountryBean) {
                setCountryResult(bean)
            }
        })
        rv.adapter = countryAdapter

        // If the app instance or its globalNav is missing, the adapter stays attached but shows no
        // countries.
        val ready = Ready.getInstance() ?: return
        val navBean = ready.globalNav ?: return
        // The hot and world sections are built the same way, each map entry becoming
        // CountryBean(key, value). A null map simply skips its section.
        val hotMap = navBean.popular_nations
        if (hotMap != null) {
            val hotList = arrayListOf<CountryBean>()
            val hotSet = hotMap.entries
            for (entry in hotSet) {
                val bean = CountryBean(entry.key, entry.value)
                hotList.add(bean)
            }
            sortCountries(hotList)
            countryAdapter?.setHotList(hotList)
        }
        val worldMap = navBean.nations
        if (worldMap != null) {
            val worldList = arrayListOf<CountryBean>()
            val worldSet = worldMap.entries
            for (entry in worldSet) {
                val bean = CountryBean(entry.key, entry.value)
                worldList.add(bean)
            }
            sortCountries(worldList)
            countryAdapter?.setOtherList(worldList)
        }
    }

    private fun sortCountries(countries: ArrayList<CountryBean>) {
        // Only the first character of country is compared, and a tie returns 0. Collections.sort
        // is stable, so names sharing a first letter keep map iteration order. For example, "Chad"
        // sorts after "Brazil", while "Belgium" and "Brazil" stay in whatever order the map gave
        // them.
        Collections.sort(countries, object : Comparator<CountryBean> {
            override fun compare(o1: CountryBean, o2: CountryBean): Int {
                if (o1.country[0] > o2.country[0]) {
                    return 1
                } else if (o1.country[0] == o2.country[0]) {
                    return 0
                }
                return -1
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Going back never calls setResult, so the caller receives RESULT_CANCELED with no
                // data.
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setCountryResult(bean: CountryBean?) {
        val data = Intent()
        data.putExtra("country_name", bean?.country)
        data.putExtra("country_code", bean?.code)
        // RESULT_OK together with finish() returns the selection right away. Extras are read by
        // the keys set above.
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
