/*
 * Shows the account area of the settings screen. AccountCard collects jba.pendingLogin and drives
 * two AnimatedVisibility blocks with opposite flags, so the loader shows while it is true and the
 * signed-out card shows otherwise. The content lambdas for both blocks come from
 * AccountCardContents.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.LinkButton
import kotlinx.coroutines.launch

/** The account: a loader while a sign-in is in progress, else the signed-out card. */
@Composable
fun AccountCard() {
    val jba = LocalAccountManager.current.jba
    val loading by jba.pendingLogin.collectAsState()
    Column {
        AnimatedVisibility(visible = loading, content = AccountCardContents.loader)
        AnimatedVisibility(visible = !loading, content = AccountCardContents.anonymousCard)
    }
}

@Composable
internal fun AnonymousCard() {
    val jba = LocalAccountManager.current.jba
    val i18n = LocalI18n.current
    Column {
        Text(i18n.tr("Not signed in"))
        LinkButton(i18n.tr("Sign in")) {
            // launch runs initiateLogin as a coroutine on jba, so the click handler returns
            // without waiting for the sign-in.
            jba.launch { jba.initiateLogin() }
        }
    }
}
