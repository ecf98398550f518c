/*
 * Each screen function draws one secondary screen from its Screen value. The screens cover
 * settings with an about tab, one installed tool's settings, a tool's versions, release notes,
 * onboarding, leftover IDE directories, and a gallery of demo components. Every screen goes
 * through ScreenLayout, which puts a back link above the content and sets scrolling. Managers are
 * read from composition locals, and their flows are collected as state so a screen recomposes when
 * they change. Form fields carried by Screen.Settings are applied to the settings manager when the
 * settings tab composes.
 */
package compose.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalDiskUsage
import com.jetbrains.toolbox.demo.LocalEnterpriseConfigManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOnboardingManager
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.demo.LocalUpdateManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.i18n.tra
import components.layout.View
import components.layout.ViewDelimiter
import compose.components.Dialog
import compose.components.LinkButton
import compose.components.OtherVersionsLink
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import compose.components.ToolLinks
import compose.components.form.FormFields
import compose.jewel.SimpleHtmlView
import compose.views.settings.SettingsContent
import compose.views.settings.SettingsTabEvent
import compose.views.settings.SettingsTabs
import compose.views.settings.components.AccountCard
import compose.views.settings.components.LeavingEnterpriseDialog
import compose.views.settings.components.ProxyHostChangeHandler
import compose.views.settings.components.ProxyHostPortField
import compose.views.settings.components.ProxyPortChangeHandler
import compose.views.settings.components.ProxyUrlChangeHandler
import compose.views.settings.components.ProxyUrlField
import compose.views.settings.components.ShellScriptsLocationChange
import compose.views.settings.components.ShellScriptsLocationContent
import compose.views.settings.components.ToolsSectionDismissClick
import compose.views.settings.components.ToolsSectionLoaderContent
import compose.views.settings.components.ToolsSectionPurgeClick
import compose.views.tools.installed.OtherVersions
import compose.views.tools.installed.components.ToolSettings
import jewel.Button
import jewel.Checkbox
import jewel.LocalOnInputEventDelay
import jewel.unit
import kotlinx.coroutines.flow.update
import navigation.InstalledToolSettingsTitleName
import navigation.LocalNavigator
import navigation.Screen
import navigation.getBackLabel

// The screens the main window shows for navigation.Screen values other than Main.

@Composable
fun SettingsScreen(screen: Screen.Settings) {
    val i18n = LocalI18n.current
    val statisticsManager = LocalStatisticsManager.current
    // Keyed on screen, so navigating to another Settings screen resets the tab to the one it asks
    // for. Ordinary recompositions keep the user's choice.
    var tab by remember(screen) { mutableStateOf(screen.tab) }
    ScreenLayout(scrollable = false) {
        // Tabs are matched by position, so the SettingsTabs values must be in the same order as
        // this list: index 0 is Settings and index 1 is About. The change is logged before the tab
        // is switched.
        TabSwitch(
            tabs = listOf(
                TabSwitchItemTitleImpl(i18n.tr("Settings"), closable = false) {
                    Column { SettingsTabContent(screen.formFields) }
                },
                TabSwitchItemTitleImpl(i18n.tr("About"), closable = false) {
                    Column { AboutTabContent() }
                },
            ),
            selectedIndex = tab.ordinal,
            onSelectedIndexChanged = { index, generator ->
                statisticsManager.logger.logVararg(Fus.Counters.UI.settingsTabs, SettingsTabEvent(generator, index))
                tab = SettingsTabs.values()[index]
            },
        )
    }
}

