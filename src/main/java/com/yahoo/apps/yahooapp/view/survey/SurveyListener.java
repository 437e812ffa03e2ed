/*
 * Callback invoked when the user dismisses the survey card.
 */
package com.yahoo.apps.yahooapp.view.survey;

public interface SurveyListener
{

    public abstract void onSurveyDismiss();
}
