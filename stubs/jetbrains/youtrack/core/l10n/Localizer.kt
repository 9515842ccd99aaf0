// Stand-in for the tracker's localizer: messages come from the plug-in's bundle, in the server's default locale.
package jetbrains.youtrack.core.l10n

import java.util.Locale
import java.util.ResourceBundle

class Localizer {
    fun localizedMsgInServerLocale(key: String): String = ResourceBundle.getBundle("messages", Locale.getDefault()).getString(key)
}

fun getLocalizer() = Localizer()
