/*
 * Callback the featured presenter uses to pass the categories to display.
 */
package com.renriria.freeanime.ui.view.featured.view

import com.renriria.freeanime.entity.realm.Category
import com.renriria.freeanime.ui.base.BaseFragmentView

interface FeaturedView : BaseFragmentView {
    fun initCategoryList(categories: List<Category>)
}
