package com.yahoo.apps.yahooapp.model.remote.model.search;

/**
 * The shape of a search web response; each SearchSDKWeb*Response subclass fixes one.
 */
public enum SearchSDKWebResponseType {
    Type1,
    Type2,
    Type3,
    Type4
}
