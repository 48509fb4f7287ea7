/*
 * Defines two name errors, TooShort and AlreadyExists, as plain enum constants.
 */
package com.selrivio.inappmarket.ui.screen.profile

enum class NameError { TooShort, AlreadyExists }
