/*
 * Lists the player settings whose on or off state is kept between sessions.
 */
package com.selrivio.bead12.model.setting

/**
 * A player setting kept in the game's preferences; AppSessionUtils stores each one under its enum
 * name, so renaming an entry loses the stored choice.
 */
enum class SettingType {
    SOUND
}
