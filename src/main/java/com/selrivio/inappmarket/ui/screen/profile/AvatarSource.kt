package com.selrivio.inappmarket.ui.screen.profile

import com.selrivio.sdk.entity.User

/**
 * How the avatar should be rendered.
 *
 * Resolution priority:
 * 1. [Asset] — `avatarId` (highest priority)
 * 2. [Url]   — user image URL
 * 3. [Placeholder] — fallback
 */
sealed class AvatarSource {
    data class Asset(val avatarId: String) : AvatarSource()
    data class Url(val url: String) : AvatarSource()
    data object Placeholder : AvatarSource()

    companion object {
        fun fromUser(user: User): AvatarSource = when {
            // A blank avatarId counts as absent, so a user with both a blank id and an image URL
            // renders the URL.
            !user.avatarId.isNullOrBlank() ->
                Asset(user.avatarId!!)
            // Blank URLs fall through to the placeholder, so rendering never receives an empty
            // string.
            !user.userImageUrl.isNullOrBlank() ->
                Url(user.userImageUrl!!)
            else -> Placeholder
        }
    }
}
