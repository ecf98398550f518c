/*
 * Renders a product's web links as a padded list, picks an icon for each link by its type and logs
 * each click to usage statistics. ToolLinks shows the feed item's additional links or, when there
 * are none, a single homepage link, then appends any links the caller passes in. Every product
 * link goes through ToolLink to Link inside ToolLinksList. Text keys and link-type keys come from
 * a string table rebuilt by unscrambleChunks and unscramble when the file's properties are first
 * initialized, and are read through the Int.s extension. OtherVersionsLink does not open a URL; it
 * navigates to the tool-versions screen instead.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import compose.components.layout.Zebra
import jewel.icons.Icon
import jewel.icons.icon.blog
import jewel.icons.icon.documentation
import jewel.icons.icon.download
import jewel.icons.icon.feedback
import jewel.icons.icon.home
import jewel.icons.icon.issueTracker
import jewel.icons.icon.link
import jewel.icons.icon.slack
import jewel.icons.icon.twitter
import jewel.icons.icon.whatsNew
import jewel.icons.icon.youTube
import jewel.unit
import navigation.Screen
import navigation.LocalNavigator

/**
 * Top-level properties are initialized in textual order, so these masks must stay above strings,
 * which reads them while it is built.
 */
private val STRING_MASKS = intArrayOf(65, 28, 75, 105, 52, 122, 8)

// String constants are stored scrambled and rebuilt in the order they were packed.
private val strings: Array<String> =
  (unscrambleChunks("{\u0001Kn&e\u0017\u0012\u0000Lr\u0022{[D\u000aJi.f\u0015A\u0008z\u0000U\u007f7h\u001cW\u000dv\u0000[o*l\u0015F\u000eLs(g\u0004p\u0003W}\u0008Z\u0000U\u007f7h\u001cW\u0005a\u0003Yy,\u0007f\u0018Qn3l\u0009\u000dV\u0000[o*l\u0015F\u000eLs(g\u0004^\u0006Vq\u0007k\u0000MN2k\u001e\u000cI_E:/f\u0016W\u001fY}\u0022\u0008t\u000a]~%h\u0018Y\u000d[\u001cKo\u0022V\u000f@\u000e[q\u0022{\u0005A\u0003Yy,\u000d{\u001cKo\u0022)\u000f@\u000e[q\u0022{\u000d`\u000aT\u007f&z\u001e\u0012\u0001Wn\u0022z\u0004~\u0006Vq\u0008V\u0000Ot+f\u001aV\u0007F\u0018Qn3l\u0009\u0004P\u0003W}\u0008v\u0000Ot+f\u001aV\u000e}\u001bP\u007f5)\u000dW\u001dKs(g\u0008\u0008T\u000a]~%h\u0018Y\u000d@\u000aT\u007f&z\u001em\u0001Wn\u0022z\u0009E\u0007Yn4V\u0015W\u0018\u0005T\u0000Jo*\u0005t\u0000Jo*", 22, 115, STRING_MASKS, 8) + unscrambleChunks("\u0018B\u0017=u*^\u0015\u0007\u0009B\u000f,p)\u005c", 8, 49, STRING_MASKS, 8)).toTypedArray()

/**
 * Indexes the combined table of both blobs' chunks, so an index past its size throws.
 */
private val Int.s: String
  get() = strings[this]

/**
 * Only the second decoded chunk is kept; it is the link type logged for the homepage fallback.
 */
private val homepageLinkType: String =
  unscrambleChunks("((\u0022^\u0022|~2\u0010(P\u001eeo9\u00084( W\u001dm|9", 15, 97, intArrayOf(61, 38, 44, 83, 12, 109, 122), 0x7a)[1]

private val ICON_SIZE = 2.unit
private val LINK_PADDING = 1.5.unit

/**
 * Link types missing from this map fall back to the generic link icon in ToolLink.
 */
private val iconsByLinkType = mapOf(
  27.s to Icon.home,
  7.s to Icon.documentation,
  19.s to Icon.blog,
  13.s to Icon.slack,
  18.s to Icon.twitter,
  28.s to Icon.youTube,
  22.s to Icon.feedback,
  12.s to Icon.issueTracker,
  24.s to Icon.whatsNew,
  8.s to Icon.link,
)

