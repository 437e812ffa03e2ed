package com.yahoo.apps.yahooapp.view.topicsmanagement;

import android.os.Parcelable;

/** A row of the topics lists that can be handed between screens. */
public abstract class TopicsItem implements Parcelable {
}
