/*
 * Singleton that implements PushNotificationData and has no members of its own.
 */
package com.selrivio.sdk.entity

object LeagueNotificationData : PushNotificationData {

}
