package compose.components

import java.util.Locale
import kotlin.text.split
import kotlin.text.trim

internal object Avatars {

    // create an object to define avatars and their properties

    fun initials(text: String): String {
        // split the text into words
        var words: List<String> = text.filter { char ->
            !Character.isHighSurrogate(char) && !Character.isLowSurrogate(char)
        }.trim().split(' ', ',', '`', '\'', '"')

        // filter out the blank words
        words = words.filter { it.isNotBlank() }

        // keep only the first and the last word
        words = if (words.size > 2) {
            listOf(words.first(), words.last())
        } else {
            words
        }

        // if the user only has one name then generate initials from camel case
        // if he does not have a camel case - just take the first letter of that name
        words = words.take(2)
        if (words.size == 1) return generateFromCamelCase(words.first())

        return words.map { it.first() }.joinToString("").uppercase(Locale.getDefault())
    }

    // generates avatar initials from camel case
    private fun generateFromCamelCase(text: String): String {
        return text.filterIndexed { index, char -> index == 0 || char.isUpperCase() }
            .take(2).uppercase(Locale.getDefault())
    }

    fun initials(firstName: String, lastName: String): String {
        return listOf(firstName, lastName).joinToString("") { it.take(1) }
    }

}
