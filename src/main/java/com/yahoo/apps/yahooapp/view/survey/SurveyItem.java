/*
 * Stream entry for the survey module, whose view type and key are both taken from the SURVEY
 * module type.
 */
package com.yahoo.apps.yahooapp.view.survey;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

public final class SurveyItem extends StreamItem
{

    public SurveyItem()
    {
    }

    @Override
    public final int getViewType()
    {
        // The value depends on where SURVEY is declared in ModuleType.
        return ModuleManager.ModuleType.SURVEY.ordinal();
    }

    @Override
    public final String getKey()
    {
        return ModuleManager.ModuleType.SURVEY.name();
    }
}
