/*
 * setBoard stores the geometry and the matching pixel points, recolours both paints and requests a
 * redraw. onDraw then strokes every segment once and puts a dot on every point, drawing the dots
 * after the lines so they cover the line ends. Nothing is drawn before setBoard runs, or while the
 * number of points differs from the size of the graph.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.selrivio.bead12.model.Point

/**
 * Draws the lines and points of the board under the beads, from the board's geometry and the
 * pixel positions the board computed for its points.
 */
class BoardGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var graph: BoardGraph? = null
    private var points: Array<Point> = emptyArray()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // The line is 3 dp wide, and the dots use 1.8 times that as their radius; at density 2
        // that gives a 6 px line and a 10.8 px radius.
        strokeWidth = context.resources.displayMetrics.density * 3f
        color = Color.WHITE
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setBoard(graph: BoardGraph, points: Array<Point>, colorRes: Int) {
        this.graph = graph
        this.points = points
        try {
            // Both paints change together or not at all, because the colour is looked up before
            // either is set.
            val color = ContextCompat.getColor(context, colorRes)
            linePaint.color = color
            dotPaint.color = color
        } catch (e: Exception) {
            // an unknown colour keeps the default white lines
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val g = graph ?: return
        if (points.size != g.size) return
        for (s in g.segments()) {
            val a = points[s[0]]
            val b = points[s[1]]
            canvas.drawLine(a.x, a.y, b.x, b.y, linePaint)
        }
        val r = linePaint.strokeWidth * 1.8f
        for (p in points) canvas.drawCircle(p.x, p.y, r, dotPaint)
    }
}
