/*
 * Shows a dialog fragment with a transparent window that plays a Lottie animation loaded from a
 * JSON file in the app's private "assets" directory. Showing is skipped while the dialog is
 * already visible, and dismissal is skipped when the dialog was never attached.
 */
package com.tencent.clean.category

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.tencent.clean.category.utils.LottieUtils

import java.io.File

class TencentLoading : DialogFragment() {
    val TAG: String = "TencentLoading"
    val ASSETS_UNZIP_DIR = "assets"

    companion object {
        fun instantiate(): TencentLoading {
            return TencentLoading()
        }
    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val lottieAnimation = LottieAnimationView(activity, null)
        // getDir returns, and creates if absent, the app's private directory for "assets"; the
        // animation file is read from anim/load/ad_load.json beneath it.
        val path = context?.getDir(ASSETS_UNZIP_DIR, Context.MODE_PRIVATE)?.absolutePath +
                File.separator + "anim/load/ad_load.json"
        LottieUtils.loadAnimation(lottieAnimation, null, File(path))
        dialog.addContentView(
            lottieAnimation,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        // A transparent window background leaves only the animation visible over the screen.
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }


    // Each list delivery dismisses the dialog, also when it was never shown and so has no
    // FragmentManager to dismiss it through.
    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) super.dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager?) {
        // The isVisible check avoids adding the fragment twice under TAG. Exceptions thrown by
        // show, such as after the host's state has been saved, are printed and swallowed.
        if (!isVisible) {
            try {
                super.show(manager, TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
