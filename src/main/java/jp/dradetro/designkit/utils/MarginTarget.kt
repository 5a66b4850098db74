package jp.dradetro.designkit.utils

/** Which margins of a view MarginApplier moves clear of the system bars. */
enum class MarginTarget {
    ALL, TOP, BOTTOM
}
