/*
 * Lets the player type a room code in a bottom sheet and hands the finished code to onJoin. The
 * code lives in local remembered state and passes through RoomCodeInput.sanitize on every edit.
 * RoomCodeInput.isComplete decides whether Join is enabled.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.joinroom.RoomCodeInput

/**
 * Sheet for typing a shared room code. Only digits are kept, up to the code length, and Join is
 * enabled once the code is complete; [onJoin] gets the code.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoinRoomBottomSheet(
    visible: Boolean,
    onJoin: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Returning early removes the sheet and its remembered code from composition, so hiding and
    // reopening it starts with an empty field.
    if (!visible) return
    var code by remember { mutableStateOf("") }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.sdk_enter_room_code))
            OutlinedTextField(
                value = code,
                onValueChange = { code = RoomCodeInput.sanitize(it) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )
            // Join passes the code but neither clears it nor dismisses the sheet; closing is left
            // to the caller through visible or onDismiss.
            Button(
                onClick = { onJoin(code) },
                enabled = RoomCodeInput.isComplete(code),
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.sdk_join)) }
        }
    }
}
