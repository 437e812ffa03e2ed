/*
 * Decides whether the session belongs to a logged-in user. It reads region and locale from the
 * session's stream config, asks CanvassApi for the logged-in user details, and records the outcome
 * in VerificationStatus. A response with a non-blank author id marks the user verified and copies
 * name, id and image onto the shared CanvassUser. Any other response, or an error, marks the user
 * unverified. canvassApi and canvassUser must be set before verifyLoggedInUser runs, which
 * UtilityInteractorImplFactory does.
 */
package com.yahoo.canvass.utility.interactor;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.entity.user.UserResponseWrapper;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.VerificationStatus;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.text.StringsKt;

public final class
UtilityInteractorImpl implements UtilityInteractor {
  public static final Companion Companion = new Companion((byte) 0);
  /**
   * Both public fields are assigned by UtilityInteractorImplFactory right after construction; if
   * either is null, verifyLoggedInUser fails when it uses it.
   */
  public CanvassApi canvassApi;
  public CanvassUser canvassUser;

  public final CanvassUser getCanvassUser() {
    return this.canvassUser;
  }

  /**
   * Looks up the logged in user and updates the verification status.
   *
   * @return Disposable of the user lookup
   */
  @Override
  public final Disposable verifyLoggedInUser() {
    CanvassApi api = this.canvassApi;
    CanvassParams countryConfig = CanvassSession.getStreamConfig();
    // When no stream config is set, country and likewise locale are null and are passed to the
    // lookup as null.
    String country = countryConfig != null ? countryConfig.region : null;
    CanvassParams localeConfig = CanvassSession.getStreamConfig();
    String locale = localeConfig != null ? localeConfig.locale : null;

    // The returned Disposable lets the caller cancel the lookup, after which neither handler
    // updates the status or the user.
    Disposable disposable =
        api.getLoggedInUserDetails(country, locale).compose(RxSchedulers.getSingleTransformer())
            .subscribe(new Consumer<UserResponseWrapper>() {
              @Override
              public final void accept(UserResponseWrapper response) {
                // The first component of the response is taken as the Author; a null author falls
                // through to the unverified branch.
                Author author = response.component1();
                if (author != null) {
                  CharSequence id = author.getId();
                  // The user counts as verified only with a non-blank author id
                  if (id != null && !StringsKt.isBlank(id)) {
                    VerificationStatus.setStatus(VerificationStatus.AuthStatus.VERIFIED);
                    UtilityInteractorImpl.this.getCanvassUser().setAuthorName(author.getDisplayName());
                    UtilityInteractorImpl.this.getCanvassUser().setAuthorId(author.getId());
                    UtilityInteractorImpl.this.getCanvassUser().setAuthorImage(author.getProfileImage());
                    return;
                  }
                }

                // Reached when the author is missing or its id is null or blank; an id of "   " is
                // blank, so it gives UNVERIFIED.
                VerificationStatus.setStatus(VerificationStatus.AuthStatus.UNVERIFIED);
              }
            }, UnverifiedHandler.INSTANCE);

    return disposable;
  }

  public static final class Companion {
    private Companion() {

    }

    public Companion(byte constructorMarker) {
      this();
    }
  }
}
