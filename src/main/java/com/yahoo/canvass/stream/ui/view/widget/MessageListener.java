package com.yahoo.canvass.stream.ui.view.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplinkWrapper;
import com.yahoo.canvass.stream.data.entity.stream.StreamData;

import java.util.List;
import java.util.Map;

/**
 * View-side callbacks for a message stream: list contents, loading, empty and error states, tags,
 * presence and counts.
 */
public interface MessageListener {
  /**
   * Ranges are given as a start index and an item count, not an end index.
   */
  void onRangeChanged(int start, int count);

  void onItemMoved(int fromPosition, int toPosition, int itemCount);

  void showMessage(@NonNull Message message);

  /** A message the user is posting: a reply under the message replied to, a comment at the top */
  void addNewMessage(@NonNull Message message);

  void replaceMessage(Message oldMessage, Message newMessage);

  void showMessages(@NonNull List<Message> messages);

  void appendMessages(@NonNull List<Message> messages);

  void prependMessages(@NonNull List<Message> messages);

  void updateMessage(Message message, boolean movetoTop);

  void showEmptyState();

  void showLoading();

  void hideLoading();

  void showPresence(Map<Integer, MessagePresence> presence);

  void setPosition(int position);

  void showError(Throwable throwable, int code);

  void showMessageError(@Nullable Throwable throwable, @NonNull Message message, int code);

  void setTags(@NonNull List<String> tags);

  void setTag(@NonNull String tag);

  void removeMessage(Message message);

  void setCommentCount(int commentCount);

  /**
   * The two flags tell the implementer which stream and sort the counts are for.
   */
  Map<String, Integer> getMessageCounts(boolean isMyStreamReq, boolean isDefaultSortType);

  List<String> getSelectedTags();

  void showSmartLink(@NonNull SmartLinkResponse data);

  void showReplyDeeplink(@NonNull CanvassReplyDeeplinkWrapper wrapper, boolean isReply);

  void showStreamData(StreamData streamData);

  void showToast(@NonNull String message);

  void showToast(int messageRes);

  /** The stream's total comment count and how many users are reading it now */
  void showMessageCounts(int totalCount, int readingUsersCount);

  /** The comments that came in since the stream was shown, and how many users are typing and reading */
  void showCounts(int newMessageCount, int typingUsersCount, int readingUsersCount);

  /** Lets the user post and load again once the app's config has come */
  void enableLoading();

  void onUserBlocked(String blockedUserId);

  /** An empty stream, with the text to show in its place */
  void showEmptyStream(int emptyMessageRes);
}
