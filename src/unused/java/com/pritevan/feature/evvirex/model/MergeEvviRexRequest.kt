/*
 * Collapses each run of consecutive requests that share a primaryKey into one request and keeps
 * the order of the runs. Equal keys that are not adjacent yield separate entries.
 */
package com.pritevan.feature.evvirex.model

object MergeEvviRexRequest {

    fun mergeEvviRexRequests(
        evviRexRequests: List<EvviRexRequest>
    ): List<EvviRexRequest> {
        if (evviRexRequests.isEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<EvviRexRequest>()
        var lastPrimaryKey: String? = null
        var currentRequest: EvviRexRequest? = null
        for (r in evviRexRequests) {
            if (lastPrimaryKey != null && r.primaryKey != lastPrimaryKey) {
                currentRequest?.let { result.add(it) }
                // Reset so the next key starts without values carried over from the previous run.
                currentRequest = null
            }
            // deviceId, primaryKey and status come from the latest request, while token and
            // subscribeStatus keep the latest non-null value in the run.
            currentRequest = EvviRexRequest(
                r.deviceId,
                r.primaryKey,
                r.token ?: currentRequest?.token,
                r.subscribeStatus ?: currentRequest?.subscribeStatus,
                r.status,
                when {
                    currentRequest?.attributes == null && r.attributes == null -> null
                    currentRequest?.attributes == null -> r.attributes
                    r.attributes == null -> currentRequest.attributes
                    else -> currentRequest.attributes.toMutableMap().apply {
                        r.attributes.forEach {
                            this[it.key] = it.value
                        }
                    }
                }
            )
            lastPrimaryKey = r.primaryKey
        }
        currentRequest?.let { result.add(it) }

        return result
    }

}
