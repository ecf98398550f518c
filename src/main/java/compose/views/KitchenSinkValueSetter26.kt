/*
 * Supplies a callback taking a string that discards its argument.
 */
package compose.views

internal fun getValueSetter26() = fun (value: String) {}
