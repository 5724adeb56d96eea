/*
 * Thumbnail and full-size URLs of an image, stored in Realm.
 */
package com.renriria.freeanime.entity.realm

import io.realm.RealmObject

open class ScreenshotImage(var thumbUrl: String? = null, var fullUrl: String? = null) : RealmObject()
