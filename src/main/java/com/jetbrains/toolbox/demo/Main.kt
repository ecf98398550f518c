/*
 * Declares the Compose composition locals through which the UI reaches its application window, its
 * translator and its service managers, with one public local per type. Every local is built with
 * compositionLocalOf and a default factory that throws IllegalStateException. Each one must
 * therefore be supplied by a CompositionLocalProvider above any composable that reads it. Each
 * exception message is a private top-level string that unscramble builds once, from a seed, a
 * seven-entry key array and a stored string, when the file's properties are initialized. Those
 * messages are read only inside the factories, when a read finds no provider.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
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
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.SnackbarManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.ApplicationWindow
import org.xnap.commons.i18n.I18n

// Turns a stored message back into text: a single-char input is first XORed with keys[6],
// then every char is XORed with seed ^ keys[index % 7].
private fun unscramble(seed: Int, keys: IntArray, stored: String): String {
    // toCharArray returns a fresh copy, so XORing chars in place never alters the stored literal.
    val chars = stored.toCharArray()
    // Only a one-char input takes this extra keys[6] pass; longer inputs go straight to the loop.
    if (chars.size < 2) {
        // That single char is XORed twice in all: first with keys[6], then in the loop with seed
        // xor keys[0].
        chars[0] = (chars[0].code xor keys[6]).toChar()
    }
    for (index in chars.indices) {
        // The mask cycles through the seven keys, so index 7 reuses keys[0]. With seed 124 and
        // keys[0] 33, indexes 0 and 7 both get mask 124 xor 33 = 93. XOR undoes itself, so
        // applying the same mask again returns the stored char.
        chars[index] = (chars[index].code xor (seed xor keys[index % 7])).toChar()
    }
    // intern returns the pooled instance, so calls that yield equal text share one String object.
    return String(chars).intern()
}

/**
 * This value is computed during top-level property initialization, not when the error is thrown;
 * the lambda below only reads it.
 */
private val applicationWindowMessage = unscramble(124, intArrayOf(33, 9, 84, 7, 29, 81, 3), "\u0013\u001a\u0008\u001a\u0011]\u00134\u0016I\u000f\u0008B\u0011}\u0002A\u0015\u0005B\u0008}\u0005Z\u0014\u0017D\u001b8\u0011")

/**
 * Reading LocalApplicationWindow.current with no provider above runs this factory, which throws
 * instead of handing back a default window. Because compositionLocalOf tracks reads, a new
 * provided value recomposes only the composables that read it.
 */
public val LocalApplicationWindow: ProvidableCompositionLocal<ApplicationWindow> = compositionLocalOf<ApplicationWindow>(
    defaultFactory = { throw IllegalStateException(applicationWindowMessage) }
)

/**
 * The seed, the keys and the stored text belong together. Changing any one of them changes every
 * char of the resulting message.
 */
private val applicationManagerMessage = unscramble(62, intArrayOf(106, 108, 112, 113, 97, 101, 47), "\u001a=n./+}=1/;64\u007ft?/!><t&r>=0-x07*")

/**
 * A composable must sit inside a CompositionLocalProvider that supplies an ApplicationManager
 * before it touches current, or it fails with the message above.
 */
public val LocalApplicationManager: ProvidableCompositionLocal<ApplicationManager> =
    compositionLocalOf<ApplicationManager>(defaultFactory = { throw IllegalStateException(applicationManagerMessage) })

private val projectsManagerMessage = unscramble(1, intArrayOf(10, 62, 80, 37, 82, 83, 71), "EPqT!=,n\u005c%Ws?'e^6A!r6yP'M77\u0022")

/**
 * The factory captures only the message, so each failed read throws a new exception with the same
 * text.
 */
public val LocalProjectsManager: ProvidableCompositionLocal<ProjectsManager> =
    compositionLocalOf<ProjectsManager>(defaultFactory = { throw IllegalStateException(projectsManagerMessage) })

private val accountManagerMessage = unscramble(86, intArrayOf(59, 101, 79, 96, 93, 63, 64), "#\u005c9Wh\u000ay\u0018]m\u0016f\u0008x\u000cT|D+\u0019d\u0002EpRn\u000d")

/**
 * AccountManager comes from the accounts package but follows the same rule: no fallback instance
 * exists, so every reader needs a provider.
 */
public val LocalAccountManager: ProvidableCompositionLocal<AccountManager> =
    compositionLocalOf<AccountManager>(defaultFactory = { throw IllegalStateException(accountManagerMessage) })

