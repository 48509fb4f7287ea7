/*
 * Signs a test player in end to end. A Google account becomes the last signed-in account, its
 * token is exchanged with FirebaseAuth for a user, and that uid builds the User saved as the SDK's
 * local user.
 */
package com.selrivio.sdk.testing

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.User

/** Signs a Google player (reset with GoogleSignIn.Testing.reset()) in through the Auth stand-in and stores them as the SDK's local user. */
fun signInPlayer(context: Context, name: String = "AnnExample", country: String = "IN"): User {
    GoogleSignIn.Testing.setLastSignedInAccount(GoogleSignIn.Testing.account("g-$name", "token-$name", name))
    val uid = FirebaseAuth.getInstance()
        .signInWithCredential(GoogleAuthProvider.getCredential("token-$name", null)).result.user!!.uid
    val user = User.Builder().uid(uid).playerName(name).searchKey(name.lowercase()).countryCode(country)
        .sdkVersion(110).playerType(0).build()
    SignInHelper.saveUser(context, user, SignInHelper.UserOrigin.DEVICE)
    return user
}
