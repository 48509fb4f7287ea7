package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectTapGestures

/** Dismisses on any tap. */
private fun joinRoomDismissHandler(onDismiss: () -> Unit): suspend PointerInputScope.() -> Unit =
    {
        // Every tap dismisses, so a tap anywhere on the layer closes it.
        detectTapGestures { onDismiss() }
    }
