package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import unnamed.detectTaps

/** Dismisses on any tap. */
private fun joinRoomDismissHandler(onDismiss: () -> Unit): PointerInputEventHandler =
    PointerInputEventHandler {
        // Every tap dismisses, so a tap anywhere on the layer closes it.
        detectTaps(this) { onDismiss() }
    }
