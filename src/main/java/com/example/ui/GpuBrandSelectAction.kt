/*
 * Calls the brand callback with the brand fixed at construction, taking no arguments.
 */
package com.example.ui

internal class GpuBrandSelectAction(
    private val onSelectBrand: (String) -> Unit,
    private val brand: String,
) : Function0<Unit> {
    override fun invoke() {
        onSelectBrand(brand)
    }
}
