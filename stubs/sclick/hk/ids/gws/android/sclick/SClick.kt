// A small stand-in for the SClick library (hk.ids.gws.android.sclick), which no registry here
// serves. Written from the app's calls only: the screens call SClick.check(tag) on a button tap
// and go on only when it returns true.
package hk.ids.gws.android.sclick

object SClick {

    /**
     * A second tap on the same tag within this many milliseconds of the last one let through is
     * refused, so a double tap sends a request once.
     */
    private const val INTERVAL_MS = 500L

    // Last accepted tap per tag, in System.nanoTime() units (a monotonic clock).
    private val mLastTaps = HashMap<String, Long>()

    @JvmStatic
    @Synchronized
    fun check(tag: String): Boolean {
        val now = System.nanoTime()
        val last = mLastTaps[tag]
        if (last != null && now - last < INTERVAL_MS * 1_000_000L) {
            return false
        }
        mLastTaps[tag] = now
        return true
    }
}