@Composable
fun InstalledToolSettingsScreen(screen: Screen.InstalledToolSettings) {
    // Collected as state, so the screen recomposes whenever the installed list changes.
    val installed by LocalApplicationManager.current.installed.collectAsState()
    // A tool matches only when both its application id and its channel equal those in the screen.
    // When nothing matches, only the back link is drawn.
    val tool = installed.firstOrNull {
        it.feedItem.applicationType == screen.idAndChannel.applicationId && it.channelId == screen.idAndChannel.channelId
    }
    ScreenLayout {
        if (tool != null) {
            ScreenTitle(InstalledToolSettingsTitleName(installed, screen)())
            // the uninstall text is drawn in onError, which the default colours make white on white
            MaterialTheme(colors = MaterialTheme.colors.copy(onError = MaterialTheme.colors.error)) {
                ToolSettings(tool)
            }
        }
    }
}

@Composable
fun ToolVersionsScreen(screen: Screen.ToolVersions) {
    val i18n = LocalI18n.current
    val available by LocalApplicationManager.current.available.collectAsState()
    // The first available model whose application type matches is used. When there is none, a
    // message is shown instead of the version list.
    val model = available.firstOrNull { it.applicationType == screen.applicationType }
    ScreenLayout(scrollable = false) {
        ScreenTitle(screen.name)
        if (model == null) {
            Text(i18n.tr("No versions of this tool are available"))
        } else {
            OtherVersions(model)
        }
    }
}

@Composable
fun WhatsNewInInstalledToolScreen(screen: Screen.WhatsNewInInstalledTool) {
    // The installed-tool and available-tool screens both show the screen's tool version through
    // the same WhatsNew layout.
    WhatsNew(screen.toolVersion)
}

@Composable
fun WhatsNewInAvailableToolScreen(screen: Screen.WhatsNewInAvailableTool) {
    WhatsNew(screen.toolVersion)
}

@Composable
fun WhatsNewInAppScreen(screen: Screen.WhatsNewInApp) {
    val i18n = LocalI18n.current
    ScreenLayout {
        // The version is inserted into the translated template through its named placeholder.
        ScreenTitle(i18n.tra("What's new in version {version}", "version" to screen.updateInfo.version))
        ReleaseNotes(screen.updateInfo.releaseNotes)
    }
}

@Composable
fun OnboardingScreen() {
    val i18n = LocalI18n.current
    val navigator = LocalNavigator.current
    val onboardingManager = LocalOnboardingManager.current
    // forceBack is set, so the back link can leave this screen as well.
    ScreenLayout(forceBack = true) {
        ScreenTitle(i18n.tr("Welcome to Tools Manager"))
        Text(i18n.tr("Install your development tools, keep them up to date and open your projects from one place."))
        Spacer(modifier = Modifier.height(2.unit))
        Button(i18n.tr("Get started"), {
            // Onboarding is marked complete before navigating. The navigation to Main is forced.
            onboardingManager.complete()
            navigator.navigate(Screen.Main, force = true)
        })
    }
}

