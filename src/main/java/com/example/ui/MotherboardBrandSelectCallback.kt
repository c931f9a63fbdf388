/*
 * Click handler passing its stored brand name to the select function.
 */
package com.example.ui

internal class MotherboardBrandSelectCallback(private val onSelectBrand: (String) -> Unit, private val brand: String) :
    () -> Unit {
    override fun invoke() {
        onSelectBrand(brand)
    }
}
