package com.pritevan.network.request

/**
 * One page of a paged server result.
 *
 * @property current The number of this page, starting at 1
 * @property last The number of the last page
 * @property size The page size asked for
 * @property total The number of items on all pages
 * @property content The items of this page
 */
data class Page<T>(
    val current: Int,
    val last: Int,
    val size: Int,
    val total: Int,
    val content: List<T>
)
