package com.renriria.freeanime.helper

import android.content.Context
import com.renriria.freeanime.config.AppConstant
import io.realm.Realm
import io.realm.RealmConfiguration

object RealmHelper {
    /** Opens the store "freeanime.realm"; a store of another schema version is emptied, not migrated. */
    fun initRealm(context: Context) {
        Realm.init(context)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .name("freeanime.realm")
                .schemaVersion(AppConstant.REALM_VERSION)
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }
}
