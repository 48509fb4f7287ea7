/*
 * Abstract ConstraintLayout base whose subclasses must implement onBackPressed to react to back
 * presses.
 */
package com.selrivio.inappmarket.ui.store.custom

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class IAMBackHandleView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    abstract fun onBackPressed()
}
