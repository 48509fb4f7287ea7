package com.selrivio.sdk.entity;

/**
 * Enum class to handle position of chat message box on ui
 */
public enum EmojiChatDirection {
    /**
     * Order is not used by any code in these files; positions are read only by name.
     */
    ABOVE,
    BELOW,
    LEFT,
    RIGHT
}
