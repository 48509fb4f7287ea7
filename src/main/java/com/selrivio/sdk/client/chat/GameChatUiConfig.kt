package com.selrivio.sdk.client.chat

/**
 * UI configuration for game chat: colors, icons and labels.
 */
data class GameChatUiConfig(
    /** Screen title color */
    val titleColor: Int,
    /** Message input text color */
    val inputTextColor: Int,
    /** Message input hint (placeholder) color */
    val inputHintColor: Int,
    /** Current user message bubble text color */
    val myMessageColor: Int,
    /** Opponent message bubble text color */
    val opponentMessageColor: Int,
    /** Current user message bubble background color */
    val myBubbleColor: Int,
    /** Opponent message bubble background color */
    val opponentBubbleColor: Int,
    /** Chat panel background color */
    val panelBackgroundColor: Int,
    /** Chat panel border color */
    val panelBorderColor: Int,
    /** Composer container background color */
    val composerBackgroundColor: Int,
    /** Block submit button text color */
    val blockButtonTextColor: Int,
    /** Block submit button background color */
    val blockButtonBackground: Int,
    /** Close icon resource ID */
    val closeIcon: Int,
    /** Send button icon resource ID */
    val sendIcon: Int,
    /** Title label */
    val title: String,
    /** Input hint label */
    val inputHint: String,
    /** Block button label */
    val blockLabel: String
)
