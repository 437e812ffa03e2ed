/*
 * Turns a stream response into stored news rows and records where the module's next page starts;
 * fetchModuleContent uses it as its map step and emits the Boolean it returns. saveStreamResponse
 * writes the subscription flag, then stores the next-page pagination or an end marker in the
 * static paginationCache under the module name. Next it collects entities from the ntk stream,
 * tagged with the module name plus "_ntk", followed by the main stream, tagged with the module
 * name. StreamSaveRunnable saves the list in one transaction and first deletes the module's old
 * rows when clearExisting is set.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

final class StreamSaveFunction<T, R> implements Function<T, R> {
    /**
     * clearExisting is read only by StreamSaveRunnable, which decides from it whether to delete
     * the module's rows before inserting.
     */
    StreamSaveFunction(TechCrunchRepository repository, String moduleName, boolean clearExisting) {
        this.repository = repository;
        this.moduleName = moduleName;
        this.clearExisting = clearExisting;
    }

    @Override
    public final R apply(T value) {
        return (R) Boolean.valueOf(this.saveStreamResponse((TechCrunchStreamResponse) value));
    }

    private boolean saveStreamResponse(TechCrunchStreamResponse responseDto) {
        SharedPreferences.Editor editor = this.repository.getSharedPreferences().edit();
        Integer zero = 0;
        TechCrunchStreamResponse.Data data;
        TechCrunchStreamResponse.Data.ExtraCrunch extracrunch;
        Boolean subscribed;
        boolean isSubscribed;
        if (responseDto != null && (data = responseDto.getData()) != null && (extracrunch = data.getExtracrunch()) != null
                && (subscribed = extracrunch.getSubscribed()) != null) {
            isSubscribed = subscribed;
        } else {
            isSubscribed = false;
        }
        // As in the article path, a missing flag anywhere in the chain stores false, and the write
        // happens even when no entities are saved.
        editor.putBoolean("extracrunch_membership_status", isSubscribed);
        editor.apply();
        List entities = (List) (new ArrayList());
        TechCrunchStreamResponse.Data paginationData;
        TechCrunchStreamResponse.Data.Main paginationMain;
        TechCrunchStreamResponse.Data.Main.Pagination pagination;
        // A missing pagination falls back to one built from null, zero, zero and an empty string,
        // and that fallback is what every entity below is tagged with.
        if (responseDto == null || (paginationData = responseDto.getData()) == null || (paginationMain = paginationData.getMain()) == null
                || (pagination = paginationMain.getPagination()) == null) {
            pagination = new TechCrunchStreamResponse.Data.Main.Pagination(null, zero, zero, "");
        }
        // The cache is static and shared by every repository instance; it is written here before
        // the save runs, so it moves on even if the save below returns false.
        Map paginationCache = TechCrunchRepository.getPaginationCache();
        TechCrunchStreamResponse.Data pageData;
        TechCrunchStreamResponse.Data.Main pageMain;
        Boolean nextPage;
        // nextPage stays null when the response, data or main is missing, and only a non-null true
        // keeps the parsed pagination. Example: nextPage false stores the "end_of_stream" marker
        // even though a pagination was parsed.
        if (responseDto != null && (pageData = responseDto.getData()) != null && (pageMain = pageData.getMain()) != null) {
            nextPage = pageMain.getNextPage();
        } else {
            nextPage = null;
        }
        // Without a next page the stream is marked as ended
        paginationCache.put(this.moduleName,
                nextPage != null && responseDto.getData().getMain().getNextPage().booleanValue() ? pagination
                : new TechCrunchStreamResponse.Data.Main.Pagination(null, zero, zero, "end_of_stream"));
        // Ntk entries are added first, so they come before main entries in the list; an ntk entry
        // with null content is skipped, since its context type is read from that content.
        if (responseDto != null) {
            TechCrunchStreamResponse.Data ntkData = responseDto.getData();
            if (ntkData != null) {
                TechCrunchStreamResponse.Data.Ntk ntk = ntkData.getNtk();
                if (ntk != null) {
                    List<TechCrunchStreamResponse.Data.Ntk.Stream> streams = ntk.getStream();
                    if (streams != null) {
                        Iterable<TechCrunchStreamResponse.Data.Ntk.Stream> iterable = streams;
                        Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                        for (TechCrunchStreamResponse.Data.Ntk.Stream item : iterable) {
                            if ((item != null ? item.getContent() : null) != null) {
                                // A null entity from the factory is dropped rather than added.
                                NewsEntity entity = NewsEntity.Factory.fromTechCrunchNtkStream(item,
                                        this.moduleName + "_ntk", item.getContent().getContextType(), pagination);
                                if (entity != null) {
                                    entities.add(entity);
                                }
                            }
                            results.add(Unit.INSTANCE);
                        }
                    }
                }
            }
        }

        if (responseDto != null) {
            TechCrunchStreamResponse.Data streamData = responseDto.getData();
            if (streamData != null) {
                TechCrunchStreamResponse.Data.Main main = streamData.getMain();
                if (main != null) {
                    List<TechCrunchStreamResponse.Data.Main.Stream> streams = main.getStream();
                    if (streams != null) {
                        Iterable<TechCrunchStreamResponse.Data.Main.Stream> iterable = streams;
                        Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                        // Unlike the ntk loop, a main item with no content is still passed to the
                        // factory, with a null context type.
                        for (TechCrunchStreamResponse.Data.Main.Stream item : iterable) {
                            if (item != null) {
                                TechCrunchStreamResponse.Data.Main.Stream.Content content = item.getContent();
                                NewsEntity entity = NewsEntity.Factory.fromTechCrunchMainStream(item,
                                        this.moduleName, content != null ? content.getContextType() : null, pagination);
                                if (entity != null) {
                                    entities.add(entity);
                                }
                            }
                            results.add(Unit.INSTANCE);
                        }
                    }
                }
            }
        }

        // An empty list returns false before any transaction, so even with clearExisting the
        // module's old rows stay. Example: a response holding only null items leaves the stored
        // stream as it was.
        if (entities.isEmpty()) {
            return false;
        } else {
            try {
                // A SQLException is logged, and false is returned.
                this.repository.getDatabase().runInTransaction((Runnable) (new StreamSaveRunnable(this, entities)));
            } catch (SQLException exception) {
                YCrashManager.logHandledException((Throwable) exception);
                return false;
            }

            // true means the delete, insert and trimArticles calls in StreamSaveRunnable all ran
            // without an SQLException.
            return true;
        }
    }

    final TechCrunchRepository repository;
    final String moduleName;
    final boolean clearExisting;
}
