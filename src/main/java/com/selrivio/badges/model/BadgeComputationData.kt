/*
 * Empty marker interface used as the input type for Badge's suspending computations.
 */
package com.selrivio.badges.model

interface BadgeComputationData
