/*
 * Declares every user-facing text the app shows as an abstract string property, so each language
 * set must supply all of them before it compiles. The members fall into a run of numbered entries
 * and named entries grouped by the screen that reads them. Screens reach a concrete set through
 * the provider in the composition local and read each text by property name, not by a runtime key,
 * so a missing text is a compile error rather than a failed lookup. Adding a member here forces
 * every subclass to implement it too.
 */
package app.locale

/**
 * Abstract, so instances exist only as subclasses; the members are plain vals, so a subclass may
 * return a fixed value or compute one on each read.
 */
abstract class LocaleStrings {
    /**
     * The numbered entries say nothing of their use in their names, so the text behind each number
     * is set only by the subclasses; swapping two values there changes what screens show with no
     * compile error.
     */
    abstract val localeText1 : String
    abstract val localeText2 : String
    abstract val localeText3 : String
    abstract val localeText4 : String
    /**
     * A few entries inside the numbered run carry descriptive names; they are declared and read
     * the same way as their numbered neighbours.
     */
    abstract val ecologySectionTitle : String
    abstract val habitatTypeLabel : String
    abstract val localeText7 : String
    abstract val localeText8 : String
    abstract val localeText9 : String
    abstract val growthHabitLabel : String
    abstract val localeText11 : String
    abstract val localeText12 : String
    abstract val localeText13 : String
    abstract val localeText14 : String
    abstract val localeText15 : String
    abstract val localeText16 : String
    abstract val localeText17 : String
    abstract val localeText18 : String
    abstract val localeText19 : String
    abstract val localeText20 : String
    abstract val localeText21 : String
    abstract val localeText22 : String
    abstract val localeText23 : String
    abstract val localeText24 : String
    abstract val localeText25 : String
    abstract val localeText26 : String
    abstract val localeText27 : String
    abstract val localeText28 : String
    abstract val localeText29 : String
    abstract val localeText30 : String
    abstract val localeText31 : String
    abstract val localeText32 : String
    abstract val localeText33 : String
    abstract val localeText34 : String
    abstract val localeText35 : String
    abstract val localeText36 : String
    abstract val localeText37 : String
    abstract val localeText38 : String
    abstract val localeText39 : String
    abstract val localeText40 : String
    abstract val localeText41 : String
    abstract val localeText42 : String
    abstract val localeText43 : String
    abstract val localeText44 : String
    abstract val localeText45 : String
    abstract val localeText46 : String
    abstract val localeText47 : String
    abstract val localeText48 : String
    abstract val localeText49 : String
    abstract val localeText50 : String
    abstract val localeText51 : String
    abstract val localeText52 : String
    abstract val localeText53 : String
    abstract val localeText54 : String
    abstract val localeText55 : String
    abstract val localeText56 : String
    abstract val localeText57 : String
    abstract val localeText58 : String
    abstract val localeText59 : String
    abstract val localeText60 : String
    abstract val localeText61 : String
    abstract val localeText62 : String
    abstract val localeText63 : String
    abstract val localeText64 : String
    abstract val localeText65 : String
    abstract val localeText66 : String
    abstract val localeText67 : String
    abstract val localeText68 : String
    abstract val localeText69 : String
    abstract val substrateTypeLabel : String
    abstract val localeText71 : String
    abstract val valueTypeLabel : String
    abstract val localeText73 : String
    abstract val localeText74 : String
    abstract val localeText75 : String

    // Named entries, read by the screens under these names.
    abstract val section1Title: String
    /**
     * Six title and body pairs, numbered 1 through 6; adding a seventh section means adding both
     * members here and in every subclass.
     */
    abstract val section1Body: String
    abstract val section2Title: String
    abstract val section2Body: String
    abstract val section3Title: String
    abstract val section3Body: String
    abstract val section4Title: String
    abstract val section4Body: String
    abstract val section5Title: String
    abstract val section5Body: String
    abstract val section6Title: String
    abstract val section6Body: String

    // About us (AboutUsScreen)
    abstract val aboutUsTitle: String
    /**
     * Each feature below has a title and a description member, four pairs in all, and a subclass
     * must provide both halves of every pair.
     */
    abstract val aboutUsIntro: String
    abstract val aboutUsDetail: String
    abstract val featuresTitle: String
    abstract val photoFeatureTitle: String
    abstract val photoFeatureDesc: String
    abstract val shareFeatureTitle: String
    abstract val shareFeatureDesc: String
    abstract val desktopFeatureTitle: String
    abstract val desktopFeatureDesc: String
    abstract val mobileFeatureTitle: String
    abstract val mobileFeatureDesc: String
    abstract val infoTitle: String
    abstract val infoText: String
    abstract val infoNote: String

    // Privacy policy (PrivacyPolicyScreen); the Primary/Secondary sections repeat the First/Second cards
    abstract val privacyFirstTitle: String
    abstract val privacyFirstBody: String
    abstract val privacySecondTitle: String
    abstract val privacySecondBody: String
    /**
     * Being separate members, the repeated Primary and Secondary texts can drift from the First
     * and Second ones; a change to one pair has to be copied by hand in each subclass.
     */
    abstract val privacyPrimaryTitle: String
    abstract val privacyPrimaryBody: String
    abstract val privacySecondaryTitle: String
    abstract val privacySecondaryBody: String

    // Specimen detail (SpecimenDetailScreen): the shared field labels
    abstract val descriptionFieldLabel: String
    abstract val collectDateLabel: String

    // Edit specimen (EditSpecimenScreen)
    abstract val editSpecimenTitle: String
    abstract val specimenInfoTitle: String
    abstract val specimenCodeLabel: String
    abstract val collectorNameLabel: String
    abstract val selectDateDescription: String
    abstract val locationSectionTitle: String
    abstract val collectLocationLabel: String
    abstract val longitudeLabel: String
    abstract val latitudeLabel: String
    abstract val altitudeLabel: String
    abstract val gettingGpsText: String
    abstract val speciesSectionTitle: String
    abstract val chineseNameLabel: String
    abstract val latinNameLabel: String
    abstract val localeAssistSearching: String
    abstract val latinSuggestionSearching: String
    abstract val latinNameTooShortHint: String
    abstract val familyLabel: String
    abstract val orderLabel: String
    abstract val chineseLabel: String
    abstract val latinLabel: String
    /**
     * descriptionLabel is a separate member from descriptionFieldLabel in the detail group, so the
     * two screens can show different wording for the same field.
     */
    abstract val descriptionLabel: String
    abstract val photosTitle: String
    abstract val closeDescription: String
    abstract val photoCountFormat: String
    abstract val galleryResultMessage: String
    abstract val imageDeletedMessage: String
    abstract val imageDeleteFailedFormat: String
    abstract val imageDeleteErrorFormat: String
    /**
     * The last three members close the edit screen group; any new text for that screen belongs
     * here and must be implemented by every subclass.
     */
    abstract val saveChangesLabel: String
    abstract val saveSuccess: String
    abstract val saveFailed: String
}
