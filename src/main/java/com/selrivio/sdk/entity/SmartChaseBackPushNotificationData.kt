/*
 * A single field-less object that serves as one kind of PushNotificationData.
 */
package com.selrivio.sdk.entity

object SmartChaseBackPushNotificationData : PushNotificationData