@Composable
fun LeftoverDirectoriesScreen() {
    val i18n = LocalI18n.current
    val statisticsManager = LocalStatisticsManager.current
    val diskUsage = LocalDiskUsage.current
    val osIntegrationManager = LocalOsIntegration.current
    val localScope = rememberCoroutineScope()
    // Runs once for each diskUsage instance when the screen enters composition. The leftovers
    // collected below then carry the refreshed list.
    LaunchedEffect(diskUsage) { diskUsage.refresh() }
    val leftovers by diskUsage.leftovers.collectAsState()

    // Directories are grouped per application, and groups keep the order in which each application
    // first appears.
    val groupedDirectoryInfos = leftovers.groupBy { it.application }
    // The LinkedHashMap keeps the group order. Each entry sums the group's sizes and keeps its
    // latest modification time; for example, sizes 10 and 30 with times 5 and 9 give size 40 and
    // time 9. groupBy never produces an empty group, so maxOf cannot throw here.
    val combinedInfos: MutableMap<Application, DirectoryInfo> = groupedDirectoryInfos.mapValuesTo(LinkedHashMap()) { (_, infos) ->
        DirectoryInfo(infos.sumOf { it.size }, infos.maxOf { it.lastModified })
    }
    // The combined per-application values are sorted, not the single directories, and only the
    // applications are kept.
    val applications = combinedInfos.entries.sortedWith(LeftoverDirectoriesByLastModified()).map { it.key }
    // The delete-all flag and the pending application are remembered here and handed down, so the
    // button and the content share them.
    val confirmDeleteAllState = remember { mutableStateOf(false) }
    val confirmDeleteState = remember { mutableStateOf<Application?>(null) }
    // Keyed on leftovers, so the flag is worked out again each time a new list arrives, for
    // example after a removal empties it.
    val noDirectoriesVisibleState = remember(leftovers) { mutableStateOf(leftovers.isEmpty()) }

    ScreenLayout {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            ScreenTitle(i18n.tr("Leftover IDE directories"), modifier = Modifier.weight(1f))
            // The delete-all button appears only while there are directories to delete.
            if (!noDirectoriesVisibleState.value) {
                LeftoverIDEDirectoriesDeleteAllButton(i18n, confirmDeleteAllState)()
            }
        }
        // Receives every state and manager this screen holds, so its dialogs and list work on the
        // same data as the title row.
        LeftoverIDEDirectoriesContent(
            i18n,
            confirmDeleteAllState,
            noDirectoriesVisibleState,
            confirmDeleteState,
            groupedDirectoryInfos,
            statisticsManager,
            diskUsage,
            leftovers,
            applications,
            combinedInfos,
            osIntegrationManager,
            localScope
        )()
    }
}

@Composable
fun KitchenSinkScreen() {
    val navigator = LocalNavigator.current
    ScreenLayout {
        ScreenTitle(Screen.KitchenSink.title)
        // The first row is built from two components, and each of them receives the row scope as
        // this.
        KitchenSinkRow { KitchenSinkCompactButton(this); KitchenSink40(this) }
        KitchenSink41()
        KitchenSinkRow { KitchenSinkCallout(this) }
        KitchenSinkRow { KitchenSinkOnboardingLink(this) }
        KitchenSinkRow {
            // Opens settings pre-filled with a proxy host and port. SettingsTabContent applies
            // them to the settings manager when it composes.
            LinkButton(Screen.Settings().title, onClick = KitchenSinkOpenSettings(navigator, FormFields(proxyHost = "localhost", proxyPort = "3128")))
        }
        KitchenSinkRow { KitchenSinkSettingsIcon() }
        KitchenSinkRow { KitchenSinkTabSwitch(this) }
        KitchenSinkRow { KitchenSinkTabStepper(this) }
        KitchenSinkRow { kitchenSinkRowSlot24(); kitchenSinkRowSlot25(); kitchenSinkRowSlot26() }
        KitchenSinkRow { KitchenSinkEnabledButton(this); KitchenSinkDisabledButton(this) }
        KitchenSinkRow { KitchenSinkSelector(this) }
        KitchenSinkText30()
        KitchenSinkText31()
        KitchenSinkText32()
        KitchenSinkText33()
        KitchenSinkText35()
        // These rows pass a stored content lambda instead of a block.
        KitchenSinkRow(KitchenSinkDefaultButtonRow.content)
        KitchenSinkRow(KitchenSinkRadioButtonRow.content)
        KitchenSinkRow(KitchenSinkProgressIndicatorRow.content)
        KitchenSinkRow {
            // Each component's content lambda is called with this row's scope, so all three share
            // one row.
            KitchenSinkOutlineButton.content(this)
            KitchenSinkDisabledOutlineButton.content(this)
            KitchenSinkDefaultButton.content(this)
        }
        KitchenSinkRow {
            KitchenSinkLinkButton.content(this)
            KitchenSinkDisabledLinkButton.content(this)
            KitchenSinkBodyStyleLinkButton.content(this)
        }
    }
}

