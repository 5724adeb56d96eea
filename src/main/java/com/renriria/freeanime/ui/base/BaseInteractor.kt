package com.renriria.freeanime.ui.base

/**
 * Marker for the data side of a screen (store and API calls).
 */
interface BaseInteractor
