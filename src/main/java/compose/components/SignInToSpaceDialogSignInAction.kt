/*
 * Runs one sign-in attempt for the Space dialog as a suspend function. It first clears the shared
 * signing-in and error states. A blank URL, or one matching an account that is already logged in,
 * is rejected with a translated message. Otherwise it sets signing-in and asks the service manager
 * to connect with a config built from the URL. On success it reports the event generator and marks
 * login as started. An InvalidUrlException resets signing-in and shows that exception's error
 * text.
 */
package compose.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.jetbrains.toolbox.InvalidUrlException
import com.jetbrains.toolbox.datamodel.SpaceServiceConfig
import com.jetbrains.toolbox.datamodel.SpaceServiceInstance
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.manager.ServiceManager
import kotlinx.coroutines.CoroutineScope
import org.xnap.commons.i18n.I18n

class SignInToSpaceDialogSignInAction(
  private val i18n: I18n,
  private val loggedAccounts: State<List<SpaceServiceInstance>>,
  private val serviceManager: ServiceManager,
  private val onSignIn: (UIGenerator) -> Unit,
  private val eventGenerator: UIGenerator,
  private val signingInState: MutableState<Boolean>,
  private val errorMessageState: MutableState<String?>,
  private val urlState: MutableState<String>,
  private val loginStartedState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * These delegates write to states shared with the dialog's other components, so each assignment
   * here drives their recomposition.
   */
  private var signingIn by signingInState
  private var errorMessage by errorMessageState
  private val url by urlState
  private var loginStarted by loginStartedState

  override suspend fun invoke(scope: CoroutineScope) {
    signingIn = false
    errorMessage = null

    if (url.isBlank()) {
      errorMessage = i18n.tr(
        strings[2]
      )
      return
    }

    if (loggedAccounts.value.any { it.instanceUrl.substringAfter("://").equals(url.trim().substringAfter("://").trimEnd('/'), ignoreCase = true) }) {
      errorMessage = i18n.tr(
        strings[3]
      )
      return
    }

    // Stays true after a successful connect; only the catch below resets it.
    signingIn = true

    // The try expression's value becomes the message: null after success, or the exception's error
    // text. Only InvalidUrlException is caught here.
    errorMessage = try {
      serviceManager.connect(strings[1], SpaceServiceConfig(url))
      onSignIn(eventGenerator)
      // Reached only when connect returns normally and onSignIn has run.
      loginStarted = true
      null
    } catch (e: InvalidUrlException) {
      signingIn = false
      e.error.text
    }
  }

  private companion object {
    private val strings: Array<String> = Array(4) { "" }

    /**
     * Two blobs with different keys fill the shared four-slot table in order.
     */
    init {
      val next = decodeChunks(",M\u007fN\u0001k\u001c\u0001F+~!\u0007H\u0006E+R\u001c>\u001aILyL\u0012%\u0001\u0013B\u007fB\u001c%H\u0008Mo\u000b\u0000\u0022\u000f\u0007\u0003bE]\u0005\u001aSjH\u0016", 47, 113, 0)
      decodeChunks("/N|M\u0002h\u000aJuZd^/3O}\u0008\u0011:\u000eJAdZ\u0015)\u000f\u0013\u0000{A\u0017&\u000e\u000e\u0000aFP<\u0004JT`A\u0003h\u0004\u0018GiF\u00192\u000a\u001eIgF^", 12, 114, next)
    }

    // Each chunk after the first is preceded by a char holding its length.
    private fun decodeChunks(blob: String, firstLength: Int, key: Int, start: Int): Int {
      // Returns the index after the last slot written, which the init block passes on as the next
      // start.
      var index = start
      var chunkLength = firstLength
      var position = -1
      while (true) {
        position++
        strings[index++] = decode(key, toChars(blob.substring(position, position + chunkLength)))
        position += chunkLength
        if (position >= blob.length) {
          return index
        }
        chunkLength = blob[position].code
      }
    }

    private fun toChars(s: String): CharArray {
      val chars = s.toCharArray()
      // Only one-char chunks get an extra XOR with 0x19.
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x19).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (position in chars.indices) {
        // The salt cycles every 7 positions, e.g. position 9 gives 9 % 7 = 2, so that char is
        // XORed with key xor 122.
        val salt = when (position % 7) {
          0 -> 24
          1 -> 82
          2 -> 122
          3 -> 90
          4 -> 2
          5 -> 58
          else -> 25
        }
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
      }
      return String(chars).intern()
    }
  }
}
