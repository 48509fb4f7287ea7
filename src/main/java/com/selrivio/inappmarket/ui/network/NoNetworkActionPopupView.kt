/*
 * Shows a themed popup for an action that needs a network connection. The companion inflates the
 * layout, calls init to bind the views, style them from selectedTheme and wire the two buttons,
 * then hands the view returned by init to PopupViewUtils for animated display and sends an
 * analytics tracker. The close button leads to dismissNoNetworkPopup and the enable button to
 * onEnableNetworkClick, each reached through IAMUIUtils.animClick.
 */
package com.selrivio.inappmarket.ui.network

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMCallback
import com.selrivio.inappmarket.databinding.NoNetworkActionPopupBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.utils.IAMUIUtils
import com.selrivio.sdk.utils.PopupViewUtils

class NoNetworkActionPopupView(
    context: Context,
    attrs: AttributeSet?
) : NoNetworkPopupView(context, attrs) {

    companion object {

        fun showNoNetworkActionPopupView(
            rootView: ViewGroup,
            activity: Activity,
            actionType: NetworkRequiredActionType,
            callback: NoNetworkPopupCallback
        ) {
            val inflater = LayoutInflater.from(activity)
            // The view is inflated with attachToRoot false, so it is not added to rootView here.
            // The cast only succeeds if the layout's root element is this class; otherwise it
            // throws ClassCastException.
            val popup = inflater.inflate(
                R.layout.no_network_action_popup, rootView, false
            ) as NoNetworkActionPopupView

            popup.also {
                // init runs before the popup is shown, and its result (the inner
                // clNoNetworkPopupRoot, not the popup itself) is passed as the third argument.
                PopupViewUtils.showPopupViewWithAnimation(rootView, it, it.init(rootView, actionType, callback))
            }
            // The tracker is sent once per call, right after the show request.
            IAMGoogleAnalytics.sendTracker("NoNetworkActionPopupView")

        }
    }

    private lateinit var binding: NoNetworkActionPopupBinding

    internal fun init(
        rootView: ViewGroup,
        actionType: NetworkRequiredActionType,
        callback: NoNetworkPopupCallback
    ): View {
        // The two-argument init receives the action type and callback before the binding is
        // created.
        init(actionType, callback)
        binding = NoNetworkActionPopupBinding.bind(this)

        // Every drawable and colour below is looked up by a resource id taken from selectedTheme.
        binding.clNoNetworkPopup.background = resources.getDrawable(selectedTheme.popupBG)
        binding.bgNoNetworkPopup.background = resources.getDrawable(selectedTheme.popupFG)

        binding.tvEnableNetwork.typeface = selectedTheme.fontTypeface
        binding.tvNoNetworkMessage.typeface = selectedTheme.fontTypeface
        binding.tvNoNetworkHeading.typeface = selectedTheme.fontTypeface

        binding.tvEnableNetwork.background = resources.getDrawable(selectedTheme.popupBtnBG)
        binding.tvEnableNetwork.setTextColor(
            resources.getColor(selectedTheme.popupBtnTextColor)
        )

        binding.tvNoNetworkMessage.setTextColor(
            resources.getColor(selectedTheme.primaryTextColor)
        )
        binding.tvNoNetworkHeading.setTextColor(
            resources.getColor(selectedTheme.primaryTextColor)
        )
        binding.ivNoNetwork.setImageDrawable(resources.getDrawable(selectedTheme.noNetworkIcon))
        binding.btnNoNetworkPopupClose.setImageDrawable(
            resources.getDrawable(
                selectedTheme.btnClose
            )
        )

        // Both handlers pass their real action in an IAMCallback to IAMUIUtils.animClick instead
        // of running it directly.
        binding.tvEnableNetwork.setOnClickListener { onEnableButtonClick(it) }
        binding.btnNoNetworkPopupClose.setOnClickListener { onCloseButtonClick(it) }

        return binding.clNoNetworkPopupRoot
    }

    private fun onCloseButtonClick(view: View?) {
        IAMUIUtils.animClick(binding.btnNoNetworkPopupClose, context, object : IAMCallback {
            override fun call() {
                dismissNoNetworkPopup()
            }
        })
    }

    private fun onEnableButtonClick(view: View?) {
        IAMUIUtils.animClick(binding.tvEnableNetwork, context, object : IAMCallback {
            override fun call() {
                onEnableNetworkClick()
            }
        })
    }

    /**
     * The empty override replaces the base class's back handling, so this popup takes no action on
     * back.
     */
    override fun onBackPressed() {
    }

}