private val osIntegrationMessage = unscramble(39, intArrayOf(115, 8, 124, 60, 21, 103, 17), "\u001a@{Ta`_:[>|@!B=@5;_!X5H>i\u00120D;Y2\u007fW\u0024")

/**
 * The local is named LocalOsIntegration while its type is OSIntegrationManager, so providers and
 * readers must use the name exactly as spelled.
 */
public val LocalOsIntegration: ProvidableCompositionLocal<OSIntegrationManager> =
    compositionLocalOf<OSIntegrationManager>(defaultFactory = { throw IllegalStateException(osIntegrationMessage) })

private val settingsManagerMessage = unscramble(34, intArrayOf(51, 119, 9, 72, 19, 74, 3), "_:\u000b\u0019T\u001cUx;L\u0019\u0011\u0005@\u007f4L\u000fCHQc:]\u0003U\u000dE")

public val LocalSettingsManager: ProvidableCompositionLocal<SettingsManager> =
    compositionLocalOf<SettingsManager>(defaultFactory = { throw IllegalStateException(settingsManagerMessage) })

private val storageManagerMessage = unscramble(33, intArrayOf(45, 20, 38, 109, 125, 96, 6), "BZ'?(.UmRbl1 ImRb>|1UcCn(9%")

/**
 * StorageManager reads fail the same way as the others, and this happens at the first .current
 * access rather than at composition setup.
 */
public val LocalStorageManager: ProvidableCompositionLocal<StorageManager> =
    compositionLocalOf<StorageManager>(defaultFactory = { throw IllegalStateException(storageManagerMessage) })

private val updateManagerMessage = unscramble(22, intArrayOf(51, 65, 55, 66, 26, 25, 11), "k8\u0001!|k|Q2\u00019ma|B2St|}rS>E1h")

public val LocalUpdateManager: ProvidableCompositionLocal<UpdateManager> =
    compositionLocalOf<UpdateManager>(defaultFactory = { throw IllegalStateException(updateManagerMessage) })

private val diskUsageMessage = unscramble(66, intArrayOf(67, 56, 38, 106, 76, 58, 29), "O\u0015DLg\u000b4!\u000f\u0017Ii\u001d\u007fl\u001b\u000aIi\u001d-!\u000a\u0016Gx\u0011;d\u001e")

/**
 * ApplicationDiskUsage is reached through LocalDiskUsage, whose name drops the type's Application
 * prefix.
 */
public val LocalDiskUsage: ProvidableCompositionLocal<ApplicationDiskUsage> =
    compositionLocalOf<ApplicationDiskUsage>(defaultFactory = { throw IllegalStateException(diskUsageMessage) })

// Static int array slot with a public getter and setter; cleared during initialisation.
var sharedIntArray: IntArray? = null

private val feedjetManagerMessage = unscramble(91, intArrayOf(80, 9, 64, 18, 96, 127, 4), "E=;/^A;+?z'ZC:yrk;TR6o7\u007f")

public val LocalFeedjetManager: ProvidableCompositionLocal<FeedjetManager> =
    compositionLocalOf<FeedjetManager>(defaultFactory = { throw IllegalStateException(feedjetManagerMessage) })

private val themeManagerMessage = unscramble(75, intArrayOf(116, 90, 111, 56, 89, 1, 80), "q~\u0004\u0007z/vZ1I\u0012|+|Zc\u0004\u0003`%mVuA\u0017")

public val LocalThemeManager: ProvidableCompositionLocal<ThemeManager> =
    compositionLocalOf<ThemeManager>(defaultFactory = { throw IllegalStateException(themeManagerMessage) })

private val i18nMessage = unscramble(86, intArrayOf(44, 54, 50, 78, 119, 32, 23), "4\u000fDlS\u0017/\u0009\u000c\u0005lH\u0019/\u0009@\u0014jN\u0000(\u001e\u0005\u0000")

/**
 * Holds an xnap-commons I18n translator. Like the managers it has no default, so any text lookup
 * through this local also needs a provider.
 */
public val LocalI18n: ProvidableCompositionLocal<I18n> =
    compositionLocalOf<I18n>(defaultFactory = { throw IllegalStateException(i18nMessage) })

private val snackbarManagerMessage = unscramble(121, intArrayOf(42, 34, 78, 60, 61, 80, 49), "\u001d4\u00176*H+89V7dD)=:P 6\u00098!4A, L,")

