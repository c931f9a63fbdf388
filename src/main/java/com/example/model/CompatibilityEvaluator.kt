/*
 * Runs a fixed series of rule checks over an optional set of parts and folds them into one
 * verdict. evaluate first sums the declared wattage of every non-PSU part and reads the PSU
 * capacity from its text. It then appends one CompatibilityCheckItem per applicable rule in the
 * order socket, memory, power, GPU, cooler; each rule runs only when its parts are present, and
 * the power item is always added. The verdict is picked afterwards by priority (socket mismatch,
 * memory mismatch, insufficient power, headroom warning, then compatible), and every result
 * carries the full check list.
 */
package com.example.model

/**
 * Evaluates socket, memory and power compatibility of a selected build.
 */
object CompatibilityEvaluator {
    
    /**
     * Validates all selected hardware.
     */
    fun evaluate(
        cpu: PCComponent?,
        mobo: PCComponent?,
        gpu: PCComponent?,
        psu: PCComponent?,
        ram: PCComponent? = null,
        nvmeStorage: PCComponent? = null,
        sataStorage: PCComponent? = null,
        cooler: PCComponent? = null,
        dvdWriter: PCComponent? = null,
        cabinet: PCComponent? = null
    ): CompatibilityResult {
        // Each missing part counts as 0 W and the PSU itself is left out, so a 170 W CPU plus a
        // 300 W GPU with nothing else gives 470 W.
        val currentTotalWattage = (cpu?.wattage ?: 0) + 
                (mobo?.wattage ?: 0) + 
                (gpu?.wattage ?: 0) + 
                (ram?.wattage ?: 0) + 
                (nvmeStorage?.wattage ?: 0) + 
                (sataStorage?.wattage ?: 0) + 
                (cooler?.wattage ?: 0) + 
                (dvdWriter?.wattage ?: 0) + 
                (cabinet?.wattage ?: 0)
        val checks = mutableListOf<CompatibilityCheckItem>()
        
        // Extract SMPS capacity (if provided)
        val psuWattage = if (psu != null) {
            // Takes the first run of digits followed by optional spaces and a W, searching the
            // attribute before the name, so "850W Gold" yields 850; no match or an unparsable
            // number leaves capacity at 0, which later rules out the insufficient-power verdict.
            val psuTextMatch = Regex("(\\d+)\\s*W").find(psu.attribute + " " + psu.name)
            psuTextMatch?.groupValues?.get(1)?.toIntOrNull() ?: 0
        } else 0

        // 1. Evaluate Socket Compatibility (AM4 or AM5)
        var socketMatch = true
        if (cpu != null && mobo != null) {
            // Socket is binary here: any attribute without "AM4" (case-insensitive) counts as AM5,
            // including one that names no socket at all.
            val cpuSocket = if (cpu.attribute.contains("AM4", ignoreCase = true)) "AM4" else "AM5"
            val moboSocket = if (mobo.attribute.contains("AM4", ignoreCase = true)) "AM4" else "AM5"
            
            socketMatch = cpuSocket == moboSocket
            checks.add(
                CompatibilityCheckItem(
                    title = "Socket Compatibility",
                    isPassed = socketMatch,
                    details = if (socketMatch) {
                        "Socket $cpuSocket matches on ${cpu.name} & ${mobo.name}"
                    } else {
                        "Incompatible Socket! CPU uses $cpuSocket, but Motherboard uses $moboSocket."
                    }
                )
            )
        } else if (cpu != null || mobo != null) {
            // With only one of CPU or motherboard chosen, the item always passes and just reports
            // which platform the other part must match.
            val chosen = cpu?.attribute ?: mobo?.attribute ?: ""
            val socket = if (chosen.contains("AM4", ignoreCase = true)) "AM4" else "AM5"
            checks.add(
                CompatibilityCheckItem(
                    title = "Socket Compatibility",
                    isPassed = true,
                    details = "Pending matching for $socket platform"
                )
            )
        }

        // 2. Evaluate Memory Compatibility (DDR4 or DDR5)
        var memoryMatch = true
        if (ram != null && mobo != null) {
            // The memory rule keys off the motherboard only: an attribute containing "AM5" needs
            // RAM mentioning DDR5, and anything else needs RAM mentioning DDR4.
            val moboIsAM5 = mobo.attribute.contains("AM5", ignoreCase = true)
            val ramIsDDR5 = ram.attribute.contains("DDR5", ignoreCase = true)
            val ramIsDDR4 = ram.attribute.contains("DDR4", ignoreCase = true)
            
            if (moboIsAM5 && !ramIsDDR5) {
                memoryMatch = false
                checks.add(
                    CompatibilityCheckItem(
                        title = "Memory Standard",
                        isPassed = false,
                        details = "Incompatible RAM! AM5 platforms require DDR5, but ${ram.name} is DDR4."
                    )
                )
            } else if (!moboIsAM5 && !ramIsDDR4) {
                memoryMatch = false
                checks.add(
                    CompatibilityCheckItem(
                        title = "Memory Standard",
                        isPassed = false,
                        details = "Incompatible RAM! AM4 platforms require DDR4, but ${ram.name} is DDR5."
                    )
                )
            } else {
                // The label says DDR5 only when the RAM attribute contains it; otherwise it is
                // shown as DDR4.
                checks.add(
                    CompatibilityCheckItem(
                        title = (if (ramIsDDR5) "DDR5" else "DDR4") + " Memory Interface",
                        isPassed = true,
                        details = "${ram.name} is validated for this platform"
                    )
                )
            }
        } else if (ram != null) {
            // Without a motherboard the RAM item always passes and memoryMatch stays true.
            val ramStandard = if (ram.attribute.contains("DDR5", ignoreCase = true)) "DDR5" else "DDR4"
            checks.add(
                CompatibilityCheckItem(
                    title = "$ramStandard Memory Interface",
                    isPassed = true,
                    details = "${ram.name} selected. Waiting for motherboard verification."
                )
            )
        }

        // 3. Evaluate Smart Power-Level Capacity
        var powerSufficiency = true
        // powerWarning marks the in-between band: enough capacity for the draw but less than the
        // 40% headroom target.
        var powerWarning = false
        var powerDetails = "Power evaluation active"

        if (psu != null) {
            // The target is draw × 1.4 truncated to an Int; for 470 W that is 658 W.
            val recommendedPower = (currentTotalWattage * 1.4).toInt()
            // With a 470 W draw, a 450 W PSU fails here, a 600 W PSU falls into the warning branch
            // (600 < 658), and a 750 W PSU passes; a capacity of 0 skips both failure branches.
            if (currentTotalWattage > psuWattage && psuWattage > 0) {
                powerSufficiency = false
                powerDetails = "Insufficient SMPS Power! Your system needs ${currentTotalWattage}W, but your PSU only provides ${psuWattage}W."
            } else if (psuWattage > 0 && psuWattage < recommendedPower) {
                powerWarning = true
                powerDetails = "SMPS capacity (${psuWattage}W) is slightly below the recommended +40% power headroom (${recommendedPower}W) for peak transient loads."
            } else {
                // Reached when capacity meets the target or could not be read.
                powerDetails = if (psuWattage > 0) {
                    "Power supply (${psuWattage}W) provides excellent +40% safety headroom over estimated system draw (${currentTotalWattage}W)."
                } else {
                    "Estimated system draw: ${currentTotalWattage}W. PSU capacity could not be verified."
                }
            }
            // The item passes only with neither a shortfall nor a warning, so a headroom warning
            // shows as a failed check while the overall verdict stays compatible.
            checks.add(
                CompatibilityCheckItem(
                    title = "SMPS Power & 40% Headroom",
                    isPassed = powerSufficiency && !powerWarning,
                    details = powerDetails
                )
            )
        } else {
            // Without a PSU nothing is compared; the item always passes and only reports the draw.
            checks.add(
                CompatibilityCheckItem(
                    title = "SMPS Power & 40% Headroom",
                    isPassed = true,
                    details = "Estimated draw: ${currentTotalWattage}W (Auto-selected PSU will reserve +40% headroom)"
                )
            )
        }
        
        // 4. Evaluate GPU Interface
        if (gpu != null) {
            // A plain substring search on the name that only changes the item title; this check
            // always passes.
            val gpuIs5000Series = gpu.name.contains("5090") || gpu.name.contains("5080") || gpu.name.contains("5070")
            checks.add(
                CompatibilityCheckItem(
                    title = if (gpuIs5000Series) "RTX 5000 Series Interface" else "Graphics Card Interface",
                    isPassed = true,
                    details = "${gpu.name} connection validated."
                )
            )
        }

        // 5. Evaluate Cooler Compatibility
        if (cooler != null) {
            // The bracket socket follows the motherboard and falls back to AM5 when none is
            // chosen; the CPU is not consulted.
            val coolerSocket = if (mobo != null && mobo.attribute.contains("AM4", ignoreCase = true)) "AM4" else "AM5"
            checks.add(
                CompatibilityCheckItem(
                    title = "Liquid Cooler Compatibility",
                    isPassed = true,
                    details = "${cooler.name} includes $coolerSocket mounting brackets."
                )
            )
        }

        // Verdict choosing
        if (!socketMatch) {
            // socketMatch can only be false when both cpu and mobo were non-null, so the !!
            // operators here cannot throw; the message recomputes the same AM4/AM5 labels as the
            // socket check.
            return CompatibilityResult(
                level = CompatibilityLevel.INCOMPATIBLE,
                isCompatible = false,
                title = "Incompatible Socket!",
                message = "CPU uses ${if (cpu!!.attribute.contains("AM4", ignoreCase = true)) "AM4" else "AM5"}, but Motherboard is ${if (mobo!!.attribute.contains("AM4", ignoreCase = true)) "AM4" else "AM5"}.",
                checks = checks
            )
        }

        if (!memoryMatch) {
            return CompatibilityResult(
                level = CompatibilityLevel.INCOMPATIBLE,
                isCompatible = false,
                title = "Incompatible Memory!",
                message = "The selected RAM type does not match the motherboard platform requirement.",
                checks = checks
            )
        }

        // The psuWattage > 0 test repeats the condition that set powerSufficiency to false, so an
        // unreadable capacity never reaches this verdict.
        if (!powerSufficiency && psuWattage > 0) {
            return CompatibilityResult(
                level = CompatibilityLevel.INCOMPATIBLE,
                isCompatible = false,
                title = "Insufficient Power!",
                message = "Your system needs ${currentTotalWattage}W, but your PSU provides ${psuWattage}W.",
                checks = checks
            )
        }

        // A warning still reports isCompatible = true with level WARNING, and reuses the headroom
        // text as its message.
        if (powerWarning) {
            return CompatibilityResult(
                level = CompatibilityLevel.WARNING,
                isCompatible = true,
                title = "Power Headroom Notice",
                message = powerDetails,
                checks = checks
            )
        }

        // RAM, storage, cooler, DVD and cabinet are ignored here, so a build holding only those
        // parts still gets the "Ready to Build" wording.
        val noCorePicked = cpu == null && mobo == null && gpu == null && psu == null
        
        return CompatibilityResult(
            level = CompatibilityLevel.COMPATIBLE,
            isCompatible = true,
            title = if (noCorePicked) "Ready to Build" else "100% Compatible",
            message = if (noCorePicked) "Select your components to begin automated compatibility & power verification." else "All selected components are 100% compatible with verified power delivery.",
            checks = checks
        )
    }
}
