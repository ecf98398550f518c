/*
 * Renders an HTML fragment as Compose UI by parsing it with Jsoup and walking the node tree.
 * SimpleHtmlView gives every anchor a hover color and a sequential id, then hands the body's
 * children to Container, which splits them into runs of block and inline nodes. Block elements
 * become headers, paragraphs, list items, images or nested containers, while each inline run
 * becomes one Content text. Content flattens its nodes into an AnnotatedString through
 * processNodes and the push helpers, opens URLs on tap, and tracks a hovered link that is
 * recolored. Images load asynchronously into a snapshot map of inline content keyed by URL, and
 * tag and attribute names come from a string table built when the file is initialized.
 */
package compose.jewel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Colors
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerMoveFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.demo.LocalExternalResourceLoader
import com.jetbrains.toolbox.demo.LocalOsIntegration
import jewel.ExternalLinkIcon
import jewel.unit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.skia.Image
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import unnamed.LINK_HOVER_COLOR

/**
 * Built once at file initialization and read by fixed index everywhere; it must stay declared
 * before the other top-level values, since Kotlin initializes top-level properties in textual
 * order and those values index into it.
 */
private val strings = initStrings()
/**
 * Default tag that getAnnotationAtOffset matches, so tap lookups use it unless a caller passes
 * another tag.
 */
private val LINK_ANNOTATION: String = strings[13]
private val LINK_ID_ANNOTATION: String = strings[51]
/**
 * Compiled once here so every text node's whitespace collapsing reuses the same pattern.
 */
private val whitespaces = Regex(strings[47])

// Annotation tag looked up while the pointer moves over the text
private val moveTag: String = decodeStringMove(49, toMaskedCharsMove("ee\u0004:W>-"))

/**
 * Keeps one session of the external resource loader open for as long as this view is in the
 * composition.
 */
@Composable
fun SimpleHtmlView(html: String, modifier: Modifier = Modifier) {
    val externalResourceLoader = LocalExternalResourceLoader.current
    // Keyed on Unit, so the session starts once when the view enters composition and ends only
    // when it leaves, not on recomposition or when html changes.
    DisposableEffect(Unit) {
        externalResourceLoader.startSession()
        onDispose { externalResourceLoader.endSession() }
    }
    Column(modifier) {
        // Parsing happens inside the Column content without remember, so the fragment is parsed
        // again on each recomposition; ids come from document order and therefore stay the same
        // for the same html.
        val body = Jsoup.parseBodyFragment(html).body()
        val links = body.getElementsByTag("a")
        val argbColor = LINK_HOVER_COLOR.current.toArgb()
        var linkId = 0
        // Each anchor gets two attributes: the current hover color as a decimal ARGB integer, and
        // an id counting up from 1, because the pre-increment makes the first link "1".
        for (linkElement in links) {
            linkElement.attr(strings[2], argbColor.toString())
            linkElement.attr(strings[35], (++linkId).toString())
        }
        // Only the body's children are passed, so the body element itself is not rendered as a
        // container.
        Container(body.childNodes())
    }
}

/**
 * Lays out sibling nodes vertically in document order. A block group renders each node separately
 * by tag, while an inline group is passed whole to Content so adjacent text, links and emphasis
 * flow in a single text layout.
 */