public val LocalSnackbarManager: ProvidableCompositionLocal<SnackbarManager> =
    compositionLocalOf<SnackbarManager>(defaultFactory = { throw IllegalStateException(snackbarManagerMessage) })

private val externalResourceLoaderMessage = unscramble(47, intArrayOf(35, 124, 20, 49, 38, 124, 27), "B<\u001b{q'Q~=Zr)!Q\u007f<Nlj6\u0014`<Zzl!\u0014|!Th`7Qh")

/**
 * The ExternalResourceLoader message is built from the longest key-cycled string here, but it uses
 * the same seven-key rotation.
 */
public val LocalExternalResourceLoader: ProvidableCompositionLocal<ExternalResourceLoader> =
    compositionLocalOf<ExternalResourceLoader>(defaultFactory = { throw IllegalStateException(externalResourceLoaderMessage) })

private val statisticsManagerMessage = unscramble(87, intArrayOf(106, 89, 25, 29, 41, 28, 9), "san9\u000a**T}:#\u001d8~Po +\u0019.,\u001d~<%\u0008\u0022:Xj")

public val LocalStatisticsManager: ProvidableCompositionLocal<StatisticsManager> =
    compositionLocalOf<StatisticsManager>(defaultFactory = { throw IllegalStateException(statisticsManagerMessage) })

private val enterpriseConfigManagerMessage = unscramble(91, intArrayOf(49, 28, 91, 81, 14, 15, 74), "\u0024( e'3p\u0004.zk!=~\u0004gce;2x\u000dgmk;5v\u000f5 z';g\u0003#en")

public val LocalEnterpriseConfigManager: ProvidableCompositionLocal<EnterpriseConfigManager> =
    compositionLocalOf<EnterpriseConfigManager>(defaultFactory = { throw IllegalStateException(enterpriseConfigManagerMessage) })

private val enterpriseInviteManagerMessage = unscramble(115, intArrayOf(47, 43, 33, 21, 16, 78, 4), "\u00127r\u0009\u0011Z\u001621(\u0007\u0017T\u00182x;\u0008\u0015T\u0003=,;\u0009\u000d\u001d\u001a=63\u0001\u0006OW,*=\u0010\u000aY\u00128")

/**
 * The local's name says InviteManager while the provided type is EnterpriseInvitationManager; the
 * two names differ and must not be confused when wiring providers.
 */
public val LocalEnterpriseInviteManager: ProvidableCompositionLocal<EnterpriseInvitationManager> =
    compositionLocalOf<EnterpriseInvitationManager>(defaultFactory = { throw IllegalStateException(enterpriseInviteManagerMessage) })

private val serviceManagerMessage = unscramble(8, intArrayOf(107, 88, 41, 110, 126, 57, 84), "-?\u0001\u0015\u0013C*\u000a3DF\u001bP2\u00027D\u0014VA.\u000c&H\u0002\u0013U")

/**
 * ServiceManager lives in the manager package together with ProjectsManager, SnackbarManager,
 * StatisticsManager, StorageManager and OnboardingManager, and all of them share this throwing
 * default.
 */
public val LocalServiceManager: ProvidableCompositionLocal<ServiceManager> =
    compositionLocalOf<ServiceManager>(defaultFactory = { throw IllegalStateException(serviceManagerMessage) })

private val endUserAgreementManagerMessage = unscramble(23, intArrayOf(127, 1, 68, 79, 89, 80, 31), "&ys-=\u0022zHw4*+\u0022e\u000dx'x#&f\u0009q6*n7z\u0007`:<+#")

public val LocalEndUserAgreementManager: ProvidableCompositionLocal<EndUserAgreementManager> =
    compositionLocalOf<EndUserAgreementManager>(defaultFactory = { throw IllegalStateException(endUserAgreementManagerMessage) })

private val onboardingManagerMessage = unscramble(90, intArrayOf(13, 37, 30, 22, 104, 126, 93), "\u0019\u0010d#\u005cFh6\u000d %\u005cC':\u001e*-UAuw\u000f6#DMc2\u001b")

/**
 * This is the last local in the file. A new one follows the same pairing: a private unscramble
 * call for its message, then a compositionLocalOf whose default factory throws with it.
 */
public val LocalOnboardingManager: ProvidableCompositionLocal<OnboardingManager> =
  compositionLocalOf<OnboardingManager>(defaultFactory = { throw IllegalStateException(onboardingManagerMessage) })
