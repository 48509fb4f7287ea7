package unnamed

/** A screen that full-screen ads are shown over; told when such an ad has been dismissed. */
interface AdHost {
    fun onAdDismissed()
}
