/*
 * Builds the main page as one column: a header with the full name and version from Build, an
 * optional self-update link and the menu button, then the personal and organization sign-in
 * warnings, two loaders that never show together, and a tab switch whose pages are the Tools,
 * Projects and Services tabs. All of it is read from composition locals and their StateFlows
 * through collectAsState, so a change in any manager recomposes the affected part. The selected
 * tab lives in the navigator, which the switch reads as an ordinal and writes back through
 * changeTab.
 */
package compose.views.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalEnterpriseConfigManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalProjectsManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.demo.LocalUpdateManager
import com.jetbrains.toolbox.fus.Fus
import compose.components.LinkButton
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import compose.components.decorations.SecondaryText
import compose.navigation.checkForUpdates
import compose.navigation.navigateToSettings
import compose.navigation.quitApp
import jewel.Label
import jewel.unit
import kotlinx.coroutines.launch
import navigation.LocalNavigator
import navigation.Screen
import navigation.getTitle
import unnamed.APP_HORIZONTAL_PADDING
import unnamed.DisposableShortcutSubscription
import unnamed.WARNING_TEXT_COLOR
import views.AuthenticationWarningExpandClick
import views.AuthenticationWarningLoginClick
import views.EnterpriseAuthenticationWarningExpandClick
import views.EnterpriseAuthenticationWarningLogin
import views.SelfUpdateLinkButton
import views.MainLoaderContent
import views.CheckForUpdatesMenuItem
import views.SettingsMenuItem
import views.ExternalLinkMenuItem
import views.QuitMenuItem
import views.MainRefreshLoaderContent
import views.openAbout
import views.ToolActionLogger
import views.openUrl

/** The main screen: the main menu, the account warnings, the self update and the Tools/Projects/Services tabs. */
@Composable
fun MainScreen() {
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    val applicationManager = LocalApplicationManager.current
    val busy by applicationManager.busy.collectAsState()
    val installed by applicationManager.installed.collectAsState()
    val available by applicationManager.available.collectAsState()
    val update by LocalUpdateManager.current.updates.collectAsState()

    // Registers the check-for-updates, settings and quit shortcuts; the constant key Unit means
    // the subscription depends on no value read in this function.
    DisposableShortcutSubscription(Unit) {
        add(checkForUpdates)
        add(navigateToSettings)
        add(quitApp)
    }

    Column(Modifier.fillMaxSize().padding(horizontal = APP_HORIZONTAL_PADDING, vertical = 1.unit)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(Build.applicationFullNameVersion, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The link appears only while the update manager reports an update; remembering by
            // info and i18n rebuilds the button object only when either changes, and the trailing
            // () draws it.
            update?.let { info ->
                remember(info, i18n) { SelfUpdateLinkButton(i18n, info) { navigator.navigate(Screen.WhatsNewInApp(info)) } }()
                Spacer(Modifier.width(2.unit))
            }
            MainMenu()
        }
        AuthenticationWarning()
        EnterpriseAuthenticationWarning()
        // Either list being non-empty counts as loaded, which splits busy into two cases: busy
        // with nothing yet shows the full loader, and busy with some tools shows the refresh
        // loader. For example, installed empty and available with three entries gives the second
        // one.
        val loaded = installed.isNotEmpty() || available.isNotEmpty()
        AnimatedVisibility(busy && !loaded, Modifier.testTag("loader")) { remember(i18n) { MainLoaderContent(i18n) }(this) }
        AnimatedVisibility(busy && loaded, Modifier.testTag("second-loader")) { remember(i18n) { MainRefreshLoaderContent(i18n) }(this) }
        Spacer(Modifier.height(1.unit))
        // Both the tab list and the index mapping below come from Tab.entries, so item i of the
        // switch is always Tab.entries[i]. Reordering the enum reorders the tabs, and a new entry
        // needs a branch in the when.
        val tabs = Tab.entries.map { tab ->
            TabSwitchItemTitleImpl(title = tab.getTitle()) {
                when (tab) {
                    Tab.Tools -> ToolsTab()
                    Tab.Projects -> ProjectsTab()
                    Tab.Services -> ServicesTab()
                }
            }
        }
        // The selection is not kept here: a click only calls navigator.changeTab, and the
        // highlighted tab is whatever mainPageTab holds on the next composition.
        TabSwitch(
            tabs = tabs,
            selectedIndex = navigator.mainPageTab.ordinal,
            onSelectedIndexChanged = { index, _ -> navigator.changeTab(Tab.entries[index]) },
        )
    }
}

