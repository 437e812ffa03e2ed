package com.yahoo.apps.yahooapp.model.remote.model.dod

/**
 * Deal of the Day class
 *
 */
data class DealOfDay(

    val providerLogoDark: ProviderLogoDark?,

    val header: String?,

    val uuid: String?,

    val dealImages: List<DealImage>?,

    val dealUrl: String?,

    val altText: String?,

    val dealType: String?,

    val beforeDeal: String?,

    val withDeal: String?,

    val detail: String?,

    val shareAliasUrl: String?,

    val startTime: String?,

    val endTime: String?,

    val videoUuid: String?

)
