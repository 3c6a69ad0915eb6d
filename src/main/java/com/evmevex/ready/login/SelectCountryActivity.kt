/*
 * Shows a list of countries to choose from and returns the choice to the activity that started it
 * for a result. Two lists are built from globalNav: popular_nations as the hot list and nations as
 * the full list, each sorted before it goes to SelectCountryAdapter2. The adapter also has a
 * current-country row that LocationService callbacks fill in. That row uses the code "location",
 * with either a resolved name or a retry prompt. Tapping a real country calls finishWithResult.
 * Tapping the row while it shows the retry prompt requests the location again.
 */
package com.evmevex.ready.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.login.adapter.SelectCountryAdapter2
import com.evmevex.ready.login.bean.CountryBean
import com.evmevex.ready.login.servie.LocationService

class SelectCountryActivity : BaseActivity(), LocationService.OnLocationCallBack {
    /**
     * A single instance serves the first request, the retry tap and the request made again after a
     * permission grant.
     */
    private val locationService = LocationService()
    var countryAdapter: SelectCountryAdapter2? = null
        private set

    override fun onLocationUnavailable() {
        // The "location" code marks the current-location row, and the retry text lets that row be
        // tapped to look up the location again.
        countryAdapter?.setCurrentCountry(CountryBean("location", getString(R.string.SelectCountryPage_TapToRegain)))
    }

    override fun onLocationResolved(country: String) {
        val nations = Ready.instance?.globalNav?.nations
        // nations maps a country code to its display name.
        val current = nations?.get(country)
        // A code missing from nations shows the retry prompt instead.
        if (!TextUtils.isEmpty(current)) {
            countryAdapter?.setCurrentCountry(CountryBean(country, current))
        } else {
            onLocationUnavailable()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_country1)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(this, R.drawable.icon_toolbar_finish)
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.SelectCountryPage_SelectCountry)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.setupCountryList()
        this.requestLocation()
    }

    private fun setupCountryList() {
        findViewById<RecyclerView>(R.id.recycler_select_country).layoutManager = LinearLayoutManager(this)
        this.countryAdapter = SelectCountryAdapter2(this, object : SelectCountryAdapter2.OnItemClickCallBack {
            override fun onItemClick(bean: CountryBean) {
                // Any bean whose code is not "location" is a real country and ends the screen.
                if ("location" != bean.code) {
                    this@SelectCountryActivity.finishWithResult(bean)
                } else if (this@SelectCountryActivity.getString(R.string.SelectCountryPage_TapToRegain) == bean.country) {
                    this@SelectCountryActivity.locationService.requestLocation(this@SelectCountryActivity)
                    // Blanking the row while the lookup runs means a second tap no longer matches
                    // the retry text, so no new request starts until a callback sets the row
                    // again.
                    this@SelectCountryActivity.countryAdapter?.setCurrentCountry(CountryBean("location", ""))
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_select_country).adapter = this.countryAdapter
        // Without globalNav the adapter gets neither list.
        if (Ready.instance?.globalNav != null) {
            val hotList = Ready.instance?.globalNav?.popular_nations
            if (hotList != null) {
                val hot = ArrayList<CountryBean>()
                // Map keys become codes and map values become names.
                for ((key, value) in hotList) {
                    hot.add(CountryBean(key, value))
                }
                this.sortList(hot)
                this.countryAdapter?.setHotList(hot)
            }
            val list2 = Ready.instance?.globalNav?.nations
            if (list2 != null) {
                val list = ArrayList<CountryBean>()
                for ((key, value) in list2) {
                    list.add(CountryBean(key, value))
                }
                this.sortList(list)
                this.countryAdapter?.setOtherList(list)
            }
        }
    }

    // Orders countries by the first character of their name only
    fun sortList(list: ArrayList<CountryBean>) {
        list.sortWith(Comparator { o1, o2 ->
            val startCharL = o1.country[0]
            val startCharR = o2.country[0]
            if (startCharL > startCharR) {
                1
            } else if (o1.country[0] == o2.country[0]) {
                0
            } else {
                -1
            }
        })
    }

    private fun requestLocation() {
        this.locationService.requestLocation(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only permission request code 100 is handled here.
        if (requestCode != 100) {
            return
        }
        // 0 is PackageManager.PERMISSION_GRANTED, and only the first permission's result is
        // checked.
        if (grantResults.isNotEmpty() && grantResults[0] == 0) {
            this.locationService.requestLocation(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // The up arrow acts as back without calling setResult, so the caller receives
                // RESULT_CANCELED.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun finishWithResult(location: CountryBean?) {
        val resultIntent = Intent()
        // RegistEasyActivity reads only country_code from this intent.
        resultIntent.putExtra("country_name", location?.country)
        resultIntent.putExtra("country_code", location?.code)
        this.setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        fun start(act: Activity, requestCode: Int) {
            // requestCode is passed through unchanged and returns in the caller's
            // onActivityResult.
            act.startActivityForResult(Intent(act, SelectCountryActivity::class.java), requestCode)
        }
    }
}
