package com.pritevan.network.request

/**
 * Asks for page [page] (starting at 1) of [pageSize] items.
 */
class PageRequest(page: Int, val pageSize: Int) {
    var page: Int = page
        private set

    /**
     * Moves this request on to the following page and returns it, so a caller holding one request
     * walks through the pages.
     */
    fun next(): PageRequest {
        page++
        return this
    }
}
