package unnamed

import androidx.compose.ui.unit.Dp
import jewel.unit

/** Space between the window's side edges and the screens' content. */
val APP_HORIZONTAL_PADDING: Dp = 2.unit

/** Where problems with the app are reported. */
const val REPORT_ISSUE_URL: String = "https://example.com/tools-manager/issues"
