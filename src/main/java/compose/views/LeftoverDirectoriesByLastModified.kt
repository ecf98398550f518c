/*
 * Comparator that orders map entries by the lastModified of their DirectoryInfo value, earlier
 * first, ignoring the keys entirely.
 */
package compose.views

import com.jetbrains.toolbox.datamodel.DirectoryInfo
import kotlin.comparisons.compareValues

class LeftoverDirectoriesByLastModified<T> : Comparator<MutableMap.MutableEntry<T, DirectoryInfo>> {
    override fun compare(
        a: MutableMap.MutableEntry<T, DirectoryInfo>,
        b: MutableMap.MutableEntry<T, DirectoryInfo>
    ): Int {
        return compareValues(a.value.lastModified,b.value.lastModified)
    }
}
