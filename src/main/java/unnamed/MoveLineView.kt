/*
 * Draws one straight, round-capped line between two board points. The view fills its parent, so
 * the points' coordinates are used as given in the parent's space.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.selrivio.bead12.model.Point

/**
 * A line from one board point to another in the player's move colour (a colour resource), drawn
 * over the whole line layer, showing the path of a move.
 */
@SuppressLint("ViewConstructor")
class MoveLineView(context: Context, val start: Point, val end: Point, colorRes: Int) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, colorRes)
        // The stroke is 4 dp, which is 12 px on a screen of density 3.
        strokeWidth = context.resources.displayMetrics.density * 4f
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.STROKE
    }

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(start.x, start.y, end.x, end.y, paint)
    }
}
