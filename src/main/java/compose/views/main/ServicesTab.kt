/*
 * Lists the organizations from spaceInstances, each with a Disconnect link, plus a Connect button,
 * and drives two dialogs from state held in ServicesTab. A Boolean shows the sign-in dialog, and a
 * nullable instance shows the disconnect confirmation. The sign-in dialog keeps its own url, error
 * and progress state, so each opening starts empty; it reports success through a login-started
 * flag that closes it via onSignedIn.
 */
package compose.views.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.datamodel.SpaceServiceInstance
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalServiceManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.components.CancelServiceLogin
import compose.components.ClearDisconnectServiceDialog
import compose.components.Dialog
import compose.components.LinkButton
import compose.components.LogServiceLogin
import compose.components.LogServiceRegister
import compose.components.SignInToSpaceDialogErrorContent
import compose.components.SignInToSpaceDialogLabel
import compose.components.SignInToSpaceDialogLoadingContent
import compose.components.SignInToSpaceDialogSignInAction
import compose.components.SignInToSpaceDialogSignUpOpener
import compose.components.SignInToSpaceUrlHandler
import compose.components.decorations.SecondaryText
import compose.components.setConnectServiceDialogState
import compose.components.setDisconnectServiceDialogState
import jewel.Button
import jewel.Input
import jewel.unit
import kotlinx.coroutines.launch

/** The Services tab: the connected Space organizations, connecting one and disconnecting one. */
@Composable
internal fun ServicesTab() {
    val i18n = LocalI18n.current
    val serviceManager = LocalServiceManager.current
    val statisticsManager = LocalStatisticsManager.current
    val space = LocalAccountManager.current.space
    val scope = rememberCoroutineScope()
    val instancesState = serviceManager.spaceInstances.collectAsState()
    val connectServiceDialogState = remember { mutableStateOf(false) }
    // null means no confirmation; a non-null instance both shows the dialog and names the
    // organization that Disconnect acts on.
    val disconnectServiceDialogState = remember { mutableStateOf<ServiceInstance?>(null) }

    Column(Modifier.fillMaxWidth()) {
        Text(i18n.tr("Space"), fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 0.5.unit))
        if (instancesState.value.isEmpty()) {
            SecondaryText(i18n.tr("Not connected to any Space organization."))
        }
        for (instance in instancesState.value) {
            Row(
                Modifier.fillMaxWidth().padding(vertical = 0.5.unit),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(1.unit),
            ) {
                Column(Modifier.weight(1f)) {
                    Text(instance.name)
                    SecondaryText(instance.instanceUrl)
                }
                LinkButton(i18n.tr("Disconnect")) { setDisconnectServiceDialogState(disconnectServiceDialogState, instance) }
            }
        }
        Spacer(Modifier.height(1.unit))
        Button(text = i18n.tr("Connect to Space"), onClick = { setConnectServiceDialogState(connectServiceDialogState, true) })
    }

    if (connectServiceDialogState.value) {
        // The State itself, not its value, is passed, so the sign-in action remembered once inside
        // the dialog can read the list current at click time rather than the list when the dialog
        // opened.
        SignInToSpaceDialog(
            loggedAccounts = instancesState,
            onSignIn = remember { LogServiceLogin(statisticsManager) },
            onSignUp = remember { LogServiceRegister(statisticsManager) },
            onCancel = remember { CancelServiceLogin(space, connectServiceDialogState) },
            onSignedIn = { setConnectServiceDialogState(connectServiceDialogState, false) },
        )
    }

    // Continue starts the disconnect and closes the dialog at once without waiting for it. The
    // coroutine runs in this tab's remembered scope, so it is cancelled if the tab leaves the
    // composition first. Cancel and continue share one clear handler, which is remembered once and
    // receives the generator.
    disconnectServiceDialogState.value?.let { instance ->
        val clear = remember { ClearDisconnectServiceDialog(disconnectServiceDialogState) }
        Dialog(
            title = i18n.tr("Disconnect {0}?", instance.name),
            body = i18n.tr("The tools will no longer use this organization."),
            onContinueClicked = { generator ->
                scope.launch { serviceManager.disconnect(instance) }
                clear(generator)
            },
            continueCaption = i18n.tr("Disconnect"),
            cancelCaption = i18n.tr("Cancel"),
            cancelClicked = clear,
        )
    }
}

