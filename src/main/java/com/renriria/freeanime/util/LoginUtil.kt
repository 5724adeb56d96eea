/*
 * Signs in with two chained requests: the login request starts only from the session request's
 * success handler, so it always uses the session id just returned. Both go through onMain, which
 * does the network work on the io scheduler and runs the handlers on the main thread, where they
 * touch the loading view and the callback. The local fail() is the single exit for error flags,
 * missing fields or stream errors at either step.
 */
package com.renriria.freeanime.util

import android.view.View

import com.renriria.freeanime.api.RequestAPI
import com.renriria.freeanime.callback.OnFinishCallback
import com.renriria.freeanime.config.AppConfig
import com.renriria.freeanime.config.AppConstant
import com.renriria.freeanime.entity.realm.Config

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object LoginUtil {

    /**
     * Starts a session (stored as CONFIG_SESSION_ID), then logs in the app's account on it (the
     * token stored as CONFIG_AUTH). loadingLayout shows meanwhile; any failure ends in onFail.
     */
    fun getAuthenticationWithLogin(deviceId: String, loadingLayout: View?, callback: OnFinishCallback) {
        loadingLayout?.visibility = View.VISIBLE
        // Hides the loading view before onFail, so no failure path leaves it shown.
        fun fail() {
            loadingLayout?.visibility = View.GONE
            callback.onFail()
        }
        // Falls back to the default language when no row or no value is stored; both requests send
        // this same locale.
        val locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)?.value ?: AppConfig.DEFAULT_LANGUAGE
        // A token from an earlier login, or null on first run, goes with the session request.
        val auth = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_AUTH)?.value
        val api = RequestAPI.API!!

        onMain(api.authentication(AppConfig.ACCESS_TOKEN, deviceId, AppConfig.DEVICE_TYPE, locale, AppConfig.VERSION, auth))
                .subscribe({ session ->
                    val sessionId = session.data?.sessionId
                    // Only an explicit error of false with a session id goes on; a true or null
                    // error fails.
                    if (session.error != false || sessionId == null) {
                        fail()
                        return@subscribe
                    }
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_SESSION_ID, sessionId))

                    onMain(api.login(AppConfig.ACCOUNT, AppConfig.PASSWORD, locale, sessionId, AppConfig.VERSION))
                            .subscribe({ login ->
                                val token = login.data?.auth
                                if (login.error != false || token == null) {
                                    fail()
                                } else {
                                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_AUTH, token))
                                    loadingLayout?.visibility = View.GONE
                                    callback.onSuccess()
                                }
                            }, { fail() })
                }, { fail() })
    }

    private fun <T> onMain(request: Observable<T>): Observable<T> =
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