/** A back link to the previous screen (also out of a screen that blocks navigation when [forceBack]) above the screen's [content]. */
@Composable
private fun ScreenLayout(scrollable: Boolean = true, forceBack: Boolean = false, content: @Composable ColumnScope.() -> Unit) {
    // Every screen gets its back link from this navigator.
    val navigator = LocalNavigator.current
    View(scrollable = scrollable) {
        // back is called with force equal to forceBack, which is false unless a screen asks for
        // it.
        LinkButton(getBackLabel(navigator)) { navigator.back(force = forceBack) }
        Spacer(modifier = Modifier.height(2.unit))
        content()
    }
}

@Composable
private fun ScreenTitle(text: String, modifier: Modifier = Modifier) {
    // Uses the h6 style with bold weight for every screen title.
    Text(text, modifier = modifier, style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold))
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold))
}

@Composable
private fun KitchenSinkRow(content: @Composable RowScope.() -> Unit) {
    // Every demo row spaces its children two units apart and centres them vertically.
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.unit),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@Composable
private fun WhatsNew(feedItem: ApplicationManagerModelRemoteFeedItem) {
    ScreenLayout {
        // The title shows the feed item's name and version. The links under the notes include one
        // to its other versions.
        ScreenTitle(feedItem.nameAndVersion)
        ReleaseNotes(feedItem.releaseNotes)
        ToolLinks(feedItem) {
            OtherVersionsLink(feedItem.applicationType, feedItem.name)
        }
    }
}

@Composable
private fun ReleaseNotes(html: String) {
    // isBlank treats notes that hold only whitespace the same as empty ones.
    if (html.isBlank()) {
        Text(LocalI18n.current.tr("No release notes"))
    } else {
        SimpleHtmlView(html)
    }
}

@Composable
private fun SettingsTabContent(formFields: FormFields?) {
    val i18n = LocalI18n.current
    val navigator = LocalNavigator.current
    val settingsManager = LocalSettingsManager.current
    val settings = settingsManager.settings.collectAsState()
    // Keyed on formFields. A given set of fields is applied once through the change handlers, and
    // a different value applies again; null fields apply nothing.
    LaunchedEffect(formFields) {
        formFields?.proxyHost?.let { ProxyHostChangeHandler(settingsManager)(it) }
        formFields?.proxyPort?.let { ProxyPortChangeHandler(settingsManager)(it) }
        formFields?.proxyUrl?.let { ProxyUrlChangeHandler(settingsManager)(it) }
        formFields?.shellScriptsLocation?.let { ShellScriptsLocationChange(settingsManager)(it) }
    }

    AccountCard()
    ViewDelimiter()

    SectionTitle(i18n.tr("Proxy"))
    // Remembered once. It starts ticked when a configuration URL is saved or the form brings one,
    // and later settings changes do not tick it again.
    var proxyUrlUsed by remember { mutableStateOf(settings.value.proxy.configurationUrl.isNotEmpty() || formFields?.proxyUrl != null) }
    Checkbox(i18n.tr("Use a proxy configuration URL"), proxyUrlUsed) {
        proxyUrlUsed = it
        // Unticking stores an empty URL, and the host and port field is shown in place of the URL
        // field.
        if (!it) ProxyUrlChangeHandler(settingsManager)("")
    }
    // Each of the two proxy fields shows only when the other is hidden.
    AnimatedVisibility(visible = !proxyUrlUsed) { ProxyHostPortField(this, settingsManager, settings, i18n) }
    AnimatedVisibility(visible = proxyUrlUsed) { ProxyUrlField(this, settingsManager, settings, i18n) }
    ViewDelimiter()

    SectionTitle(i18n.tr("Shell scripts"))
    // Changes only shellScripts.enabled. The update runs on the settings flow, so the checkbox
    // reflects the new value once it is collected.
    Checkbox(i18n.tr("Generate shell scripts"), settings.value.shellScripts.enabled) { enabled ->
        settingsManager.settings.update { it.copy(shellScripts = it.shellScripts.copy(enabled = enabled)) }
    }
    // the content classes are called directly: their composable invoke has no bridge for a call through the function type
    AnimatedVisibility(visible = settings.value.shellScripts.enabled) {
        // a typed location is reported once typing pauses, as on the tool settings screen
        CompositionLocalProvider(LocalOnInputEventDelay provides 400L) {
            ShellScriptsLocationContent(i18n, settings, settingsManager)(this)
        }
    }
    ViewDelimiter()

    ToolsSection()
    LinkButton(i18n.tr("Leftover IDE directories")) { navigator.navigate(Screen.LeftoverDirectories) }

    OrganizationSection()
}

