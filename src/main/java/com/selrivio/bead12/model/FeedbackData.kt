package com.selrivio.bead12.model

/**
 * Both fields are non-null strings; empty text is still accepted.
 */
class FeedbackData(
    val email : String,
    val feedback : String
)
