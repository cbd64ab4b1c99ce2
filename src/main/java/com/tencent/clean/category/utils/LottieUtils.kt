/*
 * Reads the whole JSON file into a string on the calling thread and hands it to the view, which
 * then loops the animation without end.
 */
package com.tencent.clean.category.utils

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import java.io.File

/**
 * Plays a Lottie animation read from a JSON file.
 */
object LottieUtils {

    /**
     * [cacheKey] is Lottie's cache key; null means no caching. A missing file leaves the view empty.
     */
    fun loadAnimation(view: LottieAnimationView, cacheKey: String?, file: File) {
        if (!file.exists()) return
        view.setAnimationFromJson(file.readText(), cacheKey)
        view.repeatCount = LottieDrawable.INFINITE
        view.playAnimation()
    }
}
