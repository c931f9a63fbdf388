/*
 * Writes each emitted storage list to PCDatabase, then bumps the view model's catalog revision.
 */
package com.example.viewmodel

import com.example.model.PCComponent
import com.example.model.PCDatabase
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class StorageFlowCollector(
    private val viewModel: PCBuilderViewModel
) : FlowCollector<List<PCComponent>> {
    override suspend fun emit(value: List<PCComponent>) {
        PCDatabase.storages = value
        // Runs after the write, so observers see the new storage list.
        viewModel._uiState.update { it.copy(catalogRevision = it.catalogRevision + 1) }
    }
}
