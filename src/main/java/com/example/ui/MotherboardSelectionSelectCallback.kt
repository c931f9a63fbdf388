/*
 * Click handler that hands its stored motherboard to the select function when invoked.
 */
package com.example.ui

import com.example.model.PCComponent

internal class MotherboardSelectionSelectCallback(private val onSelectMobo: (PCComponent) -> Unit, private val mobo: PCComponent) :
    () -> Unit {
    override fun invoke() {
        onSelectMobo(mobo)
    }
}
