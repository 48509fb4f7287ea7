/*
 * Possible relations between a listed player and you, including None.
 */
package com.selrivio.inappmarket.ui.screen.friends

enum class SocialRelationKind {
    Buddy, FollowsYou, FollowedByYou, None
}
