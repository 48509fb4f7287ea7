package com.selrivio.sdk.client

/**
 * Enum representing possible error types during profile editing.
 */
enum class EditProfileError {
    /** The user to be edited could not be found. */
    USER_NOT_FOUND,

    /** The requested name is already taken by another user. */
    USERNAME_ALREADY_EXISTS,

    /** The name is too short to be valid. */
    NAME_TOO_SHORT,

    /** The name is too long to be valid. */
    NAME_TOO_LONG,

    /** The name contains invalid characters or format. */
    INVALID_NAME,

    /** The operation failed due to a network-related issue. */
    NETWORK_ERROR,

    /** Any other unhandled or unknown error occurred. */
    UNKNOWN_ERROR
}
