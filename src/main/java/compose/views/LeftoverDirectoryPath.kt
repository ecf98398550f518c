/*
 * Maps a leftover directory entry to its absolute path, suitable as a joinToString transform.
 */
package compose.views

import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo

internal object LeftoverDirectoryPath: Function1<LeftoverIDEDirectoryInfo, CharSequence> {
    override fun invoke(it: LeftoverIDEDirectoryInfo): CharSequence =
        it.directory.absolutePath
}
