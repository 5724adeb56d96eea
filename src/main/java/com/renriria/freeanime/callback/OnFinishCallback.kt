/*
 * Reports only whether an operation ended in success or failure.
 */
package com.renriria.freeanime.callback

interface OnFinishCallback {
    fun onSuccess()
    fun onFail()
}
