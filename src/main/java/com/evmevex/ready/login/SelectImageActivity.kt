/*
 * Shows the device's local images in a four-column grid so the user can pick one, and passes the
 * pick back to whoever started it. Images load only once READ_EXTERNAL_STORAGE is held, either at
 * creation or after the user grants it. The loader reports back through onImagesLoaded, which
 * fills the adapter. When a child activity returns under SELECT_IMAGE_RESULT_LOCAL with RESULT_OK,
 * its Intent is forwarded as this activity's own result and the activity closes.
 */
package com.evmevex.ready.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.login.adapter.SelectImageAdapter
import com.evmevex.ready.login.bean.ImageBean
import com.evmevex.ready.login.imagepicker.GridSpacingItemDecoration
import com.evmevex.ready.login.imagepicker.LocalImageLoader

import kotlinx.android.synthetic.main.activity_select_imgae.*

class SelectImageActivity : BaseActivity(), LocalImageLoader.OnLoadFinishCallBack {

    override fun onImagesLoaded(list: List<ImageBean>) {

        // The adapter is created in initView, which onCreate runs before any load starts, so the
        // list is not dropped here.
        adapter?.setImages(list)

    }

    private var adapter: SelectImageAdapter? = null

    companion object {

        /**
         * Starts for a result so the caller receives the Intent forwarded in onActivityResult
         * under its own requestCode.
         */
        fun start(act: Activity, requestCode: Int) {
            val intent = Intent(act, SelectImageActivity::class.java)
            act.startActivityForResult(intent, requestCode)
        }

        /**
         * Used here as the permission request code, which onRequestPermissionsResult matches.
         */
        const val REQUEST_CODE_SELECT_IMAGE = 1222

        /**
         * Matched against the request code of a child activity's result, not a result code.
         */
        const val SELECT_IMAGE_RESULT_LOCAL = 1223
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_imgae)
        initView()
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages()
        } else {
            // If the user denies, nothing is loaded and the grid stays empty.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_SELECT_IMAGE)

        }
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.icon_toolbar_finish)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The same column count feeds the layout manager and the spacing decoration, so the gaps
        // line up with the columns.
        val cloumn = 4
        recycler_select_image.layoutManager = GridLayoutManager(application, cloumn)
        recycler_select_image.addItemDecoration(GridSpacingItemDecoration(cloumn, resources.getDimensionPixelSize(R.dimen.select_image_item_padding)))
        adapter = SelectImageAdapter(this)
        recycler_select_image.adapter = adapter
    }


    private fun loadImages() {
        // The instance is not kept; the images come back only through onImagesLoaded, because this
        // activity is passed as the callback.
        LocalImageLoader(this, this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                // An empty grantResults means the request was interrupted, and this is treated the
                // same as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImages()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECT_IMAGE_RESULT_LOCAL && resultCode == Activity.RESULT_OK) {
            // The child's data Intent is passed through unchanged.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar navigation icon set in initView sends the home id, so it behaves like
            // the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
