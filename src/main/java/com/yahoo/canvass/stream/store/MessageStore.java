/*
 * Holds two public mutable message lists, messages and unsentMessages, which callers read and
 * change directly.
 */
package com.yahoo.canvass.stream.store;

import com.yahoo.canvass.stream.data.entity.message.Message;

import java.util.ArrayList;
import java.util.List;

public final class MessageStore {
  public final List<Message> messages = (List)new ArrayList();

  public final List<Message> unsentMessages = (List)new ArrayList();
}
