package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectTapGestures

/** Detects taps and ignores them. */
private val joinRoomNoOpPointerHandler: suspend PointerInputScope.() -> Unit =
    {
        // Consumes taps so they do not reach the dismiss layer or content behind.
        detectTapGestures { }
    }
