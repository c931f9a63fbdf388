/*
 * Passes the full PCDatabase component list to OfflineImageCacheManager, either to precache images
 * or to refresh cache stats.
 */
package com.example.viewmodel

import android.content.Context
import com.example.model.PCDatabase
import com.example.util.OfflineImageCacheManager
import kotlinx.coroutines.flow.update

/**
 * Suspends until precacheAllImages returns, then clears isImagePrecaching and sets
 * isImageCacheReady in one state update.
 */
internal suspend fun startOfflineImagePrecaching(
    context: Context,
    viewModel: PCBuilderViewModel
) {
    OfflineImageCacheManager.precacheAllImages(context, PCDatabase.getAllComponents())
    // Mark precaching as finished once every image has been processed
    viewModel._uiState.update { it.copy(isImagePrecaching = false, isImageCacheReady = true) }
}

internal fun initOfflineImageCacheStats(context: Context) {
    OfflineImageCacheManager.refreshCacheStats(context, PCDatabase.getAllComponents())
}
