/*
 * Provides the app's Material 3 theme: a dark color scheme assembled from the color constants,
 * plus the Typography value, wrapped around whatever composable content is passed in. Composables
 * inside MyApplicationTheme read these roles through MaterialTheme.colorScheme, so changing a
 * constant recolors every role mapped to it.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here keep darkColorScheme's defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = SysCartBlue,
    onPrimary = Color.White,
    primaryContainer = SysCartBlueDark,
    onPrimaryContainer = Color.White,
    secondary = SysCartOrange,
    onSecondary = Color.White,
    secondaryContainer = darkSurfaceElevated,
    onSecondaryContainer = textPrimary,
    tertiary = emeraldGreen,
    onTertiary = Color.White,
    background = DarkBg,
    onBackground = textPrimary,
    surface = DarkSurface,
    onSurface = textPrimary,
    surfaceVariant = darkSurfaceElevated,
    onSurfaceVariant = textSecondary,
    error = roseRed,
    onError = Color.White,
    outline = darkSurfaceBorder
)

/**
 * Shapes are not passed, so MaterialTheme's default shapes apply.
 */
@Composable
fun MyApplicationTheme(
    content: @Composable () -> Unit
) {
    // Always applies the dark scheme; no light or system-dependent scheme is chosen.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
