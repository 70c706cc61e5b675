package locale

import app.locale.LocaleLocals

/** The composition local that AppNavigation provides; the same one as [LocaleLocals]. */
val LocalLocaleStrings = LocaleLocals.LocalLocaleStrings
