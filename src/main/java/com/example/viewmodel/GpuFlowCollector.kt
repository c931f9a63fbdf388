/*
 * Puts each emitted GPU list into PCDatabase and afterwards raises the view model's
 * catalogRevision by one.
 */
package com.example.viewmodel

import com.example.model.PCComponent
import com.example.model.PCDatabase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class GpuFlowCollector(
    private val viewModel: PCBuilderViewModel
) : FlowCollector<List<PCComponent>> {
    override suspend fun emit(value: List<PCComponent>) {
        PCDatabase.gpus = value
        // Comes second, so observers reading the catalog see these GPUs.
        viewModel._uiState.update { it.copy(catalogRevision = it.catalogRevision + 1) }
    }
}
