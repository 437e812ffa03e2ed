package com.yahoo.apps.yahooapp.model.local.view.foryou;

/**
 * class for foryou list item data types/models
 */
public class ForYouItem {
}
