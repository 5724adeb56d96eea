/*
 * Hosts the main screen and acts as the MainView for its presenter. On creation it attaches the
 * presenter with a new MainInteractorImpl, starts the remote-config check, and then requests read
 * access to external storage. initView sets up keyboard detection and the bottom navigation, which
 * swaps tab fragments into fragmentContainer and asks the presenter to check for a language change
 * after every selection. The home tab picks AnimeFragment or HomeFragment from three stored config
 * values. The loading and content layouts are shown or hidden through visibility when the
 * presenter calls in.
 */
package com.renriria.freeanime.ui.view.main.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.renriria.freeanime.R
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.ui.base.BaseActivity
import com.renriria.freeanime.ui.base.BaseFragment
import com.renriria.freeanime.ui.view.anime.view.AnimeFragment
import com.renriria.freeanime.ui.view.home.view.HomeFragment
import com.renriria.freeanime.ui.view.library.view.LibraryFragment
import com.renriria.freeanime.ui.view.main.interactor.MainInteractorImpl
import com.renriria.freeanime.ui.view.main.presenter.MainPresenter
import com.renriria.freeanime.ui.view.main.presenter.MainPresenterImpl
import com.renriria.freeanime.ui.view.setting.view.SettingFragment
import com.renriria.freeanime.util.ModelUtil

class MainActivity : BaseActivity(), MainView {

    /**
     * Request code sent with the storage permission request, so the result can be matched to this
     * request.
     */
    private val PERMISSION_REQUEST_EXTERNAL_STORAGE = 1

    /**
     * Created with the activity but not usable until init attaches this view and an interactor.
     */
    private var presenter: MainPresenter = MainPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because the presenter may call back into view
        // methods that look up views by id.
        setContentView(R.layout.activity_main)
        init()
        this.requestPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the settings tab, found by the "setting" tag that changeFragment
        // gives it, on the same fragmentManager that changeFragment uses.
        if (fragmentManager.findFragmentByTag("setting") != null)
            fragmentManager.findFragmentByTag("setting").onActivityResult(requestCode, resultCode, data)
    }

    override fun init() {
        presenter.attach(this, MainInteractorImpl())
        presenter.checkRemoteConfig()
    }

    override fun initView() {
        val layout = findViewById<RelativeLayout>(R.id.mainLayout)
        this.detectKeyboard(layout)
        this.initBottomNavigation()
    }

    override fun showLoading(isShow: Boolean) {
        val layout = findViewById<RelativeLayout>(R.id.loadingLayout)
        layout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showLoading(isShow: Boolean, title: String) {
        // Runs on the UI thread so the presenter can call this from a background thread, unlike
        // the one-argument showLoading.
        try {
            runOnUiThread {
                showLoading(isShow)
                val view = findViewById<TextView>(R.id.loadingMessage)
                view.text = title
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showView(isShow: Boolean) {
        val layout = findViewById<RelativeLayout>(R.id.viewLayout)
        layout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun getSupportFragment(): FragmentManager {
        return supportFragmentManager
    }

    private fun initBottomNavigation() {
        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // The listener returns true so the tapped item shows as selected, and it runs the language
        // check even for ids it does not map.
        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menuHome -> changeFragment(0)
                R.id.menuLibrary -> changeFragment(1)
                R.id.menuSettings -> changeFragment(2)
            }
            presenter.checkChangeLanguage()
            return@setOnNavigationItemSelectedListener true
        }
        // Opens the home tab at startup without a tap, so no language check runs for it.
        changeFragment(0)
    }

    private fun changeFragment(type: Int) {
        try {
            var fragment: BaseFragment? = null
            var tag: String? = null
            when (type) {
                0 -> {
                    // Each of these config entries must exist and have a non-null value, or the !!
                    // throws NullPointerException, which the catch below does not handle.
                    val siriBotCount = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)!!.value!!.toInt()
                    val siriBot = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SIRI_BOT)!!.value!!.toInt()
                    val isUsingDefaultData = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_USING_DEFAULT_DATA)!!.value!!.toBoolean()
                    // For example, with default data on, a count of 3 and a bot value of 5, 3 <= 5
                    // picks AnimeFragment; with a count of 6 it falls through to HomeFragment.
                    if (isUsingDefaultData && siriBotCount <= siriBot) {
                        val bundle = Bundle()
                        bundle.putString("default", AppConstant.FC_IS_USING_DEFAULT_DATA)
                        fragment = AnimeFragment()
                        fragment.arguments = bundle
                        tag = "anime"
                    } else {
                        fragment = HomeFragment()
                        fragment.setParentView(this)
                        tag = "home"
                    }
                }
                1 -> {
                    fragment = LibraryFragment()
                    tag = "library"
                }
                2 -> {
                    fragment = SettingFragment()
                    tag = "setting"
                }
            }

            fragment?.setParentView(this)
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack,
            // so switching tabs never stacks old entries.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, tag).commit()

        } catch (ie: IllegalStateException) {
            System.exit(0)
        }
    }

    private fun requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The ads flag from BaseActivity is set only when the permission is not yet granted.
            isShowAds = true
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_EXTERNAL_STORAGE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets a flag on AdsHelper that is shared across the app, telling ad work to stop once the
        // main screen is gone.
        AdsHelper.isStop = true
    }

}
