/*
 * Unit tests for CompatibilityEvaluator's socket, memory and power verdicts. They also cover the
 * totals PCBuilderUiState derives from the picked parts, and PCDatabase's automatic SMPS choice.
 * The part helper fills in id, name and a ₹1000 price, so each case only states what it tests.
 */
package com.example

import com.example.model.CompatibilityEvaluator
import com.example.model.CompatibilityLevel
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.model.PCDatabase
import com.example.viewmodel.PCBuilderUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CompatibilityTest {
    private fun part(category: ComponentCategory, attribute: String, wattage: Int = 0, price: Int = 1000, name: String = "$category $attribute") =
        PCComponent(id = name, name = name, category = category, priceInr = price, wattage = wattage, attribute = attribute)

    private val am5Cpu = part(ComponentCategory.CPU, "AM5", 120)
    private val am5Board = part(ComponentCategory.MOTHERBOARD, "AM5 (B650)", 50)
    private val gpu = part(ComponentCategory.GPU, "12GB GDDR7", 250, name = "RTX 5070")
    private val ddr5 = part(ComponentCategory.RAM, "32GB DDR5", 5)

    @Test
    fun socketAndMemoryConflictsAreIncompatible() {
        // AM4 against the AM5 board gives the socket verdict. The message names both sockets, the
        // board's without its chipset suffix.
        val socket = CompatibilityEvaluator.evaluate(cpu = part(ComponentCategory.CPU, "AM4"), mobo = am5Board, gpu = null, psu = null)
        assertEquals(CompatibilityLevel.INCOMPATIBLE, socket.level)
        assertEquals("Incompatible Socket!", socket.title)
        assertEquals("CPU uses AM4, but Motherboard is AM5.", socket.message)

        val memory = CompatibilityEvaluator.evaluate(am5Cpu, am5Board, null, null, ram = part(ComponentCategory.RAM, "16GB DDR4"))
        assertEquals("Incompatible Memory!", memory.title)
        assertFalse(memory.isCompatible)
        assertFalse(memory.checks.first { it.title == "Memory Standard" }.isPassed)
    }

    @Test
    fun powerVerdictFailsWarnsOrPassesAgainstFortyPercentHeadroom() {
        // Draw: 120 + 50 + 250 + 5 = 425 W; +40% is 595 W
        fun verdict(psuAttribute: String) = CompatibilityEvaluator.evaluate(
            am5Cpu, am5Board, gpu, part(ComponentCategory.PSU, psuAttribute, name = "PSU"), ram = ddr5)
        // 400 W is below the 425 W draw itself, so the build is incompatible.
        with(verdict("400W")) {
            assertEquals(CompatibilityLevel.INCOMPATIBLE, level)
            assertEquals("Your system needs 425W, but your PSU provides 400W.", message)
        }
        // 550 W covers the 425 W draw but not the 595 W headroom target. That gives a warning that
        // still counts as compatible.
        with(verdict("550W")) {
            assertEquals(CompatibilityLevel.WARNING, level)
            assertTrue(isCompatible)
        }
        // 650 W clears 595 W, so every check passes.
        with(verdict("650W")) {
            assertEquals(CompatibilityLevel.COMPATIBLE, level)
            assertEquals("100% Compatible", title)
            assertTrue(checks.all { it.isPassed })
        }
    }

    @Test
    fun nothingPickedIsReadyToBuild() {
        val result = CompatibilityEvaluator.evaluate(null, null, null, null)
        assertEquals("Ready to Build", result.title)
        // With nothing picked, only the power check is listed.
        assertEquals(listOf("SMPS Power & 40% Headroom"), result.checks.map { it.title })
    }

    @Test
    fun summaryTotalsReadTheCrawledPsuRating() {
        val psu = part(ComponentCategory.PSU, "750W", price = 9499, name = "Corsair RM750e 750W")
        val state = PCBuilderUiState(selectedCPU = am5Cpu, selectedMobo = am5Board, selectedGPU = gpu, selectedRAM = ddr5, selectedPSU = psu)
        assertEquals(750, state.psuCapacity)
        // 425 W is 120 + 50 + 250 + 5. The PSU adds no draw, and the 750 comes from its "750W"
        // attribute.
        assertEquals(425, state.totalWattageDemand)
        // Four parts at the helper's ₹1000 plus the PSU's 9499 give 13499, formatted with the
        // rupee sign and a comma.
        assertEquals(1000 * 4 + 9499, state.totalCostInr)
        assertEquals("₹13,499", state.formattedTotalCost)
        assertEquals(CompatibilityLevel.COMPATIBLE, state.compatibility.level)
    }

    @Test
    fun automaticSmpsTakesTheFirstPsuWithFortyPercentHeadroom() {
        // PCDatabase.psus is shared global state, so the finally block empties it again for the
        // other tests.
        PCDatabase.psus = listOf(
            part(ComponentCategory.PSU, "550W", name = "550"), part(ComponentCategory.PSU, "750W", name = "750"),
            part(ComponentCategory.PSU, "1050W", name = "1050"))
        try {
            // Each pick is the first PSU in list order whose rating reaches 1.4 times the demand.
            assertEquals("750", PCDatabase.autoSelectSmpsForDemand(500).first.name) // needs 700 W
            assertEquals("550", PCDatabase.autoSelectSmpsForDemand(392).first.name) // needs 548 W
            assertEquals("1050", PCDatabase.autoSelectSmpsForDemand(900).first.name) // none meets 1260 W: the last
        } finally {
            PCDatabase.psus = emptyList()
        }
    }
}