@Composable
private fun ToolsSection() {
    val i18n = LocalI18n.current
    val applicationManager = LocalApplicationManager.current
    // dialogState shows the confirmation, and removingState disables the link and shows the
    // loader. Both are passed to the purge click handler, which can change them.
    val dialogState = remember { mutableStateOf(false) }
    val removingState = remember { mutableStateOf(false) }

    SectionTitle(i18n.tr("Tools"))
    // The link is disabled while removal is running.
    LinkButton(i18n.tr("Remove old versions of the tools"), isEnabled = !removingState.value) { dialogState.value = true }
    AnimatedVisibility(visible = removingState.value) { ToolsSectionLoaderContent(i18n)(this) }
    if (dialogState.value) {
        Dialog(
            title = i18n.tr("Remove old versions?"),
            body = i18n.tr("Versions older than the ones kept for rolling back the tools will be removed from disk."),
            onContinueClicked = ToolsSectionPurgeClick(applicationManager, dialogState, removingState),
            continueCaption = i18n.tr("Remove"),
            cancelCaption = i18n.tr("Cancel"),
            cancelClicked = ToolsSectionDismissClick(dialogState)
        )
    }
}

@Composable
private fun OrganizationSection() {
    val i18n = LocalI18n.current
    val organization by LocalEnterpriseConfigManager.current.organization.collectAsState()
    val accounts by LocalAccountManager.current.enterprise.accounts.collectAsState()
    var leaving by remember { mutableStateOf(false) }

    // The section, including its delimiter, appears only when an organization name is set.
    organization?.let { name ->
        ViewDelimiter()
        SectionTitle(i18n.tra("Organization: {name}", "name" to name))
        LinkButton(i18n.tr("Leave the organization")) { leaving = true }
    }
    if (leaving) {
        // Passes the first enterprise account, or null when there is none. The callback closes the
        // dialog.
        LeavingEnterpriseDialog(accounts.firstOrNull()) { leaving = false }
    }
}

@Composable
private fun AboutTabContent() {
    val updates by LocalUpdateManager.current.updates.collectAsState()
    // Until update info arrives, an UpdateInfo built from Build.version is passed.
    SettingsContent(updates ?: UpdateInfo(Build.version), LocalI18n.current, LocalStatisticsManager.current)
}

/** A tab switch whose selection also moves with previous/next buttons. */
@Composable
private fun KitchenSinkTabStepper(scope: RowScope) {
    // The size of the titles list gives the upper bound for the next button.
    val titles = listOf("First", "Second", "Third")
    // Shared by both buttons and the tab switch, so any one of them moves the selection for all
    // three.
    val selectedIndexState: MutableState<Int> = remember { mutableStateOf(0) }
    // Clamps at index 0, so clicking on the first tab leaves it selected.
    Button("<", KitchenSinkPreviousTab(selectedIndexState))
    // A direct tab click writes the same state the buttons use. Its second argument is ignored.
    TabSwitch(
        tabs = titles.map { TabSwitchItemTitleImpl(it, closable = false) {} },
        selectedIndex = selectedIndexState.value,
        onSelectedIndexChanged = { index, _ -> selectedIndexState.value = index },
        modifier = with(scope) { Modifier.weight(1f) },
    )
    // Clamps at titles.size - 1: with three titles, index 2 stays at 2.
    Button(">", KitchenSinkNextTab(titles.size, selectedIndexState))
}
