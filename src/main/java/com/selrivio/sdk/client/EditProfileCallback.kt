package com.selrivio.sdk.client

import com.selrivio.sdk.entity.User

/**
 * Callback interface for asynchronous profile editing operations.
 */
interface EditProfileCallback {

    /**
     * Called when the profile was updated successfully.
     *
     * @param user The updated [User] object reflecting the new profile data.
     */
    fun onSuccess(user: User)

    /**
     * Called when the profile update fails with a known [EditProfileError].
     *
     * @param error The error code describing the failure reason.
     * @param message Optional additional information related to the failure.
     */
    fun onFailure(error: EditProfileError, message: String? = null)
}
