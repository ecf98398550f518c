package components.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import jewel.unit
import unnamed.APP_HORIZONTAL_PADDING

/** Padding between a screen's edges and its content. */
val defaultViewContentPaddings: PaddingValues = PaddingValues(horizontal = APP_HORIZONTAL_PADDING, vertical = 2.unit)

/**
 * A screen's body: fills the space it gets, keeps [insets] around the [content], and scrolls it when [scrollable].
 */
@Composable
fun View(
    scrollable: Boolean = true,
    insets: PaddingValues = defaultViewContentPaddings,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val scrolling = if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier
    Column(
        modifier = modifier.fillMaxSize().then(scrolling).padding(insets),
        content = content
    )
}

/** A thin line between two parts of a screen. */
@Composable
fun ViewDelimiter(modifier: Modifier = Modifier) {
    Divider(modifier = modifier.fillMaxWidth().padding(vertical = 1.unit))
}
