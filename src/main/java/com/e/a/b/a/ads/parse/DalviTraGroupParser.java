/*
 * Builds one Group by reading each element of an "aeg" array as an object and parsing it with
 * DalviTraItemParser.
 */
package com.e.a.b.a.ads.parse;

import com.e.ads.pod.schema.Schema.Pod.Slot.Group;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import java.util.List;

import org.json.JSONArray;

/**
 * Turns one "aeg" group array into a Group whose items come from DalviTraItemParser.
 */
final class DalviTraGroupParser extends Lambda<Group> implements Function1<JSONArray, Group> {
    final AdResponseParser parser;

    @Override
    public final Group invoke(JSONArray group) {
        Intrinsics.checkExpressionValueIsNotNull(group, "group");
        // mapNotNull drops null items. A missing required field in any item throws instead, which
        // aborts the whole response parse.
        List items = SequencesKt.toList(SequencesKt.mapNotNull(JsonExtensionsKt.asIterable(group, (Function2) GroupJsonGetter.INSTANCE), (Function1) new DalviTraItemParser(this)));
        return new Group(items);
    }

    DalviTraGroupParser(AdResponseParser parser) {
        super(1);
        this.parser = parser;
    }
}
