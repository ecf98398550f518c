package compose.views.settings

import com.jetbrains.toolbox.manager.StatisticsManager

// The About tab's links log their opening through the LogOpen* classes, one for each link.
internal fun HomepageClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenHomepage(statisticsManager)

internal fun BlogLinkClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenBlog(statisticsManager)

internal fun DocumentationLinkClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenDocumentation(statisticsManager)

internal fun FeedbackLinkClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenFeedback(statisticsManager)

internal fun ReportIssueLinkClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenReportIssue(statisticsManager)
