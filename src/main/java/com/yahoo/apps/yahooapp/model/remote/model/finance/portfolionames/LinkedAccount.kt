/*
 * Holds a linked account's details and Status; every field is nullable and may be absent.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionames

data class LinkedAccount(
    val accountName: String?,
    val userId: String?,
    val accountNumber: String?,
    val lastSynchronizedAt: Long?,
    val broker: String?,
    val brokerLongName: String?,
    val status: Status?,
    val placeholderType: String?
)
