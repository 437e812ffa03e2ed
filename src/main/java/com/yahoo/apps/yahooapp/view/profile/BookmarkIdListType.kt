/*
 * Gson type token for a List<Int>, used to parse stored article ids.
 */
package com.yahoo.apps.yahooapp.view.profile

import com.google.gson.reflect.TypeToken

class BookmarkIdListType internal constructor() : TypeToken<List<Int>>()
