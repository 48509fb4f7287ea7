/*
 * Signs a player in and opens the profile screen, waiting for the name and the text 10/20 on its
 * edit form.
 */
package com.selrivio.sdk.client.profile

import com.selrivio.sdk.testing.OldScreenTest
import com.selrivio.sdk.testing.signInPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The older profile screen opens its edit form on the signed-in player's name. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : OldScreenTest() {

    @Test
    fun theEditFormShowsThePlayersName() {
        // Signed in first so the form has a player name to show.
        signInPlayer(app, name = "AnnExample")
        open<ProfileActivity>().awaitTexts("AnnExample", "10/20")
    }
}
