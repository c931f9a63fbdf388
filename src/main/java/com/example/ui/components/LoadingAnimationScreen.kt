/*
 * Shows a full-screen dark overlay that counts down 3, 2, 1 while cycling status strings, then
 * switches to an animated check mark and finally calls back to the caller. A single LaunchedEffect
 * coroutine drives the whole sequence. It writes the remembered phase, count and text-index states
 * and suspends on Animatable animations and delays, and each write recomposes the layout below.
 * The layout only reads that state: a `when` on the phase picks which column is shown, and the
 * background glow changes its colors with the same phase. An infinite transition pulses the glow
 * independently of the coroutine for as long as the screen is composed.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.emeraldGreen
import com.example.ui.theme.SysCartOrange
import kotlinx.coroutines.delay

/**
 * Completion is reported only through onFinished, since nothing is returned. If the screen leaves
 * composition before the sequence ends, the effect's coroutine is cancelled and onFinished is
 * never called.
 */
@Composable
fun LoadingAnimationScreen(
    texts: List<String>,
    totalDurationMs: Long = 5000L,
    completionText: String = "Verification Complete!",
    onFinished: () -> Unit
) {
    // 1. Manage States
    var currentPhase by remember { mutableStateOf(LoadingPhase.COUNTDOWN_PROCESSING) }
    // Starts at 3 to match the value the coroutine writes on its first pass; it then goes 3, 2, 1
    // and never reaches 0.
    var countdownValue by remember { mutableIntStateOf(3) }
    // Set by the coroutine from the countdown step and read by both the status line and the step
    // counter; reads go through getOrNull, so an index with no matching text shows an empty
    // string.
    var currentTextIndex by remember { mutableIntStateOf(0) }

    // 2. Animation Primitives
    val tickScale = remember { Animatable(0f) }
    // The 120 dp ring starts at 0.8x (96 dp) and grows to 1.6x (192 dp). Its alpha below stays at
    // 1 until that growth ends, because the two are animated one after the other.
    val tickRipple = remember { Animatable(0.8f) }
    val tickRippleAlpha = remember { Animatable(1f) }
    // The 1.3 start value only shows before the coroutine's first snapTo(1.45f); after that, each
    // count springs from 1.45 back to 1.
    val countdownScale = remember { Animatable(1.3f) }
    
    // Continuous pulse glow for the gradient background
    val infiniteTransition = rememberInfiniteTransition(label = "ambient")
    // Moves from 0.7 to 1.0 over 1200 ms and back, so the 340 dp glow breathes between 238 dp and
    // 340 dp. It runs in both phases and is not tied to the countdown timing.
    val pulseGlow by infiniteTransition.animateFloat(
        initialValue = 0.7f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseGlow"
    )

    // 3. The Sequential Countdown Timer
    LaunchedEffect(Unit) {
        // Each of the three steps waits this long, with a floor of 1200 ms: the default 5000 gives
        // 5000 / 3 = 1666 ms, while 3000 gives 1000, which is raised to 1200. The effect is keyed
        // on Unit, so it starts once and keeps the totalDurationMs, texts and onFinished it first
        // saw.
        val singleStepDuration = (totalDurationMs / 3).coerceAtLeast(1200L)

        // Run through the 3, 2, 1 cycle smoothly
        for (i in 0 until 3) {
            // Each pass maps the step to a proportional text index using integer division: with 5
            // texts, i = 0, 1, 2 gives 0, 5/3 = 1 and 10/3 = 3. For an empty list, coerceIn raises
            // the upper bound from -1 to 0, so the index stays 0 and getOrNull later yields null.
            countdownValue = 3 - i
            // Start texts cycling in sync with countdown
            currentTextIndex = (texts.size * i / 3).coerceIn(0, (texts.size - 1).coerceAtLeast(0))
            
            // Trigger elastic scale bounce on text change
            countdownScale.snapTo(1.45f)
            // animateTo suspends until the spring settles. Each step therefore lasts this settle
            // time plus the delay on the next line, not the delay alone.
            countdownScale.animateTo(1f, spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow))
            delay(singleStepDuration)
        }

        // 4. Transition to Spring Physics Completed Tick Box
        currentPhase = LoadingPhase.COMPLETED_TICK

        // Animate tick mark with a spring scale
        tickScale.animateTo(
            targetValue = 1f,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessLow
            )
        )

        // After scales up, let a shockwave pulse ripple outward
        tickRipple.animateTo(1.6f, animationSpec = tween(700, easing = FastOutSlowInEasing))
        // Runs only after the 700 ms growth above has finished, so the ring expands fully opaque
        // and then fades in place over another 700 ms.
        tickRippleAlpha.animateTo(0f, animationSpec = tween(700, easing = LinearEasing))

        // Hold for 1.4 seconds, then finish
        delay(1400)
        // Reached after the tick spring, 1400 ms of ripple and the 1400 ms hold. With default
        // arguments, the total is roughly 3 × 1666 ms plus three countdown springs, the tick
        // spring, and 2800 ms.
        onFinished()
    }

    // 5. Dark Theme Composable Assembly
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.96f)),
        contentAlignment = Alignment.Center
    ) {
        // Central Soft Radial Glow Background
        Box(
            modifier = Modifier
                .size(340.dp)
                .scale(pulseGlow)
                .background(
                    brush = Brush.radialGradient(
                        colors = when (currentPhase) {
                            // A three-stop warm-to-cool gradient during the countdown; the phase
                            // switch swaps in the two-stop green list, while the pulse scale keeps
                            // running across the change.
                            LoadingPhase.COUNTDOWN_PROCESSING -> listOf(
                                SysCartOrange.copy(alpha = 0.28f),
                                cyanAccent.copy(alpha = 0.15f),
                                Color.Transparent
                            )
                            LoadingPhase.COMPLETED_TICK -> listOf(
                                Color(0xFF00FF66).copy(alpha = 0.35f),
                                Color.Transparent
                            )
                        }
                    ),
                    shape = CircleShape
                )
        )

        // Both branches lay out a centered column over the glow. The coroutine's phase write is
        // the only thing that switches between them, and the swap is immediate, with no transition
        // animation.
        when (currentPhase) {
            LoadingPhase.COUNTDOWN_PROCESSING -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title Header with Pill container
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        color = Color(0xFF0F172A).copy(alpha = 0.85f),
                        border = BorderStroke(1.5.dp, SysCartOrange.copy(alpha = 0.6f))
                    ) {
                        // A fixed label, not taken from any parameter.
                        Text(
                            text = "SECURING SECURE CHANNEL",
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.5.sp,
                            modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp)
                        )
                    }

                    // Spacing between the pill label and the 150 dp countdown hub.
                    Spacer(modifier = Modifier.height(36.dp))

                    // Countdown Hub: Spinner Rim + Number Core
                    Box(
                        modifier = Modifier.size(150.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Outer Material 3 Progress Spinner
                        CircularProgressIndicator(
                            modifier = Modifier.size(146.dp),
                            color = cyanAccent,
                            strokeWidth = 6.dp,
                            trackColor = Color(0xFF1E293B)
                        )

                        // Inner Countdown Number with Scale Spring Bounce
                        Box(
                            modifier = Modifier
                                .size(116.dp)
                                .scale(countdownScale.value)
                                .shadow(elevation = 24.dp, CircleShape, spotColor = SysCartOrange)
                                .background(
                                    brush = Brush.linearGradient(
                                        colors = listOf(Color(0xFF1E293B), Color(0xFF0F172A))
                                    ),
                                    shape = CircleShape
                                )
                                .border(3.5.dp, SysCartOrange, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // Keyed on countdownValue, so each decrement brings in the new digit
                            // shrinking from 1.6x with a fade-in while the old one shrinks to 0.6x
                            // and fades out, both over 300 ms. This plays on top of the enclosing
                            // box's spring from 1.45.
                            AnimatedContent(
                                targetState = countdownValue,
                                transitionSpec = {
                                    (scaleIn(tween(300), initialScale = 1.6f) + fadeIn())
                                            .togetherWith(scaleOut(tween(300), targetScale = 0.6f) + fadeOut())
                                },
                                label = "countdown"
                            ) { count ->
                                Text(
                                    text = "$count",
                                    style = MaterialTheme.typography.displayLarge.copy(
                                        color = Color.White,
                                        fontSize = 58.sp,
                                        fontWeight = FontWeight.Black
                                    )
                                )
                            }
                        }
                    }

                    // The Crossfade below is keyed on the string itself. Two steps that land on
                    // equal strings, or on the same index (as with a one-item list, where every
                    // step maps to 0), show no fade.
                    Spacer(modifier = Modifier.height(36.dp))

                    // Crossfading Status Text
                    Crossfade(
                        targetState = texts.getOrNull(currentTextIndex) ?: "",
                        animationSpec = tween(350),
                        label = "loading_text"
                    ) { text ->
                        Text(
                            text = text,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.headlineSmall.copy(
                                lineHeight = 28.sp
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(14.dp))

                    // Follows the index jumps computed in the coroutine, so with 5 texts the
                    // counter reads Step 1, Step 2, then Step 4 of 5.
                    Text(
                        text = "Step ${currentTextIndex + 1} of ${texts.size} • Please wait",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = cyanAccent.copy(alpha = 0.9f),
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
            // tickScale is still 0 on the first frame of this branch, so the check circle stays
            // invisible until its spring starts growing it.
            LoadingPhase.COMPLETED_TICK -> {
                // The ripple ring is scaled by a draw transform, so at 1.6x it paints past the 150
                // dp box without changing the layout. It is drawn first, so the check circle
                // covers its inner part.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Animated Pulse Shockwave & Spring Elastic Tick Circle
                    Box(
                        modifier = Modifier.size(150.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Emitting Pulse Ripple Shockwave
                        Box(
                            modifier = Modifier
                                .size(120.dp)
                                .scale(tickRipple.value)
                                .border(
                                    width = 3.dp,
                                    color = Color(0xFF00FF66).copy(alpha = tickRippleAlpha.value),
                                    shape = CircleShape
                                )
                        )

                        // Main Tick Shape
                        Box(
                            modifier = Modifier
                                .size(110.dp)
                                .scale(tickScale.value)
                                .shadow(elevation = 24.dp, CircleShape, spotColor = Color(0xFF00FF66))
                                .background(
                                    brush = Brush.linearGradient(
                                        colors = listOf(Color(0xFF00FF66), emeraldGreen)
                                    ),
                                    shape = CircleShape
                                )
                                .border(4.dp, Color(0xFFE6FFFA), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // contentDescription gives accessibility services a "Completed" label
                            // for the check, and the black tint contrasts with the green gradient
                            // behind it.
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = "Completed",
                                modifier = Modifier.size(65.dp),
                                tint = Color.Black
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(30.dp))

                    // Only this headline comes from a parameter; the subtitle below is fixed text.
                    Text(
                        text = completionText,
                        color = Color(0xFF00FF66),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    Text(
                        text = "100% verified & ready to proceed",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
