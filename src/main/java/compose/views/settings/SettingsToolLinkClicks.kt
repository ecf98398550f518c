package compose.views.settings

import com.jetbrains.toolbox.manager.StatisticsManager

// The About tab's links log their opening through LogOpenHomepage, LogOpenWebsite2..4 and LogOpenReportIssue.
internal fun HomepageClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenHomepage(statisticsManager)

internal fun ToolLinkClick1(statisticsManager: StatisticsManager): () -> Unit = LogOpenWebsite2(statisticsManager)

internal fun ToolLinkClick2(statisticsManager: StatisticsManager): () -> Unit = LogOpenWebsite3(statisticsManager)

internal fun ToolLinkClick3(statisticsManager: StatisticsManager): () -> Unit = LogOpenWebsite4(statisticsManager)

internal fun ReportIssueLinkClick(statisticsManager: StatisticsManager): () -> Unit = LogOpenReportIssue(statisticsManager)
