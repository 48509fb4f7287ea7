/*
 * Account-deletion states as field-free singletons: idle, two warning stages, deleting and failed.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class DeleteAccountUiState {
    data object Idle : DeleteAccountUiState()
    data object FirstWarning : DeleteAccountUiState()
    data object FinalWarning : DeleteAccountUiState()
    data object Deleting : DeleteAccountUiState()
    data object Failed : DeleteAccountUiState()
}
