/*
 * Holds one linked account's details; every field is nullable except placeholderType, which every
 * construction must supply.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio

data class LinkedAccount(
    val accountName: String?,
    val userId: String?,
    val accountNumber: String?,
    val lastSynchronizedAt: Long?,
    val broker: String?,
    val brokerLongName: String?,
    val status: Status?,
    val placeholderType: String
)