/** Asks for the organization's url and signs in to it (blank, already connected and invalid urls are refused). */
@Composable
private fun SignInToSpaceDialog(
    loggedAccounts: State<List<SpaceServiceInstance>>,
    onSignIn: (UIGenerator) -> Unit,
    onSignUp: (UIGenerator) -> Unit,
    onCancel: () -> Unit,
    onSignedIn: () -> Unit,
) {
    val i18n = LocalI18n.current
    val serviceManager = LocalServiceManager.current
    val osIntegration = LocalOsIntegration.current
    val scope = rememberCoroutineScope()
    // These four states are shared between the remembered helpers below and the dialog content;
    // they live inside the dialog, so removing it from the composition discards them.
    val signingInState = remember { mutableStateOf(false) }
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    val urlState = remember { mutableStateOf("") }
    val loginStartedState = remember { mutableStateOf(false) }

    val urlHandler = remember { SignInToSpaceUrlHandler(errorMessageState, urlState) }
    val signUpOpener = remember { SignInToSpaceDialogSignUpOpener(osIntegration, onSignUp) }
    // Remembered with no keys, so the action keeps the arguments of the first composition; it
    // still sees current values because it gets State objects rather than their values.
    val signInAction = remember {
        SignInToSpaceDialogSignInAction(
            i18n, loggedAccounts, serviceManager, onSignIn, UIGenerator.MOUSE,
            signingInState, errorMessageState, urlState, loginStartedState,
        )
    }
    val label = remember { SignInToSpaceDialogLabel(i18n) }
    val errorContent = remember { SignInToSpaceDialogErrorContent(i18n, errorMessageState) }
    val loadingContent = remember { SignInToSpaceDialogLoadingContent(i18n) }

    // Reruns whenever the flag changes, and only the change to true calls onSignedIn. In
    // ServicesTab that removes this dialog, and with it this scope, which cancels any work still
    // running in it.
    LaunchedEffect(loginStartedState.value) {
        if (loginStartedState.value) onSignedIn()
    }

    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(i18n.tr("Sign in to Space")) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(1.unit)) {
                // While a sign-in runs, the label hides, the field below is disabled and the
                // loading content appears.
                AnimatedVisibility(visible = !signingInState.value) { label(this) }
                Input(
                    value = urlState.value,
                    onValueChange = urlHandler,
                    placeholder = i18n.tr("Organization URL"),
                    error = errorMessageState.value != null,
                    enabled = !signingInState.value,
                )
                AnimatedVisibility(visible = errorMessageState.value != null) {
                    // the error text is drawn in onError, which the default colours make white on white
                    MaterialTheme(colors = MaterialTheme.colors.copy(onError = MaterialTheme.colors.error)) {
                        with(errorContent) { invoke() }
                    }
                }
                AnimatedVisibility(visible = signingInState.value) {
                    with(loadingContent) { invoke() }
                }
                // Enabled only for a non-blank url. Trailing slashes are dropped before /signup is
                // appended, so abc/ and abc both give abc/signup; the url is otherwise used as
                // typed.
                LinkButton(i18n.tr("Create an organization"), isEnabled = urlState.value.isNotBlank()) {
                    signUpOpener(urlState.value.trimEnd('/') + "/signup")
                }
            }
        },
        confirmButton = {
            Button(text = i18n.tr("Sign in"), onClick = { scope.launch(block = signInAction) }, isDefault = true)
        },
        dismissButton = {
            Button(text = i18n.tr("Cancel"), onClick = onCancel, isOutline = true)
        },
    )
}
