/*
 * Three size steps for count text, declared smallest to largest.
 */
package com.selrivio.inappmarket.ui.screen.profile

enum class CountTextSize { SMALL, MEDIUM, LARGE }