@Composable
private fun MainMenu() {
    val i18n = LocalI18n.current
    val navigator = LocalNavigator.current
    val statisticsManager = LocalStatisticsManager.current
    val osIntegration = LocalOsIntegration.current
    val scope = rememberCoroutineScope()
    var expanded by remember { mutableStateOf(false) }
    val close = { expanded = false }

    Box {
        TextButton(onClick = { expanded = true }) { Text("\u2630") }
        DropdownMenu(expanded = expanded, onDismissRequest = close, modifier = Modifier.widthIn(min = 30.unit)) {
            MenuRow(close) { remember(i18n) { CheckForUpdatesMenuItem(i18n) }(this) }
            MenuRow(close) { remember(i18n) { SettingsMenuItem(i18n) }(this) }
            MenuRow(close, onClick = { scope.launch { openAbout(statisticsManager, navigator) } }) {
                Text(i18n.tr("About"))
            }
            MenuRow(close, Modifier.testTag("external-link"), onClick = {
                statisticsManager.logger.logVararg(Fus.Counters.UI.toolOpenWebsite, ToolActionLogger)
                scope.launch { openUrl(osIntegration) }
            }) {
                remember(i18n) { ExternalLinkMenuItem(i18n) }(this)
            }
            MenuRow(close) { remember(i18n) { QuitMenuItem(i18n) }(this) }
        }
    }
}

/** One row of the main menu; the menu closes once the row was clicked (also when its content took the click). */
@Composable
private fun MenuRow(close: () -> Unit, tag: Modifier = Modifier, onClick: (() -> Unit)? = null, content: @Composable RowScope.() -> Unit) {
    // The optional tag modifier comes first so a test tag covers the whole row; clickable is added
    // only for rows given an onClick, and rows without one rely on their content to handle the
    // click.
    var modifier = tag.fillMaxWidth()
    if (onClick != null) modifier = modifier.clickable(onClick = onClick)
    Row(
        modifier = modifier
            .pointerInput(close) {
                awaitPointerEventScope {
                    while (true) {
                        if (awaitPointerEvent(PointerEventPass.Final).type == PointerEventType.Release) close()
                    }
                }
            }
            .padding(horizontal = 2.unit, vertical = 1.unit),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** Shown while nobody is signed in to the account and no sign-in was started. */
@Composable
private fun AuthenticationWarning() {
    val i18n = LocalI18n.current
    val jba = LocalAccountManager.current.jba
    val loginStarted by jba.pendingLogin.collectAsState()
    val expandedState = remember { mutableStateOf(false) }
    // A pending sign-in hides the whole warning; the expanded state is remembered above this
    // return, so when pendingLogin turns false again the warning comes back as it was left.
    if (loginStarted) return
    Warning(i18n.tr("You are not signed in to your account.")) {
        if (!expandedState.value) {
            LinkButton(i18n.tr("Details"), onClick = remember { AuthenticationWarningExpandClick(expandedState) })
        } else {
            SecondaryText(i18n.tr("Sign in to keep your tools and settings in sync."))
            LinkButton(i18n.tr("Sign in"), onClick = remember(jba) { AuthenticationWarningLoginClick(jba, expandedState) })
        }
    }
}

/** Shown while the app belongs to an organisation and nobody is signed in to it. */
@Composable
private fun EnterpriseAuthenticationWarning() {
    val i18n = LocalI18n.current
    val provider = LocalAccountManager.current.enterprise
    val enterpriseConfigManager = LocalEnterpriseConfigManager.current
    val organization by enterpriseConfigManager.organization.collectAsState()
    val accounts by provider.accounts.collectAsState()
    val expandedState = remember { mutableStateOf(false) }
    var loginStarted by remember { mutableStateOf(false) }
    // Copied to a local val because a delegated property cannot be smart-cast; after the null
    // check below, name is non-null for the message.
    val name = organization
    // Hidden when there is no organization, when the provider already has any account, or once
    // this warning has started a sign-in.
    if (name == null || accounts.isNotEmpty() || loginStarted) return
    Warning(i18n.tr("Sign in to your organization {0} to get its tools.", name)) {
        if (!expandedState.value) {
            LinkButton(i18n.tr("Details"), onClick = remember { EnterpriseAuthenticationWarningExpandClick(expandedState) })
        } else {
            LinkButton(i18n.tr("Sign in to the organization")) {
                // Set before the launch so the next composition hides the warning and a second
                // click cannot start another sign-in; nothing here resets it, so the warning stays
                // hidden for as long as this composable stays in the composition, whatever the
                // outcome.
                loginStarted = true
                enterpriseConfigManager.launch { EnterpriseAuthenticationWarningLogin(provider, null).invoke() }
            }
        }
    }
}

@Composable
private fun Warning(text: String, actions: @Composable () -> Unit) {
    // The outer vertical padding spaces the box from its neighbours, the background fills what
    // remains with the warning colour at 8% alpha, and the inner padding insets the text from that
    // tinted shape.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 0.5.unit)
            .background(WARNING_TEXT_COLOR.current.copy(alpha = 0.08f), MaterialTheme.shapes.small)
            .padding(1.unit)
    ) {
        Text(text, color = WARNING_TEXT_COLOR.current)
        actions()
    }
}

@Composable
private fun ProjectsTab() {
    val i18n = LocalI18n.current
    val projects by LocalProjectsManager.current.projects.collectAsState()
    Column(Modifier.fillMaxWidth()) {
        if (projects.isEmpty()) {
            SecondaryText(i18n.tr("No projects yet."))
        }
        for (project in projects) {
            Column(Modifier.fillMaxWidth().padding(vertical = 0.5.unit)) {
                Label(project.name)
                SecondaryText(project.path)
            }
        }
    }
}
