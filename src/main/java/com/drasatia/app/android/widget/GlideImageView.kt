/*
 * Image view that loads pictures with Glide, turning the picture string into a URL via
 * VolleyHelper.getUrl and cross-fading the new drawable in. loadImage builds the shared request,
 * so subclasses can extend it before into; the one-argument setImageUrl routes through the
 * overridable two-argument form.
 */
package com.drasatia.app.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.drasatia.app.VolleyHelper

open class GlideImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Built once per view and reused by every request, so the cross-fade settings are the same for
     * each load.
     */
    private val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    /**
     * Returns the request without starting it; nothing loads until into is called.
     */
    protected fun loadImage(picture: String, listener: RequestListener<Drawable>?): RequestBuilder<Drawable> {
        return Glide.with(this)
                .load(VolleyHelper.getUrl(picture))
                .listener(listener)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
    }

    open fun setImageUrl(picture: String, listener: RequestListener<Drawable>?) {
        loadImage(picture, listener).into(this)
    }

    fun setImageUrl(picture: String) {
        setImageUrl(picture, null)
    }

}
