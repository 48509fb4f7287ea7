/*
 * Marker type with no members, so every notification type can return its parsed extras as one
 * common type.
 */
package com.selrivio.sdk.entity

interface PushNotificationData
