/*
 * Draws text with an outline by stacking two copies of it in one Box: a stroked copy in the
 * outline color, then a filled copy on top. It also supplies a black, bordered card that stretches
 * to full width and can take a click handler and a test tag. StrokedText first merges its explicit
 * arguments over a base style, and both copies use that merged style, so they break lines and
 * align the same way.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

val pureBlackBorder = Color.White
val pureBlackSelectedBorder = Color(0xFFCCCCCC)

@Composable
fun StrokedText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    strokeColor: Color = Color.Black,
    strokeWidth: Float = 4f,
    style: TextStyle = LocalTextStyle.current,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip
) {
    // An explicit argument replaces the base style's value only when it is set. A null argument or
    // TextUnit.Unspecified keeps the style's value, so fontSize = 20.sp wins, while the default
    // keeps style.fontSize.
    val styleResolved = style.copy(
        fontWeight = if (fontWeight != null) fontWeight else style.fontWeight,
        fontSize = if (fontSize != TextUnit.Unspecified) fontSize else style.fontSize,
        fontFamily = if (fontFamily != null) fontFamily else style.fontFamily,
        lineHeight = if (lineHeight != TextUnit.Unspecified) lineHeight else style.lineHeight,
        textAlign = if (textAlign != null) textAlign else style.textAlign
    )

    // Only Center and End change the Box alignment. Start, Justify, Left, Right and an unset value
    // all fall back to CenterStart.
    val alignment = when (styleResolved.textAlign) {
        TextAlign.Center -> Alignment.Center
        TextAlign.End -> Alignment.CenterEnd
        else -> Alignment.CenterStart
    }

    Box(modifier = modifier, contentAlignment = alignment) {
        // Stretch the text when the caller's modifier fills the width or the text is centered
        val textModifier = if (modifier.toString().contains("FillMaxWidth") || styleResolved.textAlign == TextAlign.Center) {
            // Both copies get this same modifier, so they stretch and place their glyphs alike and
            // the outline stays under the fill.
            Modifier.fillMaxWidth()
        } else {
            Modifier
        }

        // The stroke is centered on each glyph edge and strokeWidth is in pixels, so the default
        // 4f shows about 2px of outline outside the fill. Round joins keep sharp corners from
        // forming spikes.
        val strokeStyle = styleResolved.copy(
            color = strokeColor,
            drawStyle = Stroke(width = strokeWidth, join = StrokeJoin.Round)
        )

        // This copy is drawn first, so the filled copy drawn next covers the inner half of the
        // stroke.
        Text(
            text = text,
            style = strokeStyle,
            modifier = textModifier,
            maxLines = maxLines,
            overflow = overflow
        )

        // It uses the same maxLines and overflow as the stroke copy, so both copies truncate at
        // the same point.
        Text(
            text = text,
            style = styleResolved.copy(
                color = color,
                drawStyle = Fill
            ),
            modifier = textModifier,
            maxLines = maxLines,
            overflow = overflow
        )
    }
}

@Composable
fun BlackGlassCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(16.dp),
    stroke: BorderStroke = BorderStroke(3.dp, Color.White),
    onClick: (() -> Unit)? = null,
    alpha: Float = 0.35f,
    testTag: String? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // With a null onClick nothing is added, so the card has no click handling or press indication.
    val clickableModifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    val tagModifier = if (testTag != null) Modifier.testTag(testTag) else Modifier

    // The clip comes before the clickable modifier, so the press indication is cut to the shape's
    // corners.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .then(clickableModifier)
            .then(tagModifier),
        shape = shape,
        color = Color.Black,
        border = stroke
    ) {
        // Content sits at the top-start of a full-width Box inside the Surface.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}
