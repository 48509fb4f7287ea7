package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.foundation.gestures.detectTapGestures

/** Detects taps and ignores them. */
private val joinRoomNoOpPointerHandler: PointerInputEventHandler =
    PointerInputEventHandler {
        // Consumes taps so they do not reach the dismiss layer or content behind.
        detectTapGestures { }
    }
