package com.renriria.freeanime.entity.realm

/** The cross promotion read from the promotion URL (not stored). */
open class CrossPromotion(
    var display: Boolean = false,
    var title: String? = null,
    var message: String? = null,
    var link: String? = null
)
