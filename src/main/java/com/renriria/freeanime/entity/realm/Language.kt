/*
 * A selectable locale stored in Realm, keyed by its locale id.
 */
package com.renriria.freeanime.entity.realm

import io.realm.PrimaryKey
import io.realm.RealmObject

open class Language(
    @field:PrimaryKey var localeId: String? = null,
    var label: String? = null
) : RealmObject()
