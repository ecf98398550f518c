package compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.components.decorations.SecondaryText
import jewel.Button
import jewel.unit

/**
 * Confirmation dialog with an OK and a Cancel button; [note] is shown under the [text].
 */
@Composable
fun Dialog(
    title: String,
    text: String,
    note: String? = null,
    onOK: () -> Unit,
    onCancel: () -> Unit,
    okText: String
) {
    ModalDialog(
        title = title,
        message = text,
        note = note,
        primaryText = okText,
        onPrimary = { onOK() },
        secondaryText = LocalI18n.current.tr("Cancel"),
        onSecondary = { onCancel() }
    )
}

/**
 * Dialog with a primary and a secondary button; Escape acts as the secondary button.
 */
@Composable
fun Dialog(
    title: String,
    message: String,
    onPrimaryButtonClick: () -> Unit,
    primaryButtonText: String,
    secondaryButtonText: String,
    onSecondaryButtonClick: () -> Unit
) {
    ModalDialog(
        title = title,
        message = message,
        note = null,
        primaryText = primaryButtonText,
        onPrimary = { onPrimaryButtonClick() },
        secondaryText = secondaryButtonText,
        onSecondary = { onSecondaryButtonClick() }
    )
}

/**
 * Dialog with a continue and a cancel button that report how they were used (Escape cancels by keyboard).
 */
@Composable
fun Dialog(
    title: String,
    body: String,
    onContinueClicked: (UIGenerator) -> Unit,
    continueCaption: String,
    cancelCaption: String,
    cancelClicked: (UIGenerator) -> Unit
) {
    ModalDialog(
        title = title,
        message = body,
        note = null,
        primaryText = continueCaption,
        onPrimary = onContinueClicked,
        secondaryText = cancelCaption,
        onSecondary = cancelClicked
    )
}

/** Test tags of the dialogs' buttons (their captions may come from string tables). */
const val DIALOG_PRIMARY_TAG = "dialog.primary"
const val DIALOG_SECONDARY_TAG = "dialog.secondary"

// Modal over the window's content; a click outside does nothing, Escape is the secondary button
@Composable
private fun ModalDialog(
    title: String,
    message: String,
    note: String?,
    primaryText: String,
    onPrimary: (UIGenerator) -> Unit,
    secondaryText: String,
    onSecondary: (UIGenerator) -> Unit
) {
    AlertDialog(
        onDismissRequest = { onSecondary(UIGenerator.KEYBOARD) },
        properties = DialogProperties(dismissOnClickOutside = false),
        title = { Text(title) },
        text = {
            Column {
                Text(message)
                if (!note.isNullOrEmpty()) {
                    Spacer(Modifier.height(1.unit))
                    SecondaryText(note)
                }
            }
        },
        confirmButton = {
            Button(text = primaryText, onClick = { onPrimary(UIGenerator.MOUSE) }, testTag = DIALOG_PRIMARY_TAG, isDefault = true)
        },
        dismissButton = {
            Button(text = secondaryText, onClick = { onSecondary(UIGenerator.MOUSE) }, testTag = DIALOG_SECONDARY_TAG, isOutline = true)
        }
    )
}
