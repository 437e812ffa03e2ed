/*
 * Immutable event description of category, action, label, value and an interaction flag, usable
 * wherever EventData is expected.
 */
package com.yahoo.analytics.event;

public final class EventContext extends EventData {
  public final String category;
  public final String action;
  public final String label;
  public final String value;
  public final boolean nonInteraction;

  public EventContext() {
    this.category = "";
    this.action = "";
    this.label = "";
    this.value = "";
    this.nonInteraction = false;
  }

  public EventContext(String category, String action, String label, String value, boolean nonInteraction) {
    // Each text argument that StringUtils.isEmpty reports as empty is stored as "", so an empty
    // field always reads as "".
    if (StringUtils.isEmpty(category))
      this.category = "";
    else
      this.category = category;
    if (StringUtils.isEmpty(action))
      this.action = "";
    else
      this.action = action;
    if (StringUtils.isEmpty(label))
      this.label = "";
    else
      this.label = label;
    if (StringUtils.isEmpty(value))
      this.value = "";
    else
      this.value = value;
    this.nonInteraction = nonInteraction;
  }

}
