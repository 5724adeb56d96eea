/*
 * Sets up process-wide services when the app starts: MultiDex in attachBaseContext, then the
 * rating dialog, Realm, the model layer, the remote-config values copied into the local Config
 * store, and a launch counter. Realm and ModelUtil are initialised before any configModel lookup
 * in onCreate or initRemoteConfig. startActivityTransitionTimer and stopActivityTransitionTimer
 * share the timer fields and the wasInBackground flag. If stop is not called within
 * MAX_ACTIVITY_TRANSITION_TIME_MS of start, a timer thread sets the flag to true.
 */
package com.renriria.freeanime

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.kobakei.ratethisapp.RateThisApp
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config
import com.renriria.freeanime.helper.RealmHelper
import com.renriria.freeanime.util.ModelUtil

import java.util.Timer
import java.util.TimerTask

class AnimeApplication : Application() {

    /**
     * Both are null until the first startActivityTransitionTimer call and are replaced on each
     * later call.
     */
    var mActivityTransitionTimer: Timer? = null
    var mActivityTransitionTimerTask: TimerTask? = null
    /**
     * Volatile because the Timer's own thread writes this flag while other threads read it.
     */
    @Volatile var wasInBackground: Boolean = false

    /**
     * Delay in milliseconds before the scheduled task marks the app as having been in the
     * background.
     */
    val MAX_ACTIVITY_TRANSITION_TIME_MS: Long = 2000

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate runs, lets classes from secondary dex files load during
        // onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        val config = RateThisApp.Config()
        config.setTitle(R.string.rating_title)
        config.setMessage(R.string.rating_description)
        config.setNoButtonText(R.string.none)
        RateThisApp.init(config)

        RealmHelper.initRealm(this)

        ModelUtil.init(this)

        initRemoteConfig()

        // Launch counter: with no stored entry it starts at "1"; otherwise the stored text is
        // parsed and incremented, so "3" is saved as "4". The stored value must parse as an Int.
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_SIRI_BOT, "1"))
        else {
            val countConfig = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)!!
            val countBot = countConfig.value!!.toInt() + 1
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_SIRI_BOT, countBot.toString()))
        }

    }

    /**
     * Uses default settings and XML defaults without calling fetch or activate, so getString
     * returns only values already available to the local instance.
     */
    private fun initRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettings(configSettings)
        remoteConfig.setDefaults(R.xml.default_config)

        // Store each remote config value in Realm if it is not saved yet

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_USING_DEFAULT_DATA) == null)
            // Each key is written only while it is absent, so after the first launch the stored
            // value stays the same on later launches even if the remote value changes.
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_IS_USING_DEFAULT_DATA, remoteConfig.getString(AppConstant.FC_IS_USING_DEFAULT_DATA)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_DEFAULT_DATA) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_DEFAULT_DATA, remoteConfig.getString(AppConstant.FC_DEFAULT_DATA)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_NUM_FREE_CHAPTERS) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_NUM_FREE_CHAPTERS, remoteConfig.getString(AppConstant.FC_NUM_FREE_CHAPTERS)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_WAITING_TIME) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_WAITING_TIME, remoteConfig.getString(AppConstant.FC_WAITING_TIME)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_SUBS_FREE_TYPE, remoteConfig.getString(AppConstant.FC_SUBS_FREE_TYPE)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, remoteConfig.getString(AppConstant.FC_IS_ACCEPT_REMOVE_ADS)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_SUBSCRIPTION_ID, remoteConfig.getString(AppConstant.FC_SUBSCRIPTION_ID)))

        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SIRI_BOT) == null)
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_SIRI_BOT, remoteConfig.getString(AppConstant.FC_SIRI_BOT)))
    }

    /**
     * Schedules a one-shot task on a new Timer that flips wasInBackground after 2000 ms unless
     * stopActivityTransitionTimer cancels it first.
     */
    fun startActivityTransitionTimer() {
        this.mActivityTransitionTimer = Timer()
        this.mActivityTransitionTimerTask = object : TimerTask() {
            override fun run() {
                wasInBackground = true
            }
        }

        this.mActivityTransitionTimer!!.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS)
    }

    /**
     * The null checks cover a call before any start. Cancelling the Timer also ends its thread,
     * and the flag is reset whether or not the task had already fired.
     */
    fun stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask!!.cancel()
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer!!.cancel()
        }

        this.wasInBackground = false
    }
}
