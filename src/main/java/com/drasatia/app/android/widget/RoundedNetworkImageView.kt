/*
 * Circular GlideImageView: overriding the two-argument setImageUrl adds circleCrop to the shared
 * request, so the one-argument form also draws a circle.
 */
package com.drasatia.app.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.bumptech.glide.request.RequestListener

class RoundedNetworkImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GlideImageView(context, attrs, defStyleAttr) {

    override fun setImageUrl(picture: String, listener: RequestListener<Drawable>?) {
        loadImage(picture, listener).circleCrop()
                .into(this)
    }

}
