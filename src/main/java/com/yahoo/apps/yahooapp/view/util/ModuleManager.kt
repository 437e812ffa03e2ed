/*
 * Keeps the ordered list of modules, built from the comma-separated module order in AppConfig and,
 * when reordering is enabled, from a JSON copy stored in SharedPreferences under "module_list".
 * Construction and each public change run rebuildModules, which picks the stored list as is, the
 * stored list patched with newly enabled modules, or a fresh list from config. It then hands the
 * result to applyModuleList. That method refills the shared moduleList in place and rebuilds the
 * name cache read by indexOfModuleName. Callers see a change only after a rebuild, so each method
 * that saves also rebuilds.
 */
package com.yahoo.apps.yahooapp.view.util

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.view.reorder.ModuleItem
import com.yahoo.apps.yahooapp.view.reorder.ModuleListItem
import com.yahoo.mobile.client.share.logging.Log
import java.util.Locale

// Includes the logic to update module list and update sequence.
class ModuleManager(
    val yahooAppConfig: AppConfig,
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson
) {
    /**
     * Modules without a Category here (SEARCH, SINGLE_VIDEO, SINGLE_IMAGE, SAVED, MAIN,
     * MY_CHANNEL) are dropped by getOrderedFeatures.
     */
    private val featureToModule = hashMapOf(
        Category.WEATHER to ModuleType.WEATHER,
        Category.ANNOUNCEMENT to ModuleType.ANNOUNCEMENT,
        Category.INSIGHT to ModuleType.INSIGHT,
        Category.AOL to ModuleType.AOL,
        Category.SPONSORED_MOMENTS to ModuleType.SPONSORED_MOMENTS,
        Category.NEWS to ModuleType.NEWS,
        Category.POLITICS to ModuleType.POLITICS,
        Category.ENTERTAINMENT to ModuleType.ENTERTAINMENT,
        Category.LIFESTYLE to ModuleType.LIFESTYLE,
        Category.SPORTS to ModuleType.SPORTS,
        Category.FINANCE to ModuleType.FINANCE,
        Category.SPECIAL_COVERAGE to ModuleType.SPECIAL_COVERAGE,
        Category.TRAVEL to ModuleType.TRAVEL,
        Category.WORLD to ModuleType.WORLD,
        Category.SCIENCE to ModuleType.SCIENCE,
        Category.HEALTH to ModuleType.HEALTH,
        Category.TECH to ModuleType.TECH,
        Category.US to ModuleType.US,
        Category.TECHCRUNCH to ModuleType.TECHCRUNCH,
        Category.COUPONS to ModuleType.COUPON,
        Category.DEAL_OF_THE_DAY to ModuleType.DEAL_OF_THE_DAY,
        Category.HOROSCOPE to ModuleType.HOROSCOPE,
        Category.JUST_FOR_FUN to ModuleType.JUST_FOR_FUN,
        Category.SURVEY to ModuleType.SURVEY,
        Category.TRENDING_SEARCH to ModuleType.TRENDING_SEARCH,
        Category.FOOTER to ModuleType.FOOTER
    )

    /**
     * Every value above is distinct, so the inverted map loses no entry.
     */
    private val moduleToFeature = featureToModule.entries.associate { (k, v) -> v to k }

    /**
     * A single instance for the object's lifetime; rebuilds change its contents, not the
     * reference, so holders of it see each update.
     */
    val moduleList = ModuleListItem(ArrayList())

    // Used for quickly determine a module's index within the module list. Updated in applyModuleList().
    private val moduleNames = mutableListOf<String>()

    /**
     * The enum name is the key matched against config order strings and stored item names.
     */
    enum class ModuleType(
        val label: String
    ) {
        WEATHER("Weather"),
        ANNOUNCEMENT("Announcement"),
        INSIGHT("Insights"),
        SPONSORED_MOMENTS("Sponsored Moments"),
        AOL("Aol"),
        NEWS("Top Stories"),
        POLITICS("Politics"),
        ENTERTAINMENT("Entertainment"),
        LIFESTYLE("Lifestyle"),
        SPORTS("Sports"),
        FINANCE("Finance"),
        SPECIAL_COVERAGE("Special Coverage"),
        TRAVEL("Travel"),
        WORLD("World"),
        SCIENCE("Science"),
        HEALTH("Health"),
        TECH("Technology"),
        US("US"),
        TECHCRUNCH("TechCrunch"),
        COUPON("Deals"),
        DEAL_OF_THE_DAY("Deal Of The Day"),
        HOROSCOPE("Horoscopes"),
        JUST_FOR_FUN("Did you know?"),
        SURVEY("Survey"),
        TRENDING_SEARCH("Trending Search"),
        FOOTER("Footer"),
        SEARCH("Search"),
        SINGLE_VIDEO("Single Video"),
        SINGLE_IMAGE("Single Image"),
        SAVED("Saved"),
        MAIN("Main"),
        MY_CHANNEL("My Channel")
    }

    init {
        // With false, a list built only from config is not written at startup, though the
        // stored-list branch may still save.
        rebuildModules(false)
    }

    /**
     * Returns -1 for unknown names. For the list [NEWS, SPORTS] the cache is [ANNOUNCEMENT,
     * INSIGHT, NEWS, SPORTS, FOOTER], so "SPORTS" gives 3. Cached names are upper case.
     */
    fun indexOfModuleName(name: String): Int = moduleNames.indexOf(name)

    fun getOrderedFeatures(): List<Category> {
        // Filtering on known names first keeps valueOf from throwing. For example, [NEWS, SEARCH,
        // FOO] yields [Category.NEWS]: FOO fails the filter, and SEARCH has no Category.
        return moduleList.modules
            .filter { item -> ModuleType.values().any { it.name == item.name } }
            .map { item -> moduleToFeature[ModuleType.valueOf(item.name)] }
            .filterNotNull()
    }

    fun isOrderedByUser(): Boolean {
        // The flag is set only by saveOrderedList and removed by resetModuleList.
        return yahooAppConfig.isModuleReorderEnabled &&
            sharedPreferences.getBoolean("module_list_ordered_by_user", false)
    }

    private fun saveAndRebuild(moduleListItem: ModuleListItem) {
        // saveModuleList does nothing when reordering is disabled or the list is empty; the
        // rebuild then falls back to config.
        saveModuleList(moduleListItem)
        rebuildModules(true)
    }

    fun saveOrderedList(moduleListItem: ModuleListItem) {
        saveModuleList(moduleListItem)
        // The flag must be written before the rebuild so that rebuildModules keeps this stored
        // order instead of replacing it with config order.
        sharedPreferences.edit {
            putBoolean("module_list_ordered_by_user", true)
        }
        rebuildModules(true)
    }

    fun isFeatureVisible(feature: Category): Boolean {
        // When isOutsideRange is false the feature is visible without checking the list.
        return !feature.isOutsideRange() || hasEnabledModule(feature)
    }

    fun resetModuleList() {
        sharedPreferences.edit {
            remove("module_list")
            remove("module_list_ordered_by_user")
        }
        // With both keys gone, the rebuild creates the config list and saves it again when
        // reordering is enabled, without the user flag.
        rebuildModules(true)
    }

    fun addModule(module: ModuleType) {
        // The move survives only if the following rebuild keeps the stored list: reordering is
        // enabled, and the list is user-ordered or matches the config order. Otherwise the list is
        // rebuilt from config.
        moduleList.moveToTop(module.name)
        saveAndRebuild(moduleList)
        rebuildModules(false)
    }

    fun getFirstModule(): ModuleType? {
        return if (moduleList.size > 0) {
            // Null for an empty list, or when the first name is not a ModuleType.
            ModuleType.values().firstOrNull { it.name == moduleList.getModule(0).name }
        } else null
    }

    /**
     * Lists built from config hold only enabled items; stored lists may hold disabled ones.
     */
    fun countEnabledItems() = moduleList.modules.filter { it.enabled }.count()

    private fun hasEnabledModule(feature: Category): Boolean {
        val moduleType = featureToModule[feature]
        return when {
            // Categories with no module type, none of which appear in featureToModule, are never
            // enabled.
            moduleType == null -> false
            // WEATHER, SPONSORED_MOMENTS, ANNOUNCEMENT and INSIGHT count as enabled whether or not
            // they are listed (announcement and insights stand at the top, outside the list).
            // WEATHER never enters a list built from config, because isModuleEnabled has no case
            // for it.
            isDefaultModule(moduleType) -> true
            else -> moduleList.modules.any { it.name == moduleType.name && it.enabled }
        }
    }

    private fun hasStoredModuleList(): Boolean {
        return (
            yahooAppConfig.isModuleReorderEnabled &&
                sharedPreferences.getString("module_list", "").orEmpty().isNotEmpty()
            )
    }

    private fun loadModuleList(): ModuleListItem {
        val moduleListString = sharedPreferences.getString("module_list", "")
        Log.debug(LOG_TAG, "ModuleManager: Module list from prefs: $moduleListString")

        // Called only after hasStoredModuleList found a non-empty string. Malformed JSON makes
        // Gson throw JsonSyntaxException to the caller, and rebuildModules checks for a null
        // modules field.
        return gson.fromJson(
            moduleListString,
            ModuleListItem::class.java
        )
    }

    private fun saveModuleList(item: ModuleListItem) {
        // An empty list is never written, so an earlier stored value stays in place.
        if (!yahooAppConfig.isModuleReorderEnabled || item.isEmpty()) return
        val str = gson.toJson(item)
        Log.debug(LOG_TAG, "ModuleManager: Save module list to prefs: $str")
        sharedPreferences.edit {
            putString("module_list", str)
        }
    }

    private fun rebuildModules(createNew: Boolean) {
        val moduleOrder = yahooAppConfig.moduleOrder.orEmpty()
        // For example, "NEWS,FOO,SPORTS" gives [NEWS, SPORTS]. An empty order gives [""], which
        // the filter removes.
        val configList = moduleOrder
            .split(",")
            .filter { item -> ModuleType.values().any { it.name == item } }

        val storedList: ModuleListItem? = if (hasStoredModuleList()) loadModuleList() else null
        val newListItem = when {
            storedList != null && storedList.modules != null -> {
                Log.debug(LOG_TAG, "ModuleManager: stored module list exists")

                // Remove elements that do not exist in app module list anymore
                val storedModules = storedList.modules
                    .filter { item -> ModuleType.values().any { it.name == item.name } }
                    .map { it.name }
                val currentList = storedModules.joinToString(",")

                // This compares the raw config string, so any unknown name or space in it makes
                // the strings differ. Config "NEWS,SPORTS" against stored [NEWS, SPORTS] returns
                // the stored list unchanged, disabled flags included, even when the list is not
                // user-ordered.
                if (moduleOrder.contentEquals(currentList)) {
                    storedList
                } else if (isOrderedByUser()) {
                    // Append new modules to the module list where it should be
                    if (isModuleEnabled(ModuleType.SPECIAL_COVERAGE.name)) {
                        // With stored [NEWS], the target index becomes min(1, 1) = 1, so the
                        // module is appended.
                        insertModuleIfMissing(configList, storedModules, 1, storedList, ModuleType.SPECIAL_COVERAGE.name)
                    }
                    // Inserted in reverse so they end up in the listed order
                    listOf(
                        ModuleType.LIFESTYLE,
                        ModuleType.POLITICS,
                        ModuleType.TRAVEL,
                        ModuleType.WORLD,
                        ModuleType.HEALTH,
                        ModuleType.SCIENCE,
                        ModuleType.TECH,
                        ModuleType.US
                    ).reversed().filter { isModuleEnabled(it.name) }.forEach {
                        // The clamp uses the size before any insertion. For stored [NEWS, SPORTS],
                        // after SPECIAL_COVERAGE goes to index 1, each of these goes to min(2, 3)
                        // = 2.
                        insertModuleIfMissing(configList, storedModules, 3, storedList, it.name)
                    }
                    if (isModuleEnabled(ModuleType.SPONSORED_MOMENTS.name)) {
                        // The ad position is clamped the same way to the pre-insertion size.
                        insertModuleIfMissing(
                            configList,
                            storedModules,
                            yahooAppConfig.sponsoredMomentsAdPosition,
                            storedList,
                            ModuleType.SPONSORED_MOMENTS.name
                        )
                    }
                    // The patched list is not saved, so each rebuild patches it again from prefs
                    // until the next save.
                    storedList
                } else {
                    // Not user-ordered and different from config: the stored order is discarded,
                    // and the config list replaces it and is saved.
                    createModuleList(configList, true)
                }
            }

            else -> {
                Log.debug(LOG_TAG, "ModuleManager: no stored module list, use list from config")
                // createNew decides whether this config list is written to prefs.
                createModuleList(configList, createNew)
            }
        }

        applyModuleList(newListItem)
    }

    private fun insertModuleIfMissing(
        configList: List<String>,
        storedModules: List<String>,
        targetIndex: Int,
        storedList: ModuleListItem,
        module: String
    ) {
        // A module is added only if config lists it and the stored list lacks it.
        if (configList.contains(module) && !storedModules.contains(module)) {
            storedList.insertModule(
                minOf(storedModules.size, targetIndex),
                ModuleItem(module, true)
            )
        }
    }

    private fun createModuleList(configList: List<String>, saveList: Boolean): ModuleListItem {
        // Remove inaccessible/disabled modules from list
        val newEnabledItems = configList
            .filter { module -> isModuleEnabled(module) }
            .map { validItem -> ModuleItem(validItem, true) }
        // Order follows config and every item is enabled. For example, [NEWS, SPORTS] with sports
        // disabled in config gives [NEWS(enabled)].
        return ModuleListItem(newEnabledItems.toMutableList()).apply {
            if (saveList) {
                saveModuleList(this)
            }
        }
    }

    // Overwrite module list and indexOfModuleName cache
    private fun applyModuleList(newListItem: ModuleListItem) {
        // The list is refilled in place rather than reassigned, because moduleList is a val shared
        // with callers.
        moduleList.modules.clear()
        moduleList.modules.addAll(newListItem.modules)
        moduleNames.clear()

        // Announcement & insights modules are at top
        moduleNames.add(ModuleType.ANNOUNCEMENT.name)
        moduleNames.add(ModuleType.INSIGHT.name)

        for (item in moduleList.modules) {
            // Locale.ROOT keeps the case conversion independent of the device locale, so a stored
            // lower-case name still matches an enum name.
            moduleNames.add(item.name.toUpperCase(Locale.ROOT))
        }

        // Footer module is at the bottom
        moduleNames.add(ModuleType.FOOTER.name)
    }

    // Whether the feature behind the named module is enabled in config
    private fun isModuleEnabled(name: String): Boolean {
        // Names outside this mapping, such as WEATHER, ANNOUNCEMENT, INSIGHT, FOOTER or SEARCH,
        // return false without calling isEnabled.
        return when (name) {
            ModuleType.AOL.name -> Category.AOL
            ModuleType.NEWS.name -> Category.NEWS
            ModuleType.POLITICS.name -> Category.POLITICS
            ModuleType.SPONSORED_MOMENTS.name -> Category.SPONSORED_MOMENTS
            ModuleType.ENTERTAINMENT.name -> Category.ENTERTAINMENT
            ModuleType.LIFESTYLE.name -> Category.LIFESTYLE
            ModuleType.SPORTS.name -> Category.SPORTS
            ModuleType.FINANCE.name -> Category.FINANCE
            ModuleType.SPECIAL_COVERAGE.name -> Category.SPECIAL_COVERAGE
            ModuleType.TRAVEL.name -> Category.TRAVEL
            ModuleType.WORLD.name -> Category.WORLD
            ModuleType.SCIENCE.name -> Category.SCIENCE
            ModuleType.HEALTH.name -> Category.HEALTH
            ModuleType.TECH.name -> Category.TECH
            ModuleType.US.name -> Category.US
            ModuleType.TECHCRUNCH.name -> Category.TECHCRUNCH
            ModuleType.COUPON.name -> Category.COUPONS
            ModuleType.DEAL_OF_THE_DAY.name -> Category.DEAL_OF_THE_DAY
            ModuleType.HOROSCOPE.name -> Category.HOROSCOPE
            ModuleType.JUST_FOR_FUN.name -> Category.JUST_FOR_FUN
            ModuleType.SURVEY.name -> Category.SURVEY
            ModuleType.TRENDING_SEARCH.name -> Category.TRENDING_SEARCH
            else -> return false
        }.isEnabled(yahooAppConfig)
    }

    /**
     * These four count as enabled in hasEnabledModule whatever the list holds.
     */
    private fun isDefaultModule(moduleType: ModuleType): Boolean = when (moduleType) {
        ModuleType.WEATHER,
        ModuleType.SPONSORED_MOMENTS,
        ModuleType.ANNOUNCEMENT,
        ModuleType.INSIGHT -> true
        else -> false
    }

    companion object {
        private const val LOG_TAG = "ModuleManager"
    }
}
