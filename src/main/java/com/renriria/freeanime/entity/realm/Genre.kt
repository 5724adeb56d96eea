/*
 * A single genre name, stored in Realm inside an anime's genres.
 */
package com.renriria.freeanime.entity.realm

import io.realm.RealmObject

open class Genre(var value: String? = null) : RealmObject()
