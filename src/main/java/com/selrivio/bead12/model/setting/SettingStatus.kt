/*
 * Holds the two states a player setting can take, stored by name, with a toggle between them.
 */
package com.selrivio.bead12.model.setting

/**
 * The stored state of a [SettingType]; AppSessionUtils saves the enum name and reads a missing
 * value as ON.
 */
enum class SettingStatus {
    ON,
    OFF;

    /** The other state, for a toggle. */
    fun toggled(): SettingStatus = if (this == ON) OFF else ON
}
