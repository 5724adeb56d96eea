/*
 * Wraps the locale list of an API reply as Language entries.
 */
package com.renriria.freeanime.entity.retrofit

import com.renriria.freeanime.entity.realm.Language

class ResponseLanguage(var locales: List<Language>? = null)