// Splits [blob] into chunks, each after the first prefixed by its length, and unscrambles every chunk.
private fun unscrambleChunks(blob: String, firstLength: Int, key: Int, masks: IntArray, shortMask: Int): List<String> {
  val result = ArrayList<String>()
  // With firstLength 3, the first chunk is blob[0..3); blob[3] holds the next length, say 2,
  // giving blob[4..6); if the blob ends at index 6, the loop stops.
  var length = firstLength
  var start = 0
  while (true) {
    result.add(unscramble(blob.substring(start, start + length), key, masks, shortMask))
    start += length
    if (start >= blob.length) break
    length = blob[start].code
    start++
  }
  return result
}

private fun unscramble(chunk: String, key: Int, masks: IntArray, shortMask: Int): String {
  val chars = chunk.toCharArray()
  // single-character chunks carry an extra mask
  if (chars.size < 2) chars[0] = (chars[0].code xor shortMask).toChar()
  for (index in chars.indices) {
    // Masks repeat by position: with 7 masks, index 8 uses masks[1]. Applying xor with the same
    // key again restores the original character.
    chars[index] = (chars[index].code xor (key xor masks[index % masks.size])).toChar()
  }
  // Interning makes equal decoded strings share a single instance.
  return String(chars).intern()
}

@Composable
fun ToolLinks(feedItem: ApplicationManagerModelRemoteFeedItem, customLinks: (@Composable () -> Unit)? = null) {
  val productOverview = feedItem.productOverview
  val statisticsManager = LocalStatisticsManager.current

  ToolLinksList(links = {
    if (productOverview == null || productOverview.additionalLinks.isEmpty()) {
      HomepageLink(feedItem.name, feedItem.homeUrl, onClick = {
        statisticsManager.logger.logVararg(Fus.Counters.UI.toolOpenWebsite) {
          action = FusEnums.UIAction.OPEN
          generator = FusEnums.UIGenerator.MOUSE
          tool = feedItem.applicationType
          linkType = homepageLinkType
        }
      })
    } else {
      // Each click logs that link's own type, unlike the homepage branch, which logs the fixed
      // homepageLinkType.
      productOverview.additionalLinks.forEach { additionalLink ->
        ToolLink(additionalLink, external = false, onClick = {
          statisticsManager.logger.logVararg(Fus.Counters.UI.toolOpenWebsite) {
            action = FusEnums.UIAction.OPEN
            generator = FusEnums.UIGenerator.MOUSE
            tool = feedItem.applicationType
            linkType = additionalLink.type
          }
        })
      }
    }

    customLinks?.invoke()
  })
}

@Composable
fun HomepageLink(name: String, url: String, onClick: (() -> Unit)? = {}) {
  val i18n = LocalI18n.current
  // The translated template gets the tool name as its argument.
  val label = i18n.tr(10.s, name)

  ToolLink(ApplicationManagerModelAdditionalLink(4.s, label, url), external = false, onClick = onClick)
}

@Composable
fun OtherVersionsLink(applicationType: String, toolName: String) {
  val navigator = LocalNavigator.current
  val i18n = LocalI18n.current
  val text = i18n.tr(0.s)

  Link(
    text,
    onClick = { navigator.navigate(Screen.ToolVersions(applicationType, toolName)) },
    iconData = Icon.download,
    iconSize = ICON_SIZE
  )
}

@Composable
fun ToolLink(
  productLink: ApplicationManagerModelAdditionalLink,
  external: Boolean = true,
  onClick: (() -> Unit)? = {},
) {
  Link(
    productLink.name,
    url = productLink.link,
    onClick = onClick,
    iconData = iconsByLinkType.getOrDefault(productLink.type, Icon.link),
    iconSize = ICON_SIZE,
    isExternalLink = external
  )
}

@Composable
fun ToolLinksList(modifier: Modifier = Modifier, links: @Composable () -> Unit) {
  Zebra(
    padding = LINK_PADDING,
    modifier = modifier,
  ) {
    links()
  }
}
