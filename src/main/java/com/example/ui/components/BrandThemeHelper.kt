/*
 * Maps a brand name to a display color and a short subtitle string for UI components. Both lookups
 * uppercase the input and match it against the same fixed set of brand keys. Casing does not
 * matter, but spelling and spacing must match exactly. Any other name falls back to the app's blue
 * and a generic "Verified Partner" subtitle. The object holds no state, so the two functions can
 * be called independently and in any order.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.Color
import com.example.ui.theme.SysCartBlue

object BrandThemeHelper {
    /**
     * Input is not trimmed, so multi-word keys need exactly one inner space: "lian li" matches,
     * but "LianLi" or " lian li" falls through to SysCartBlue.
     */
    fun getBrandColor(brand: String): Color {
        return when (brand.uppercase()) {
            "AMD" -> Color(0xFFED1C24) // AMD Red
            "MSI" -> Color(0xFFE60012) // MSI Red
            "ASUS" -> Color(0xFF00539B) // ROG Blue
            "NZXT" -> Color(0xFF632CA6) // NZXT Purple
            "COOLER MASTER" -> Color(0xFF6B2A8C) // Cooler Master Purple
            "SAMSUNG" -> Color(0xFF1428A0) // Samsung Blue
            "INTEL" -> Color(0xFF0071C5) // Intel Blue
            "ZOTAC" -> Color(0xFFFFB800) // Zotac Amber
            "LIAN LI" -> Color(0xFF00A3E0) // Lian Li Cyan
            "CORSAIR" -> Color(0xFFE5C158) // Corsair Gold
            "ANTEC" -> Color(0xFFFFC107) // Antec Amber
            "ANT ESPORTS" -> Color(0xFFFF3366) // Ant Esports Pink-Red
            "CRUCIAL" -> Color(0xFF0077C8) // Crucial Blue
            "GIGABYTE" -> Color(0xFFFF6600) // Gigabyte Orange
            "DEEPCOOL" -> Color(0xFF009688) // Deepcool Teal
            "MONTECH" -> Color(0xFF4CAF50) // Montech Green
            else -> SysCartBlue
        }
    }

    /**
     * Uses the same keys as getBrandColor. A brand added to only one of the two `when` blocks gets
     * its color with the fallback subtitle, or the reverse.
     */
    fun getBrandSubtitle(brand: String): String {
        return when (brand.uppercase()) {
            "AMD" -> "Zen 5 AM5 Ryzen 9000 Architecture"
            "MSI" -> "MEG, MPG & MAG Gaming Series"
            "ASUS" -> "ROG & TUF Gaming Hardware"
            "NZXT" -> "H9 Flow & H6 Flow Panoramic"
            "COOLER MASTER" -> "MasterLiquid & MWE Gold Series"
            "SAMSUNG" -> "990 PRO & EVO Plus PCIe M.2 SSD"
            "INTEL" -> "Core Hybrid Platform"
            "ZOTAC" -> "GeForce RTX Gaming Trinity & Solid"
            "LIAN LI" -> "O11 Dynamic & LANCOOL High Airflow"
            "CORSAIR" -> "Dominator Titanium & Vengeance DDR5"
            "ANTEC" -> "C8 Panoramic & FLUX High Airflow"
            "ANT ESPORTS" -> "ICE & Crystal Gaming Chassis"
            "CRUCIAL" -> "MX500 & BX500 3D NAND SATA SSD"
            "GIGABYTE" -> "AORUS Extreme & Ultra Durable"
            "DEEPCOOL" -> "CH560 Digital & Performance Cooling"
            "MONTECH" -> "King 95 Pro & Sky Two Panoramic"
            else -> "Verified Partner"
        }
    }
}
