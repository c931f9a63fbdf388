/*
 * Click handler that hands its stored cooler to the select function when invoked.
 */
package com.example.ui

import com.example.model.PCComponent

internal class LiquidCoolerSelectCallback(private val onSelectCooler: (PCComponent) -> Unit, private val cooler: PCComponent) :
    () -> Unit {
    override fun invoke() {
        onSelectCooler(cooler)
    }
}
