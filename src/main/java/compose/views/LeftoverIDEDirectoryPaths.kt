/*
 * Function object that maps a leftover IDE directory info to the absolute path of its directory.
 */
package compose.views

import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo

object LeftoverIDEDirectoryPaths : (LeftoverIDEDirectoryInfo) -> CharSequence {
    override fun invoke(info: LeftoverIDEDirectoryInfo): CharSequence {
        return info.directory.absolutePath
    }
}
