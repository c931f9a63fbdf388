/*
 * Adapts a Flow of stored entity lists into a Flow of PCComponent lists. Each upstream emission is
 * filtered and price-sorted for one category by ComponentsFlowCollector.
 */
package com.example.model.db

import com.example.model.ComponentCategory
import com.example.model.PCComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ComponentsFlow(
    private val upstream: Flow<List<PCComponentEntity>>,
    private val category: ComponentCategory
) : Flow<List<PCComponent>> {
    override suspend fun collect(collector: FlowCollector<List<PCComponent>>) {
        // Upstream is collected afresh on every collect call, so each new collector starts its own
        // upstream collection.
        upstream.collect(ComponentsFlowCollector(collector, category))
    }
}
