/*
 * Shared Compose color constants in ARGB form: brand blues and oranges, status greens, ambers and
 * reds, dark surfaces, and text tones.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val SysCartBlue = Color(0xFF2563EB)
val SysCartBlueDark = Color(0xFF1D4ED8)
val SysCartBlueLight = Color(0xFF60A5FA)
/**
 * The 0x33 alpha byte makes this and the Bg values translucent, unlike the opaque 0xFF colors.
 */
val SysCartBlueGlow = Color(0x333B82F6)

val SysCartOrange = Color(0xFFFF6B00)
val SysCartOrangeLight = Color(0xFFFB923C)
val SysCartOrangeDark = Color(0xFFEA580C)

// Aliases of the brand blues
val cyanAccent = SysCartBlueLight
val CyanAccentDark = SysCartBlueDark
val CyanAccentGlow = SysCartBlueGlow

val EmeraldBg = Color(0x3310B981)
val emeraldGreen = Color(0xFF10B981)
val emeraldGreenLight = Color(0xFF34D399)
val EmeraldGreenDark = Color(0xFF047857)

val AmberWarningBg = Color(0x33F59E0B)
val AmberWarning = Color(0xFFF59E0B)
val amberWarningLight = Color(0xFFFBBF24)

val RoseRedBg = Color(0x33F43F5E)
val roseRed = Color(0xFFF43F5E)
val roseRedLight = Color(0xFFFB7185)

/**
 * These Neon names are aliases, so changing emeraldGreen, SysCartOrange or roseRed changes them
 * too.
 */
val NeonGreen = emeraldGreen
val NeonOrange = SysCartOrange
val NeonRed = roseRed
val ElectricPurple = Color(0xFF818CF8)

// Dark theme surface tones
val DarkBg = Color(0xFF0B1120)
/**
 * DarkSurface and DarkCard hold the same value but are separate vals, so either can change alone.
 */
val DarkSurface = Color(0xFF151F32)
val DarkCard = Color(0xFF151F32)
val darkSurfaceElevated = Color(0xFF1E2D44)
val darkSurfaceBorder = Color(0xFF2B3C56)

val textPrimary = Color(0xFFF8FAFC)
val textSecondary = Color(0xFF94A3B8)
val textMuted = Color(0xFF64748B)
