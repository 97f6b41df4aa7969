/*
 * Shows one web page in a WebView that is built once in onCreate and outlives each fragment view.
 * onCreateView adds it to the new layout, onDestroyView detaches it, and onDestroy destroys it.
 * Each finished page gets injected jQuery that strips page chrome and rewires video elements to
 * the videoPlayer interface, which opens SingleVideoActivity. withUrl must supply the URL before
 * onCreate.
 */
package com.drasatia.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.drasatia.app.R
import com.drasatia.app.ui.videos.SingleVideoActivity
import org.jsoup.internal.StringUtil

open class NativeWebFragment : Fragment() {

    /**
     * True when canScrollVertically(-1) is false, meaning the page cannot move further up.
     */
    val isScrolledToTop: Boolean
        get() {
            val canScrollVertically = mNativeWeb.canScrollVertically(-1)
            Log.e("SCROLLED TO TOP", "" + canScrollVertically)
            return !canScrollVertically
        }
    private lateinit var mNativeWeb: WebView
    private var mProgress: ProgressBar? = null
    /**
     * Set by the first onCreateView, so the fade-in start state is applied only once.
     */
    private var restored = false

    /**
     * Subclasses return false to skip the cleaning script; the cookie bar is still removed on
     * every page.
     */
    protected open val performCleaning = true

    /**
     * Prefix that makes loadUrl run the string as script.
     */
    private val JAVASCRIPT = "javascript:"

    // Ends the injected script with an undefined value so the page is not replaced by the result
    private val UNDEFINED = "var hack_95781; hack_95781"

    protected open val layoutId: Int
        @LayoutRes
        get() = R.layout.fragment_native_web

    /**
     * Each element whose id contains thevideo gets an onclick on its parent's first child, passing
     * the src of its own first child to videoPlayer.playVideo.
     */
    private val bindVideoPlayback =
        "jQuery('[id*=\"thevideo\"]').each(function(i, obj) {\n" +
        "jQuery(obj).parent().children().first().attr('onclick', \"videoPlayer.playVideo(\\\"\" + jQuery(obj).children().first().attr('src') + \"\\\")\")\n" +
        "});"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing KEY_URL leaves this null, and the loadUrl call at the end of onCreate then
        // throws.
        val initialUrl = requireArguments().getString("KEY_URL")
        // Uses the application context because this WebView survives view recreation.
        mNativeWeb = WebView(requireActivity().applicationContext)
        mNativeWeb.webViewClient = object : WebViewClient() {

            // Links to other hosts are opened outside the app
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
                request?.url?.let { url ->
                    (url.host?.contains("event-portal.example") == true
                            || url.host?.contains("preview-host.example") == true).not()
                        .apply { if (this) startActivity(Intent(Intent.ACTION_VIEW, url)) }
                } ?: false

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Runs after every page load, not only the first one.
                mNativeWeb.loadUrl(JAVASCRIPT + removeElementById("moove_gdpr_cookie_info_bar"))

                // Exact string match, so a redirect to a different URL skips the cleaning.
                if (url == initialUrl && performCleaning) {
                    mNativeWeb.loadUrl(JAVASCRIPT + StringUtil.join(listOf(
                            removeElementsByClass("cbp-af-header"),
                            removeElementsByClass("footer-section"),
                            removeElementByClass("wpb_wrapper", 1),
                            removeElementById("back-top"),
                            setMarginTop("hfeed.site", 0),
                            removeElementByClass("vc_row.wpb_row.vc_row-fluid", 1),
                            setMarginBottom("vc_row.wpb_row.vc_row-fluid", 0),
                            removeElementById("mobile-site-header"),
                            removeElementById("moove_gdpr_cookie_info_bar"),
                            removeElementById("site-footer"),
                            bindVideoPlayback,
                            UNDEFINED
                    ), "\n"))
                }

                mNativeWeb.animate().alpha(1f)
                mProgress!!.animate().alpha(0f)
            }

        }
        mNativeWeb.settings.javaScriptEnabled = true
        mNativeWeb.settings.pluginState = WebSettings.PluginState.ON
        mNativeWeb.settings.mediaPlaybackRequiresUserGesture = false
        mNativeWeb.webChromeClient = WebChromeClient()
        // Registered as videoPlayer, the name the bindVideoPlayback script calls.
        mNativeWeb.addJavascriptInterface(VideoPlayer(), "videoPlayer")
        mNativeWeb.settings.domStorageEnabled = true
        mNativeWeb.loadUrl(initialUrl!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires the host activity to contain nativeWebActivityContent; its top margin is
        // zeroed.
        val updateLayout = requireActivity().findViewById<View>(R.id.nativeWebActivityContent)
                .layoutParams as ViewGroup.MarginLayoutParams
        updateLayout.topMargin = 0

        return inflater.inflate(layoutId, container, false).apply {
            // Index 1 places the WebView after the container's first child.
            findViewById<ViewGroup>(R.id.nativeContainer).addView(mNativeWeb, 1)
            mProgress = findViewById(R.id.nativeProgress)
            if (!restored) {
                restored = true
                mProgress!!.alpha = 1f
                mNativeWeb.alpha = 0f
            }
        }
    }

    /**
     * Detaches the WebView so the next onCreateView can add it to a fresh parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (mNativeWeb.parent as ViewGroup).removeView(mNativeWeb)
    }

    override fun onDestroy() {
        mNativeWeb.destroy()
        super.onDestroy()
    }

    /**
     * clazz follows a dot, so "hfeed.site" matches elements that carry both classes.
     */
    private fun setMarginTop(clazz: String, value: Int) = """jQuery(".$clazz").first().css("marginTop", $value);"""

    private fun setMarginBottom(clazz: String, value: Int) = """jQuery(".$clazz").first().css("marginBottom", $value);"""

    private fun removeElementsByClass(clazz: String) = """jQuery(".$clazz").remove();"""

    /**
     * Removes one element: the one at zero-based index at among the combined children of all
     * matches.
     */
    private fun removeElementByClass(clazz: String, at: Int) = """jQuery(".$clazz").children().eq($at).remove();"""

    private fun removeElementById(id: String) = """jQuery("#$id").remove();"""

    inner class VideoPlayer {
        /**
         * Page script calls this off the main thread; the video id is the URL's last path segment.
         */
        @JavascriptInterface
        fun playVideo(url: String) {
            SingleVideoActivity.play(requireActivity(), Uri.parse(url).lastPathSegment, null)
        }
    }
}

/**
 * Sets the URL read in onCreate and retains the instance, keeping the same WebView across
 * configuration changes.
 */
fun NativeWebFragment.withUrl(url: String): NativeWebFragment {
    arguments = Bundle().apply {
        putString("KEY_URL", url)
    }
    retainInstance = true
    return this
}
