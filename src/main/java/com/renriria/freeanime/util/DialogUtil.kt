/*
 * Wraps SweetAlertDialog in two one-call helpers: an error dialog with its own confirm text, and a
 * warning that keeps the library's default confirm text. Both dialogs are shown at once.
 */
package com.renriria.freeanime.util

import android.content.Context

import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * A null listener leaves the confirm button to SweetAlertDialog, which then just closes the dialog.
 */
object DialogUtil {

    /**
     * The retry text only relabels the confirm button; the listener decides what a tap does.
     */
    fun showErrorMessage(context: Context, title: String, message: String, retryText: String, listener: SweetAlertDialog.OnSweetClickListener?) {
        SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText(retryText)
                .setConfirmClickListener(listener)
                .show()
    }

    fun showWarning(context: Context, title: String, message: String, listener: SweetAlertDialog.OnSweetClickListener?) {
        SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmClickListener(listener)
                .show()
    }
}
