package com.selrivio.sdk.client

/**
 * Marker for the SDK's client facades (LeaderboardClient, UserClient, GGAchievementClient,
 * InAppReviewClient). Not to be confused with the enum com.selrivio.sdk.entity.Client.
 */
interface Client
