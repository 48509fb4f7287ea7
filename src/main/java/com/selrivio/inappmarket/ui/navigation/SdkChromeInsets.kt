/*
 * Lets composables keep their bottom edge clear of the SDK banner: a provider sets the banner
 * height through a composition local, which reads zero when none is provided.
 */
package com.selrivio.inappmarket.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bottom inset reserved for the SDK banner. Defaults to zero.
 */
val LocalSdkBannerBottomInset: ProvidableCompositionLocal<Dp> = compositionLocalOf { 0.dp }

/**
 * Adds the banner inset to extra, so an inset of 56.dp and extra of 8.dp gives 64.dp bottom
 * padding.
 */
@Composable
fun Modifier.sdkBannerBottomPadding(extra: Dp = 0.dp): Modifier =
    padding(bottom = LocalSdkBannerBottomInset.current + extra)
