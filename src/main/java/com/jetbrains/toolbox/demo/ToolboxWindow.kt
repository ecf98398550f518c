/*
 * Builds every manager once, links them through constructor arguments, and hands them to the
 * Compose tree through composition locals. The navigator saves the selected tab to storage and
 * logs each screen that is left to statistics. The init block points the shared menu and screen
 * hooks at this instance. main picks a start screen from the first argument, begins loading in the
 * background, and then opens the window, which shows whatever screen the navigator holds at the
 * moment.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.exitGracefully
import com.jetbrains.toolbox.feed.FeedServer
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.SnackbarManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import com.jetbrains.toolbox.platform.setupWindowPlatformSpecific
import compose.ApplicationWindow
import compose.navigation.MainMenuActions
import compose.views.InstalledToolSettingsScreen
import compose.views.KitchenSinkScreen
import compose.views.LeftoverDirectoriesScreen
import compose.views.OnboardingScreen
import compose.views.SettingsScreen
import compose.views.ToolVersionsScreen
import compose.views.WhatsNewInAppScreen
import compose.views.WhatsNewInAvailableToolScreen
import compose.views.WhatsNewInInstalledToolScreen
import compose.views.main.MainScreen
import compose.views.settings.SettingsTabs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import navigation.LocalNavigator
import navigation.NavigationContext
import navigation.NavigatorImpl
import navigation.Screen
import org.tinylog.kotlin.Logger
import views.exitApp
import views.openSettings

/** The app: its managers, its navigator and the content of its main window. */
class ToolboxWindow(initialScreen: Screen? = null) {
    /**
     * Declaration order matters: later managers take earlier ones as constructor arguments (for
     * example, applicationManager needs settingsManager, and diskUsage and osIntegration need
     * applicationManager), so each must come after what it uses.
     */
    val statisticsManager = StatisticsManager()
    val settingsManager = SettingsManager()
    val storageManager = StorageManager()
    val applicationManager = ApplicationManager(settingsManager)
    val diskUsage = ApplicationDiskUsage(applicationManager)
    val osIntegration = OSIntegrationManager(applicationManager)
    val updateManager = UpdateManager(settingsManager)
    val projectsManager = ProjectsManager()
    val accountManager = AccountManager()
    val serviceManager = ServiceManager(accountManager)
    /**
     * An unset or blank toolbox.organization property is passed as null.
     */
    val enterpriseConfigManager = EnterpriseConfigManager(System.getProperty("toolbox.organization")?.ifBlank { null })
    val enterpriseInvitationManager = EnterpriseInvitationManager()
    val onboardingManager = OnboardingManager()
    val snackbarManager = SnackbarManager()
    val externalResourceLoader = ExternalResourceLoader()
    val themeManager = ThemeManager()
    val feedjetManager = FeedjetManager()
    val endUserAgreementManager = EndUserAgreementManager()
    val applicationWindow = ApplicationWindow()

    /**
     * The coroutines for menu actions and project refreshing run on the main dispatcher, under a
     * supervisor, so one failed child does not cancel the others.
     */
    private val scope = MainScope()

    /**
     * Declared after storageManager and statisticsManager, which its callbacks use.
     */
    val navigator = NavigatorImpl(
        initialScreen = initialScreen,
        storageManager = storageManager,
        onAfterTabChange = { storageManager.saveSelectedTab(it) },
        onAfterNavigate = ::logClosedScreen,
    )

    /**
     * Runs after every field above is set, so the hook lambdas capture managers that already
     * exist.
     */
    init {
        Screen.installedTools = { applicationManager.installed.value }
        MainMenuActions.checkForUpdates = { scope.launch { updateManager.checkForUpdates() } }
        MainMenuActions.openSettings = { scope.launch { openSettings(statisticsManager, navigator) } }
        MainMenuActions.quit = { scope.launch { exitApp(statisticsManager) } }
    }

    /** Reads the feed, the tools folder, the projects and the leftover directories. */
    fun start() {
        scope.launch(block = ProjectsRefresher(this))
        // The three steps run one after another in a single coroutine, so the update check and the
        // disk usage scan start only after refresh returns.
        applicationManager.launch {
            applicationManager.refresh()
            updateManager.checkForUpdates()
            diskUsage.refresh()
        }
    }

    /** Logs the screen that was left, through the closing logger that fits it. */
    private fun logClosedScreen(context: NavigationContext) {
        // context.from is the screen being left. Its type picks the counter and the logger object.
        val logger = statisticsManager.logger
        when (val from = context.from) {
            is Screen.Settings ->
                if (from.tab == SettingsTabs.About) {
                    // Leaving the About tab is counted under settingsTabs. Any other settings tab
                    // is counted under selfSettings.
                    logger.logVararg(Fus.Counters.UI.settingsTabs, ClosedSettingsLoggerAlt(context))
                } else {
                    logger.logVararg(Fus.Counters.UI.selfSettings, ClosedSettingsLogger(context))
                }
            // Screens that are single objects are matched by equality, and screens that carry data
            // are matched by type. Screens not listed here are not logged.
            Screen.LeftoverDirectories -> logger.logVararg(Fus.Counters.UI.leftoverIDEDirectories, ClosedLeftoverLogger(context))
            is Screen.WhatsNewInApp -> logger.logVararg(Fus.Counters.UI.whatsNew, ClosedWhatsNewAppLogger(context))
            is Screen.WhatsNewInInstalledTool -> logger.logVararg(Fus.Counters.UI.whatsNew, ClosedInstalledToolLogger(context))
            is Screen.WhatsNewInAvailableTool -> logger.logVararg(Fus.Counters.UI.whatsNew, ClosedAvailableToolLogger(context))
            // Leaving onboarding is counted under the whatsNew counter as well.
            Screen.Onboarding -> logger.logVararg(Fus.Counters.UI.whatsNew, ClosedSelfLogger(context))
            else -> {}
        }
    }

