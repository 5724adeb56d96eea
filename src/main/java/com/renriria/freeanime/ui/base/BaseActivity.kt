package com.renriria.freeanime.ui.base

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View

import cn.pedant.SweetAlert.SweetAlertDialog

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.SkuDetailsParams
import com.renriria.freeanime.AnimeApplication
import com.renriria.freeanime.R
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.helper.AdsHelper
import com.renriria.freeanime.util.DialogUtil
import com.renriria.freeanime.util.GsonUtil
import com.renriria.freeanime.util.ModelUtil

import java.util.UUID

/**
 * Full screen, ads, billing and the interstitial shown when the app comes back from the
 * background.
 */
open class BaseActivity : AppCompatActivity(), BaseActivityView {

    /**
     * Set while an ad or the permission prompt takes the screen, so the resume after it shows no
     * interstitial. The setter's JVM name leaves setShowAds to the function below.
     */
    @set:JvmName("changeShowAds")
    var isShowAds = false
    private var afterShowAds = false
    private var paused = false
    private var onFinishIap: OnFinishCallback? = null
    private lateinit var billingClient: BillingClient

    override val activity: Activity
        get() = this

    /**
     * ANDROID_ID, or else a random id stored once in the config store.
     */
    override val deviceId: String
        get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                ?: ModelUtil.configModel.findOne("key", DEVICE_ID_KEY)?.value
                ?: UUID.randomUUID().toString().also { ModelUtil.configModel.save(Config(DEVICE_ID_KEY, it)) }

    override val loadingLayout: View
        get() = findViewById<View>(R.id.loadingLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreen()
        AdsHelper.getInstance(this)
        AdsHelper.setAdmobType(this, true)

        billingClient = BillingClient.newBuilder(this).setListener { responseCode, purchases ->
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null && purchases.isNotEmpty()) {
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_REMOVE_ADS, "true"))
                onFinishIap?.onSuccess()
            } else {
                onFinishIap?.onFail()
            }
        }.build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                val sku = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)?.value
                if (responseCode != BillingClient.BillingResponse.OK || sku == null) return
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(BillingClient.SkuType.SUBS).build()
                // The first details found are kept for the subscription popup's price and trial.
                billingClient.querySkuDetailsAsync(params) { code, details ->
                    if (code == BillingClient.BillingResponse.OK && details != null && details.isNotEmpty())
                        ModelUtil.configModel.save(Config(AppConstant.CONFIG_SUBSCRIPTION_DETAIL, GsonUtil.gson.toJson(details[0])))
                }
            }

            override fun onBillingServiceDisconnected() {
                // Nothing is queried again; the next activity connects anew.
            }
        })
    }

    override fun onPause() {
        super.onPause()
        paused = true
        (application as AnimeApplication).startActivityTransitionTimer()
    }

    override fun onResume() {
        super.onResume()
        val app = application as AnimeApplication
        val pauseByAds = isShowAds || afterShowAds
        // The flags stand for the pause that follows them, so the first resume (before any pause) keeps them.
        if (paused) {
            isShowAds = false
            afterShowAds = false
        }
        paused = false
        if (app.wasInBackground && !pauseByAds
                && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            AdsHelper.showInterstitialAds(this)
        }
        app.stopActivityTransitionTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::billingClient.isInitialized) billingClient.endConnection()
    }

    override fun initView() {}

    override fun onError() {
        DialogUtil.showErrorMessage(this, getString(R.string.other_error_title), getString(R.string.other_error_message),
                getString(R.string.other_error_retry), SweetAlertDialog.OnSweetClickListener {
            it.dismiss()
            recreate()
        })
    }

    fun setShowAds(isShowAds: Boolean) {
        this.isShowAds = isShowAds
    }

    fun setAfterShowAds(afterShowAds: Boolean) {
        this.afterShowAds = afterShowAds
    }

    fun getBillingClient(): BillingClient = billingClient

    fun setOnFinishIap(cb: OnFinishCallback) {
        onFinishIap = cb
    }

    @Suppress("DEPRECATION")
    fun setFullScreen() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Full screen is lost while the soft keyboard is open: re-applies it once the visible height
     * comes back after having shrunk by more than 15% of root's.
     */
    fun detectKeyboard(root: View) {
        var keyboardOpen = false
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val height = root.rootView.height
            if (height - visible.height() > height * 0.15) {
                keyboardOpen = true
            } else if (keyboardOpen) {
                keyboardOpen = false
                setFullScreen()
            }
        }
    }

    private companion object {
        const val DEVICE_ID_KEY = "CONFIG_DEVICE_ID"
    }
}
