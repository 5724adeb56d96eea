/*
 * Wraps the genre list of an API reply as Category entries.
 */
package com.renriria.freeanime.entity.retrofit

import com.renriria.freeanime.entity.realm.Category

class ResponseCategory(var genre: List<Category>? = null)