@Composable
internal fun ColumnScope.Container(
    nodes: List<Node>,
    modifier: Modifier = Modifier
) {
    val paragraphStyle = MaterialTheme.typography.body1
    Column(modifier) {
        groupInlineElements(nodes).forEach { nodeGroup ->
            if (nodeGroup.isBlock) {
                // Each block node is mapped by tag name; headers pass their level and the matching
                // typography style, and unmatched elements fall back to a nested Container when
                // jsoup reports them as block, or to a single-node Content otherwise.
                nodeGroup.nodes.forEach {
                    when (it) {
                        is TextNode -> Content(listOf(it), paragraphStyle)

                        is Element -> {
                            val typography = MaterialTheme.typography
                            when (it.tagName()) {
                                strings[6] -> {
                                    Elements.Header(1, it.childNodes(), typography.h1)
                                }

                                strings[43] -> {
                                    Elements.Header(2, it.childNodes(), typography.h2)
                                }

                                strings[29] -> {
                                    Elements.Header(3, it.childNodes(), typography.h3)
                                }

                                strings[21] -> {
                                    Elements.Header(4, it.childNodes(), typography.h4)
                                }

                                strings[37] -> {
                                    Elements.Header(5, it.childNodes(), typography.h5)
                                }

                                strings[62] -> {
                                    Elements.Header(6, it.childNodes(), typography.h6)
                                }

                                "p" -> {
                                    Elements.Paragraph(it.childNodes(), paragraphStyle)
                                }

                                strings[48] -> {
                                    Elements.Li(it.childNodes(), paragraphStyle)
                                }

                                // These two tags share one branch: their children render in a
                                // nested container with vertical padding only, the horizontal
                                // padding fixed at zero.
                                strings[38], strings[3] -> {
                                    Container(
                                        it.childNodes(),
                                        Modifier.padding(
                                            horizontal = Dp(
                                                0f
                                            ),
                                            vertical = 0.5.unit
                                        )
                                    )
                                }

                                // Renders the children as a nested container with no extra
                                // padding.
                                strings[26] -> {
                                    Container(it.childNodes())
                                }

                                // Images met as block nodes go through Elements.Img rather than
                                // the inline placeholder path used inside text.
                                strings[58] -> {
                                    Elements.Img(it)
                                }

                                // Children become one text run, so any block elements among them
                                // are flattened into that text by processNodes.
                                strings[30] -> {
                                    Content(it.childNodes(), paragraphStyle)
                                }

                                else -> {
                                    if (it.isBlock) {
                                        Container(
                                            it.childNodes()
                                        )
                                    } else {
                                        Content(listOf(it), paragraphStyle)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // An inline run of any length becomes one Content and therefore one BasicText.
                Content(nodeGroup.nodes, paragraphStyle)
            }
        }
    }
}

/**
 * Only elements can count as block; text and other nodes are inline. The inner isBlock() call
 * resolves to jsoup's Element member, not this extension, because Kotlin prefers members over
 * extensions, so it does not recurse.
 */
private fun Node.isBlock(): Boolean {
    if (this is Element) {
        return isBlock()
    }
    return false
}

/**
 * Splits siblings into maximal consecutive runs with the same block-ness, keeping order. For
 * example text, span, div, p, text gives [inline: text, span], [block: div, p], [inline: text]. An
 * empty list gives no groups.
 */
private fun groupInlineElements(nodes: List<Node>): List<NodeGroup> {
    val groups = mutableListOf<NodeGroup>()
    nodes.forEach { node ->
        val last = groups.removeLastOrNull()
        if (last == null) {
            groups.add(
                NodeGroup(
                    isBlock = node.isBlock(),
                    nodes = mutableListOf(node)
                )
            )
            return@forEach
        }
        // xor is true exactly when the two kinds differ, so a change of kind closes the current
        // run and starts a new one.
        if (last.isBlock xor node.isBlock()) {
            groups.add(last)
            groups.add(
                NodeGroup(
                    isBlock = node.isBlock(),
                    nodes = mutableListOf(node)
                )
            )
        } else {
            last.nodes.add(node)
            groups.add(last)
        }
    }
    return groups
}

/**
 * Draws the external link icon after a quarter-unit spacer, 1dp down from the top; its tint and
 * text style come from the CompositionLocals set by the caller.
 */
@Composable
internal fun ExternalIconContent() {
    Row(
        modifier = Modifier.padding(top = Dp(1f)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(Modifier.width(0.25.unit))
        ExternalLinkIcon()
    }
}

/**
 * Renders inline nodes as one BasicText. The AnnotatedString is rebuilt on every composition with
 * the current hovered link id, so moving over a link recomposes it with the hover color and the
 * hover variant of its trailing icon.
 */
@Composable
internal fun Content(
    nodes: List<Node>,
    style: TextStyle,
    modifier: Modifier = Modifier
) {
    // Nothing is drawn for an empty list or for a single blank text node, which avoids empty text
    // lines between blocks.
    if (nodes.isEmpty()) return
    if (nodes.size == 1) {
        val singleNode = nodes.first()
        if (singleNode is TextNode) {
            if (singleNode.text().isNullOrBlank()) return
        }
    }
    val density = LocalDensity.current
    val externalResourceLoader = LocalExternalResourceLoader.current
    val coroutineScope = rememberCoroutineScope()
    val typography = MaterialTheme.typography
    // The icon is body1's font size plus 2 and its placeholder is 2 wider; with a 16sp body1 the
    // placeholder is 20sp wide and 18sp tall.
    val inlineIconSize = typography.body1.fontSize.value + 2.0f
    val inlineIconSP = inlineIconSize.sp
    val iconWithPadding = inlineIconSize + 2.0f
    val iconWithPaddingSP = iconWithPadding.sp
    val inlinePlaceholder = {
        Placeholder(
            iconWithPaddingSP,
            inlineIconSP,
            PlaceholderVerticalAlign.Center
        )
    }
    // Remembered without keys, so both icon entries keep the body1 style of the first composition.
    // Both draw the same icon, one tinted with the theme's secondary color and one with the link
    // hover color; loadInlineImage later adds image entries to this same map.
    val inlineTextContentMap = remember {
        val textStyle = typography.body1
        mutableStateMapOf(
            Pair(
                strings[54],
                InlineTextContent(inlinePlaceholder()) {
                    CompositionLocalProvider(
                        LocalContentColor provides MaterialTheme.colors.secondary,
                        LocalTextStyle provides textStyle
                    ) {
                        ExternalIconContent()
                    }
                }
            ),
            Pair(
                strings[7],
                InlineTextContent(inlinePlaceholder()) {
                    CompositionLocalProvider(
                        LocalContentColor provides LINK_HOVER_COLOR.current,
                        LocalTextStyle provides textStyle
                    ) {
                        ExternalIconContent()
                    }
                }
            ),
        )
    }
    // Id of the link under the pointer, or null; processNodes reads it to choose the link color
    // and icon.
    var hoveredLinkId: String? by remember {
        mutableStateOf<String?>(null)
    }
    var cursor by remember { mutableStateOf(PointerIcon.Default) }
    // Holds the latest layout from onTextLayout; the tap and move handlers need it to turn a
    // pointer position into a character offset, and they do nothing until the first layout
    // arrives.
    val layoutResult = remember {
        mutableStateOf<TextLayoutResult?>(null)
    }
    val localOsIntegrationManager = LocalOsIntegration.current
    val builder = AnnotatedString.Builder()
    val localColors = MaterialTheme.colors
    // Binds this composition's image map, scope, loader and density so processNodes can request an
    // image with three arguments and get back the inline content id to insert.
    fun loadImage(
        url: String,
        maxWidth: Int?,
        maxHeight: Int?
    ): String = loadInlineImage(
        map = inlineTextContentMap,
        scope = coroutineScope,
        loader = externalResourceLoader,
        density = density,
        url = url,
        maxWidth = maxWidth,
        maxHeight = maxHeight
    )

    processNodes(
        builder = builder,
        nodes = nodes,
        typography = typography,
        colors = localColors,
        addInlineImage = ::loadImage,
        hoveredLinkId = hoveredLinkId
    )
    val annotatedString = builder.toAnnotatedString()
    // Text color follows LocalContentColor at this point rather than the style's own color; links
    // override it with their span color.
    val composableStyle = style.copy(
        color = LocalContentColor.current
    )
    // A tap opens the item of the link annotation under the pointer through the OS integration.
    // Moves look up the annotation tagged moveTag, store its item as the hovered id and show a
    // hand cursor over it; leaving clears the hovered id. Both move callbacks return false, so the
    // events are not consumed. Gesture detection is keyed on annotatedString, so it restarts when
    // the text changes and taps query the current string.
    val pointerModifier = modifier
        .pointerHoverIcon(cursor)
        .pointerInput(annotatedString) {
            detectTapGestures(
                onTap = { offset ->
                    layoutResult.value?.let { result ->
                        getAnnotationAtOffset(
                            annotatedString = annotatedString,
                            layoutResult = result,
                            pos = offset
                        )?.let { annotation ->
                            localOsIntegrationManager.openUrl(annotation.item)
                        }
                    }
                }
            )
        }
        .pointerMoveFilter(
            onMove = { offset ->
                val annotation =
                    layoutResult.value?.let { result ->
                        getAnnotationAtOffset(
                            annotatedString = annotatedString,
                            layoutResult = result,
                            pos = offset,
                            tag = moveTag
                        )
                    }
                hoveredLinkId = annotation?.item
                cursor = if (annotation == null) {
                    PointerIcon.Default
                } else {
                    PointerIcon.Hand
                }
                false
            },
            onExit = {
                hoveredLinkId = null
                false
            }
        )
    BasicText(
        text = annotatedString,
        modifier = pointerModifier,
        style = composableStyle,
        inlineContent = inlineTextContentMap,
        onTextLayout = { layoutResult.value = it })
}

/**
 * Converts the pointer position to the nearest character offset and returns the first string
 * annotation covering that single offset whose tag matches, or null when none does. Taps use the
 * default tag and moves pass moveTag.
 */
private fun getAnnotationAtOffset(
    annotatedString: AnnotatedString,
    layoutResult: TextLayoutResult,
    pos: Offset,
    tag: String = LINK_ANNOTATION
): AnnotatedString.Range<String>? {
    val offset = layoutResult.getOffsetForPosition(pos)
    return annotatedString
        .getStringAnnotations(offset, offset)
        .find { it.tag == tag }
}

/**
 * Appends nodes to the builder in order. Recognized inline tags go to the push helpers, which wrap
 * their children in balanced push and pop pairs; any other element is flattened by recursing into
 * its children, so its text is kept but its tag has no effect.
 */
private fun processNodes(
    builder: AnnotatedString.Builder,
    nodes: List<Node>,
    typography: Typography,
    colors: Colors,
    addInlineImage: (url: String, maxWidth: Int?, maxHeight: Int?) -> String,
    hoveredLinkId: String? = null
) {
    var prevNode: Node? = null
    for (node in nodes) {
        when (node) {
            is Element -> when (node.tagName()) {
                strings[60] -> pushLinkOrBold(
                    builder = builder,
                    element = node,
                    typography = typography,
                    colors = colors,
                    addInlineImage = addInlineImage,
                    hoveredLinkId = hoveredLinkId,
                    isLink = false
                )

                "a" -> pushLinkOrBold(
                    builder = builder,
                    element = node,
                    typography = typography,
                    colors = colors,
                    addInlineImage = addInlineImage,
                    hoveredLinkId = hoveredLinkId,
                    isLink = true
                )

                "strong" -> pushLinkOrBold(
                    builder = builder,
                    element = node,
                    typography = typography,
                    colors = colors,
                    addInlineImage = addInlineImage,
                    hoveredLinkId = hoveredLinkId,
                    isLink = false
                )

                "i", strings[52] -> pushItalic(builder, node, typography, colors, addInlineImage, hoveredLinkId)

                // Breaks the line by appending a newline character straight into the text.
                strings[53] -> builder.append("\n")
                strings[8] -> pushImage(builder, node, addInlineImage)
                else -> processNodes(
                    builder = builder,
                    nodes = node.childNodes(),
                    typography = typography,
                    colors = colors,
                    addInlineImage = addInlineImage,
                    hoveredLinkId = hoveredLinkId
                )
            }

            is TextNode -> {
                // Matches of whitespaces become single spaces. Leading space is trimmed for the
                // first node, after a text node ending in a space, and after an element with the
                // tag in strings[22]; otherwise it is kept so words split by tags stay apart. For
                // example, " bar" following "foo " is appended as "bar", not as a second space.
                val text = node.text().replace(whitespaces, " ").let {
                    if (prevNode != null) {
                        val isSpaced = (prevNode as? TextNode)?.text()?.endsWith(' ') == true
                        if (!isSpaced && (prevNode as? Element)?.tagName() != strings[22]) {
                            it
                        } else {
                            it.trimStart()
                        }
                    } else {
                        it.trimStart()
                    }
                }
                // Blank results are dropped, but prevNode still moves to them, so a dropped node
                // ending in a space makes the next text trim its leading space.
                if (text.isNotBlank()) builder.append(text)
            }
        }
        prevNode = node
    }
}

/**
 * Wraps the element's children in an italic span; the pop after the recursion closes exactly the
 * style pushed here.
 */
private fun pushItalic(
    builder: AnnotatedString.Builder,
    node: Element,
    typography: Typography,
    colors: Colors,
    addInlineImage: (url: String, maxWidth: Int?, maxHeight: Int?) -> String,
    hoveredLinkId: String?
) {
    builder.pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
    processNodes(builder, node.childNodes(), typography, colors, addInlineImage, hoveredLinkId)
    builder.pop()
}

/**
 * Bold elements get a bold span around their children. Links push a color span and two string
 * annotations holding the href and the link id, render the children, append the trailing icon
 * inside those spans so the icon shares the clickable and hoverable range, and then pop all three.
 */
private fun pushLinkOrBold(
    builder: AnnotatedString.Builder,
    element: Element,
    typography: Typography, colors: Colors,
    addInlineImage: (url: String, maxWidth: Int?, maxHeight: Int?) -> String,
    hoveredLinkId: String?,
    isLink: Boolean
) {
    if (!isLink) {
        builder.pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
        processNodes(builder, element.childNodes(), typography, colors, addInlineImage, hoveredLinkId)
        builder.pop()
        return
    }
    // Attributes missing from the element read as empty strings.
    val href = element.attr(strings[36])
    val linkId = element.attr(strings[49])
    val isHovered = linkId == hoveredLinkId
    val hoverColor = element.attr(strings[32])
    // Only the hovered link uses the stored hover color attribute, parsed as an integer ARGB
    // value; all others use the theme's secondary color.
    val color = if (isHovered) {
        Color(
            hoverColor.toInt()
        )
    } else colors.secondary
    builder.pushStyle(SpanStyle(color = color))
    builder.pushStringAnnotation(strings[39], href)
    builder.pushStringAnnotation(strings[28], linkId)
    // Children get null as the hovered id, so a link nested inside a link is never drawn as
    // hovered.
    processNodes(
        builder = builder,
        nodes = element.childNodes(),
        typography = typography, colors = colors,
        addInlineImage = addInlineImage,
        hoveredLinkId = null
    )
    // The icon id switches with the hover state of this link.
    builder.appendInlineContent(
        id = when (isHovered) {
            true -> strings[1]
            else -> strings[33]
        }
    )
    // Three pops match the style and the two annotation pushes above, in reverse order.
    builder.pop()
    builder.pop()
    builder.pop()
}

/**
 * Appends one inline image. Size attributes that are missing or not integers become null and leave
 * sizing to loadInlineImage; the alt attribute, or a default text when it is empty, becomes the
 * alternate text of the inline content.
 */
private fun pushImage(
    builder: AnnotatedString.Builder,
    element: Element,
    addInlineImage: (url: String, maxWidth: Int?, maxHeight: Int?) -> String
) {
    val src = element.attr(strings[19])
    val maxWidth = element.attr(strings[42])
    val maxHeight = element.attr(strings[18])
    val maxWidthNumber = maxWidth.toIntOrNull()
    val maxHeightNumber = maxHeight.toIntOrNull()
    val id = addInlineImage(src, maxWidthNumber, maxHeightNumber)
    val alt = element.attr(strings[40])
        .ifEmpty { strings[46] }
    builder.appendInlineContent(id, alt)
}

/**
 * Returns the inline content id to place in the text. A URL already in the map is its own id.
 * Otherwise a coroutine loads and decodes the image while the fixed id strings[57] is returned;
 * storing the entry under the URL writes the snapshot map, which recomposes its readers, and the
 * next build returns the URL.
 */
private fun loadInlineImage(
    map: SnapshotStateMap<String, InlineTextContent>,
    scope: CoroutineScope,
    loader: ExternalResourceLoader,
    density: Density,
    url: String,
    maxWidth: Int?,
    maxHeight: Int?
): String {
    if (map.containsKey(url)) return url
    scope.launch {
        // Load or decode failures end the coroutine without storing anything, so the text keeps
        // the interim id.
        val bytes = runCatching { loader.load(url) }.getOrNull() ?: return@launch
        val skiaImage = runCatching { Image.makeFromEncoded(bytes) }.getOrNull() ?: return@launch
        val imageW = skiaImage.width
        val imageH = skiaImage.height
        // Width-to-height ratio of the decoded image, used to derive whichever side is not given.
        val ratio = imageW.toFloat() / imageH
        // An explicit max width wins and max height is then ignored; otherwise width is max height
        // times the ratio; with neither, the decoded pixel width is used. Pixel counts are taken
        // as dp.
        val resultWidth = if (maxWidth != null) {
            maxWidth
        } else {
            (if (maxHeight != null) {
                (maxHeight * ratio).toInt()
            } else {
                null
            }) ?: skiaImage.width
        }
        // Width is capped at 392dp and height follows from the ratio, so the aspect is kept. An
        // 800 by 400 image with no limits becomes 392 by 196dp; with max height 100 it becomes 200
        // by 100dp.
        val resultWidthInDp = (resultWidth.coerceAtMost(392).toFloat()).dp
        val resultHeightInDp = (resultWidthInDp.value / ratio).dp
        // Placeholder sizes are text units, so the dp size is converted to sp through the captured
        // density.
        val widthInSp = with(density) { resultWidthInDp.toSp() }
        val heightInSp = with(density) { resultHeightInDp.toSp() }
        val textContent = InlineTextContent(
            placeholder = Placeholder(
                widthInSp,
                heightInSp,
                PlaceholderVerticalAlign.TextCenter
            ),
            children = {
                ImageContent(
                    url = url,
                    density = density,
                    width = resultWidthInDp,
                    height = resultHeightInDp,
                    bytes = bytes,
                    skiaImage = skiaImage
                )
            }
        )
        map[url] = textContent
    }
    return strings[57]
}

/**
 * Only a one-character value is altered, by xor with 127; longer values come back as their
 * characters unchanged.
 */
private fun toMaskedChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = chars[0].code.xor(127).toChar()
    }
    return chars
}

/**
 * Rewrites the characters in place: each is xored with the key mixed with one of seven constants
 * chosen by position modulo 7, so positions 0, 7 and 14 share a mask. For key 4 the mask at
 * position 0 is 4 xor 92 = 88. The result is interned so equal strings share one instance.
 */
private fun decodeString(
    key: Int,
    chars: CharArray
): String {
    chars.indices.forEach {
        val char = chars[it]

        val i = when (it % 7) {
            0 -> key.xor(92)
            1 -> key.xor(121)
            2 -> key.xor(39)
            3 -> key.xor(99)
            4 -> key.xor(27)
            5 -> key.xor(84)
            else -> key.xor(127)
        }
        val newCode = char.code.xor(i)
        val new = newCode.toChar()
        chars[it] = new
    }
    return String(chars).intern()
}

/**
 * Same as toMaskedChars but uses 120 for the single-character case.
 */
private fun toMaskedCharsMove(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = chars[0].code.xor(120).toChar()
    }
    return chars
}

/**
 * Same scheme as decodeString with its own seven constants; only moveTag uses it.
 */
private fun decodeStringMove(
    key: Int,
    chars: CharArray
): String {
    chars.indices.forEach {
        val char = chars[it]

        val i = when (it % 7) {
            0 -> key.xor(56)
            1 -> key.xor(61)
            2 -> key.xor(91)
            3 -> key.xor(96)
            4 -> key.xor(75)
            5 -> key.xor(102)
            else -> key.xor(120)
        }
        val newCode = char.code.xor(i)
        val new = newCode.toChar()
        chars[it] = new
    }
    return String(chars).intern()
}

// Decodes the string table from two length-prefixed blobs, each with its own key
private fun initStrings(): Array<String> {
    // Has 66 slots; each decoded chunk fills the next slot in order across both blobs.
    val constStrings = arrayOfNulls<String>(66)
    var index = 0
    var blob = "\u000b\u0014N\u0017s5[\u0010)n+?&\u0012=\u000a\u0003\u0014k\u0022\u00126\u001a\u0003\u000bv#\u000f\u001a=\u0005W\u0002m>\u001a4PO\u000eq;V1\u001eL\u000928\u0014.\u0018Q\u0002{\u0010<\u001cW\u000628\u0014.\u0018QJ|?\u00177\u000f\u00027\u0011\u0006+\u0009Q\u0008q7\u0001N\u00020L\u001a=\u0005W\u0002m>\u001a4PO\u000eq;V1\u001eL\u000928\u0014.\u0018Q\u0002{\u00031\u0010D\u0001F\u0001W\u0004+\u000dB\u0009\u0004;\u0012G\u0002\u00084\u0014M\u000c2%\u00094\u00020\u000f\u0005,\u001cA\u000bz\u0002,\u000f\u0002,\u0019\u00060\u0018J\u0000w\u0024\u0003+\u000f@\u0002,\u0015\u00020I\u0002:\u000f\u0001R\u0001T\u0003+\u0008S\u0003<\u0014U\u0003+\u0008A\u00074\u0014M\u000c29\u001f\u00020N\u0003(\u000fF\u0007+\u0018@\u0013v?\u0015\u0010<\u001cW\u000628\u0014.\u0018QJ|?\u00177\u000f\u0012=\u0005W\u0002m>\u001a4PO\u000eq;V1\u001eL\u0009"
    var length = blob.length
    // The first chunk's length is set here rather than stored in the blob; each later chunk is
    // preceded by one character whose code is its length.
    var chunkLength = '\u001c'.code
    // Starts at -1 because each pass first steps over a length character; on the first pass this
    // lands on 0.
    var position = -1
    var key = 4
    var secondBlob = false
    while (true) {
        position++
        constStrings[index++] = decodeString(key, toMaskedChars(blob.substring(position, position + chunkLength)))
        // After a chunk, position points at the next length character or past the end. In the
        // first blob the first chunk is 0 to 27, position becomes 28, blob[28] gives the next
        // length, and the next pass reads from 29.
        position += chunkLength
        if (position < length) {
            chunkLength = blob[position].code
            continue
        }
        // When the first blob ends, the loop switches to the second blob with its own first length
        // and key; the end of the second blob finishes the table.
        if (secondBlob) {
            break
        }
        secondBlob = true
        blob = "WG\u0019[8|@bV\u001e\u00090zQsWM]>>Y\u007f]\u0006\u00094rP{V\u0003]\u0022\u000crR\u0019H|r\u005cxX@@5\u0004~A\u0008O\u0002~\u0006\u0002c_\u0008zZ\u0003B|kGz\u0003w_\u0019\u0005bZ\u0019E4\u0005aZ\u0009]9\u0002~\u0001\u0006~V\u000cM4l\u0006p\u005c\u0002]4l\u0005\u007f^\u000cN4\u0003J@F\u0002zZ\u000crR\u0019H|r\u005cxX@@5\u0007wA\u0019@2rP\u0007zZ\u0003B|wQ\u0002s^\u0002tA\u0012sK\u0019L#pTz\u001e\u0001@?u\u0018\u007fP\u0002G\u0002r_\u0002rG\u0011\u007f^\u000cN43EzR\u000eL9qYrV\u001f\u0003\u007f^\u000a\u0002rW\u0001\u000b\u0005e^\u000cE=\u0002~\u0005"
        length = blob.length
        chunkLength = '!'.code
        position = -1
        key = 74
    }
    // The cast relies on every slot having been filled by a chunk.
    @Suppress("UNCHECKED_CAST")
    return constStrings as Array<String>
}
