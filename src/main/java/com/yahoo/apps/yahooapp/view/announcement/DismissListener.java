/*
 * Callback the announcement card uses to request its dismissal.
 */
package com.yahoo.apps.yahooapp.view.announcement;

public interface DismissListener {

    void onClose();

}
