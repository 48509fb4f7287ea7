package unnamed

/**
 * Where the how-to-play pages are opened from; HowToPlayDots takes it but shows the same shared
 * pages (HowToPlayPages.pages) for every source.
 */
class PageConfig(@JvmField val source: String)