    @Composable
    fun Content() {
        // These are the same instances the menu hooks and start() use, so state changed by a
        // screen is seen everywhere.
        CompositionLocalProvider(
            LocalApplicationWindow provides applicationWindow,
            LocalApplicationManager provides applicationManager,
            LocalProjectsManager provides projectsManager,
            LocalAccountManager provides accountManager,
            LocalOsIntegration provides osIntegration,
            LocalSettingsManager provides settingsManager,
            LocalStorageManager provides storageManager,
            LocalUpdateManager provides updateManager,
            LocalDiskUsage provides diskUsage,
            LocalFeedjetManager provides feedjetManager,
            LocalThemeManager provides themeManager,
            LocalI18n provides i18n,
            LocalSnackbarManager provides snackbarManager,
            LocalExternalResourceLoader provides externalResourceLoader,
            LocalStatisticsManager provides statisticsManager,
            LocalEnterpriseConfigManager provides enterpriseConfigManager,
            LocalEnterpriseInviteManager provides enterpriseInvitationManager,
            LocalServiceManager provides serviceManager,
            LocalEndUserAgreementManager provides endUserAgreementManager,
            LocalOnboardingManager provides onboardingManager,
            LocalNavigator provides navigator,
        ) {
            MaterialTheme {
                Surface {
                    // Recomposes the body each time the navigator's current screen changes.
                    val screen by navigator.current.collectAsState()
                    when (val current = screen) {
                        Screen.Main -> MainScreen()
                        is Screen.Settings -> SettingsScreen(current)
                        is Screen.InstalledToolSettings -> InstalledToolSettingsScreen(current)
                        is Screen.ToolVersions -> ToolVersionsScreen(current)
                        is Screen.WhatsNewInInstalledTool -> WhatsNewInInstalledToolScreen(current)
                        is Screen.WhatsNewInAvailableTool -> WhatsNewInAvailableToolScreen(current)
                        is Screen.WhatsNewInApp -> WhatsNewInAppScreen(current)
                        Screen.Onboarding -> OnboardingScreen()
                        Screen.LeftoverDirectories -> LeftoverDirectoriesScreen()
                        Screen.KitchenSink -> KitchenSinkScreen()
                    }
                }
            }
        }
    }

    suspend fun exit(reason: String) = exitGracefully(statisticsManager, reason)
}

/**
 * The screen a start argument asks for: main, settings, about, leftovers, onboarding or kitchen-sink;
 * without one, the onboarding until it is completed.
 */
fun screenFromArgument(argument: String?): Screen? = when (argument?.trim()?.lowercase()) {
    // Builds a throwaway OnboardingManager just to read whether onboarding is completed; null
    // means the main screen. Example: " Settings " is trimmed and lowercased to "settings" and
    // gives Screen.Settings(). An unknown word logs a warning and gives null.
    null, "" -> Screen.Onboarding.takeUnless { OnboardingManager().completed.value }
    "main" -> null
    "settings" -> Screen.Settings()
    "about" -> Screen.Settings(SettingsTabs.About)
    "leftovers" -> Screen.LeftoverDirectories
    "onboarding" -> Screen.Onboarding
    "kitchen-sink" -> Screen.KitchenSink
    else -> null.also { Logger.warn { "Unknown screen '$argument', showing the main screen" } }
}

fun main(args: Array<String>) {
    // Must run before ToolboxWindow is built: its SettingsManager creates SelfSettings on load,
    // and that reads toolbox.feed.url at that moment.
    if (System.getProperty("toolbox.feed.url").isNullOrBlank()) {
        System.setProperty("toolbox.feed.url", FeedServer.start())
    }
    val toolbox = ToolboxWindow(screenFromArgument(args.firstOrNull()))
    // Loading starts before the window is composed, so the feed and tools may still be loading
    // when the first screen appears.
    toolbox.start()
    application {
        // The close request only launches exit on a new scope. It does not remove the Window from
        // composition itself.
        Window(
            onCloseRequest = { MainScope().launch { toolbox.exit("Main window closed") } },
            title = Build.applicationFullNameVersion,
            state = rememberWindowState(width = 1000.dp, height = 760.dp),
            onPreviewKeyEvent = toolbox.applicationWindow::onKeyEvent,
        ) {
            // The Unit key runs this once for as long as the window stays in composition.
            LaunchedEffect(Unit) {
                // Hands the native window to ApplicationWindow before the platform setup below
                // runs.
                toolbox.applicationWindow.window = window
                // Polls every 20 ms, for up to 5000 ms, for the window to be showing. After the
                // timeout, setup goes ahead anyway.
                withTimeoutOrNull(5000) { while (!window.isShowing) delay(20) }
                try {
                    // Catches Throwable, which includes errors raised while loading native
                    // libraries, so a failed setup only logs and the window keeps running.
                    setupWindowPlatformSpecific(window, true)
                } catch (e: Throwable) {
                    Logger.warn(e, "Cannot set up the window for this platform")
                }
            }
            toolbox.Content()
        }
    }
}
