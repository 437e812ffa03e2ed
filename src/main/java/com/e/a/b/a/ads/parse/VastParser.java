/*
 * Turns a VAST XML string into a ParseResult that holds one ParseItem per Ad element, in document
 * order. parseVast walks the document once with an XmlPullParser. On/off flags track which
 * enclosing elements (InLine, Wrapper, Linear, VideoClicks, TrackingEvents, Icon, Companion,
 * Verification) the cursor is inside, and per-ad values are gathered into local variables. Icon,
 * Companion and Verification end tags move their own scratch values into per-ad lists. The Ad end
 * tag turns everything gathered into a content, wrapper or error item, then resets most per-ad
 * state. Empty input and handled parse failures become a single error item instead of an
 * exception.
 */
package com.e.a.b.a.ads.parse;

import com.dalvitra.core.ads.vrm.model.CompanionAd;
import android.net.Uri;
import android.util.Xml;

import com.dalvitra.rule.Beacons;
import com.dalvitra.rule.Content;
import com.dalvitra.rule.ErrorReason;
import com.dalvitra.rule.MediaFile2;
import com.dalvitra.rule.ParseItem;
import com.dalvitra.rule.ParseResult;
import com.dalvitra.rule.SkipOffset;
import com.dalvitra.rule.Size;
import com.dalvitra.rule.VastIcon;
import com.dalvitra.rule.Verification;
import com.dalvitra.rule.Wrapper;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements Function1 so the parser can be passed around as a String-to-ParseResult function;
 * invoke casts its argument to String.
 */
public final class VastParser implements Function1 {

  @Override
  public final Object invoke(Object obj) {
    return parseVast((String) obj);
  }

  /**
   * Reads an HH:mm:ss value with SimpleDateFormat and sums hour-of-day, minute and second
   * (Calendar fields 11, 12 and 13) into seconds. For example, "01:02:03" gives 3600 + 120 + 3 =
   * 3723. Text that does not parse throws ParseException, which parseVast turns into a PARSING
   * error.
   */
  private static final int parseSeconds(String str) throws ParseException {
    SimpleDateFormat simpleDateFormat =
        new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    Calendar calendar = Calendar.getInstance();
    Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
    calendar.setTime(simpleDateFormat.parse(str));
    return calendar.get(11) * 3600 + calendar.get(12) * 60 + calendar.get(13);
  }

  /**
   * Appends value to the list stored under name, using CollectionsKt.plus to build a new list
   * rather than changing the old one. For example, {start=[a]} plus b gives {start=[a, b]}. A null
   * value leaves the map untouched, so no key is created for it.
   */
  private static final void addBeacon(String value, String name, HashMap<String, List<String>> beacons) {
    List list;
    List list2 = beacons.get(name);
    if (list2 == null) {
      list = (List) EmptyList.INSTANCE;
    } else {
      list = list2;
    }

    Intrinsics.checkExpressionValueIsNotNull(list, "beacons[name] ?: emptyList()");

    if (value != null) {
      beacons.put(name, CollectionsKt.plus((Collection) list, value));
    }
  }

  private static final ParseResult parseVast(String xml) {

    ParseResult parseResult;
    Intrinsics.checkParameterIsNotNull(xml, "xml");
    try {
      // An empty string skips parsing and yields a single EMPTY_RESPONSE error item.
      if (xml != null && xml.length() != 0) {
        // Per-ad accumulators. beacons maps an event name such as "Impression" or "start" to its
        // URLs, and each collection here is replaced with a new one after every Ad end tag.
        HashMap<String, List<String>> beacons = new HashMap<>();
        List<Verification> verifications = new ArrayList<>();
        // Buffers for one Verification or one Icon at a time, replaced when that element's end tag
        // is reached.
        List<String> notExecutedTrackers = new ArrayList<>();
        List<String> iconClickTrackings = new ArrayList<>();
        List<String> iconViewTrackings = new ArrayList<>();
        List<VastIcon> icons = new ArrayList<>();
        List<CompanionAd> companionAds = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is off, so element names are matched exactly as written, including
        // any prefix.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        parser.setInput((Reader) new StringReader(xml));
        // Moves to the first start tag; require then throws XmlPullParserException unless that tag
        // is a VAST start tag (event 2), and the catch turns this into a PARSING error.
        parser.nextTag();
        String javaScriptResource = null;
        parser.require(2, null, "VAST");

        List<MediaFile2> mediaFiles = new ArrayList<>();
        LinkedList<ParseItem> items = new LinkedList<>();
        Integer duration = null;
        String adSystem = null;
        String adId = null;
        String clickThrough = null;
        Integer sequence = null;
        String wrapperUrl = null;
        SkipOffset skipOffset = null;
        String adaptvId = null;
        String program = null;
        String xPosition = null;
        String yPosition = null;
        String apiFramework = null;
        String pxratio = null;
        String staticResource = null;
        String creativeType = null;
        String iconClickThrough = null;
        String vendor = null;
        String verificationParams = null;
        String title = null;
        String companionUrl = null;
        String companionType = null;

        // Nesting flags: keepFlag sets each one on its element's start tag and clears it on the
        // end tag, and later branches test them to decide what a child tag means.
        boolean inVideoClicks = false;
        boolean inLinear = false;
        boolean inWrapper = false;
        boolean inTrackingEvents = false;
        boolean inIcon = false;
        boolean inCompanion = false;
        int companionWidth = 0;
        int companionHeight = 0;
        int iconWidth = 0;
        int iconHeight = 0;
        int iconOffset = 0;
        int iconDuration = 0;
        // Used as a flag: 1 between a Verification start tag and its end tag, 0 otherwise.
        int inVerification = 0;
        boolean inInline = false;

        // Runs until END_DOCUMENT (event 1); text and other events without a name are skipped at
        // the null check.
        while (parser.next() != 1) {
          Intrinsics.checkExpressionValueIsNotNull(parser, "parser");
          String name = parser.getName();
          if (name == null) {
            continue;
          }
          // Structural elements are handled first and go straight to the next event, except an Ad
          // event that is neither a start nor an end tag, which falls through to the checks below.
          switch (name) {
            case "InLine":
              inInline = keepFlag(parser.getEventType(), inInline);
              continue;
            case "VideoClicks":
              inVideoClicks = keepFlag(parser.getEventType(), inVideoClicks);
              continue;
            case "Linear":
              {
                inLinear = keepFlag(parser.getEventType(), inLinear);
                if (parser.getEventType() == 2) {
                  int attributeCount = parser.getAttributeCount();
                  for (int i = 0; i < attributeCount; i++) {
                    // Only the first skipoffset attribute is used: "25%" becomes PERCENT 25, and
                    // "00:00:05" becomes SECOND 5 through parseSeconds.
                    if (Intrinsics.areEqual(parser.getAttributeName(i), "skipoffset")) {
                      String offset = trim(parser.getAttributeValue(i));
                      if (offset == null) {
                        Intrinsics.throwNpe();
                      }
                      Intrinsics.checkParameterIsNotNull(offset, "skipOffset");
                      if (StringsKt.contains((CharSequence) offset, (CharSequence) "%", false)) {
                        // Anything other than digits left after removing '%' makes Integer.valueOf
                        // throw NumberFormatException, which the catch below rethrows.
                        Integer percent = Integer.valueOf(StringsKt.replace(offset, "%", "", false));
                        Intrinsics.checkExpressionValueIsNotNull(percent, "Integer.valueOf(skipOffset.replace(\"%\", \"\"))");
                        skipOffset = new SkipOffset(SkipOffset.OffsetType.PERCENT, percent.intValue());
                        break;
                      }
                      skipOffset = new SkipOffset(SkipOffset.OffsetType.SECOND, parseSeconds(offset));
                      break;
                    }
                  }
                }
                continue;
              }
            case "Wrapper":
              inWrapper = keepFlag(parser.getEventType(), inWrapper);
              continue;
            case "Ad":
              {
                // An Ad start tag records its attributes; the matching Ad end tag builds the item
                // from everything gathered in between.
                int eventType = parser.getEventType();
                if (eventType != 2) {
                  if (eventType != 3) {
                    break;
                  }
                  // Each fixed beacon key falls back to an empty list when no URL was recorded for
                  // it. Keys outside these twelve, such as other Tracking event names, are
                  // gathered but never passed on.
                  List<String> impressions = beacons.get("Impression");
                  if (impressions == null) {
                    impressions = (List) EmptyList.INSTANCE;
                  }
                  List<String> errors = beacons.get("Error");
                  if (errors == null) {
                    errors = (List) EmptyList.INSTANCE;
                  }
                  List<String> clickTrackings = beacons.get("ClickTracking");
                  if (clickTrackings == null) {
                    clickTrackings = (List) EmptyList.INSTANCE;
                  }
                  List<String> creativeViews = beacons.get("creativeView");
                  if (creativeViews == null) {
                    creativeViews = (List) EmptyList.INSTANCE;
                  }
                  List<String> starts = beacons.get("start");
                  if (starts == null) {
                    starts = (List) EmptyList.INSTANCE;
                  }
                  List<String> firstQuartiles = beacons.get("firstQuartile");
                  if (firstQuartiles == null) {
                    firstQuartiles = (List) EmptyList.INSTANCE;
                  }
                  List<String> midpoints = beacons.get("midpoint");
                  if (midpoints == null) {
                    midpoints = (List) EmptyList.INSTANCE;
                  }
                  List<String> thirdQuartiles = beacons.get("thirdQuartile");
                  if (thirdQuartiles == null) {
                    thirdQuartiles = (List) EmptyList.INSTANCE;
                  }
                  List<String> completes = beacons.get("complete");
                  if (completes == null) {
                    completes = (List) EmptyList.INSTANCE;
                  }
                  List<String> pauses = beacons.get("pause");
                  if (pauses == null) {
                    pauses = (List) EmptyList.INSTANCE;
                  }
                  List<String> resumes = beacons.get("resume");
                  if (resumes == null) {
                    resumes = (List) EmptyList.INSTANCE;
                  }
                  List<String> skips = beacons.get("skip");
                  if (skips == null) {
                    skips = (List) EmptyList.INSTANCE;
                  }
                  Beacons adBeacons = new Beacons(impressions, errors, clickTrackings, creativeViews, starts, firstQuartiles, midpoints, thirdQuartiles, completes, pauses, resumes, skips);
                  ParseItem item;
                  // Content needs at least one media file plus a duration, an AdSystem and the id
                  // attribute. Failing that, a VASTAdTagURI makes the ad a wrapper, and with
                  // neither it becomes a PARSING error item. For example, an InLine ad with no
                  // MediaFile and no VASTAdTagURI gives Error(PARSING) for that ad alone, not for
                  // the whole result.
                  if ((!mediaFiles.isEmpty()) && duration != null && adSystem != null && adId != null) {
                    item = new ParseItem.ContentSuccess(new Content(sequence, adSystem, adId, clickThrough, mediaFiles, adBeacons, duration.intValue(), skipOffset, icons, verifications, adaptvId, title, companionAds));
                  } else if (wrapperUrl == null) {
                    item = new ParseItem.Error(ErrorReason.PARSING);
                  } else {
                    Wrapper wrapper = new Wrapper(sequence, wrapperUrl, adBeacons, icons, verifications, adaptvId);
                    item = new ParseItem.WrapperSuccess(wrapper);
                  }
                  // Resets state so the next Ad starts empty; adaptvId is not cleared here, so a
                  // value found in one ad carries over to later ones.
                  items.add(item);
                  mediaFiles = new ArrayList<>();
                  verifications = new ArrayList<>();
                  beacons = new HashMap<>();
                  icons = new ArrayList<>();
                  companionAds = new ArrayList<>();
                  title = null;
                  inInline = false;
                  inVideoClicks = false;
                  inLinear = false;
                  inWrapper = false;
                  inTrackingEvents = false;
                  duration = null;
                  adSystem = null;
                  adId = null;
                  clickThrough = null;
                  sequence = null;
                  wrapperUrl = null;
                  skipOffset = null;
                  continue;
                }
                // The sequence attribute is parsed as an integer, and the id attribute is stored
                // without trimming.
                int attributeCount = parser.getAttributeCount();
                for (int i = 0; i < attributeCount; i++) {
                  String attributeName = parser.getAttributeName(i);
                  if (attributeName != null) {
                    if (attributeName.equals("sequence")) {
                      String value = trim(parser.getAttributeValue(i));
                      if (value == null) {
                        throw new XmlPullParserException("sequence is empty");
                      }
                      sequence = Integer.valueOf(value);
                    } else if (attributeName.equals("id")) {
                      adId = parser.getAttributeValue(i);
                    }
                  }
                }
                continue;
              }
            case "TrackingEvents":
              inTrackingEvents = keepFlag(parser.getEventType(), inTrackingEvents);
              continue;
            default:
              break;
          }
          // Icon, Companion and Verification are only tracked inside an InLine or a Wrapper.
          if (inInline || inWrapper) {
            if (name.equals("Icon")) {
              // The Icon start tag reads position, size and timing attributes. duration and offset
              // go through parseSeconds, so they must be in HH:mm:ss form.
              int eventType = parser.getEventType();
              if (eventType == 2) {
                int attributeCount = parser.getAttributeCount();
                for (int i = 0; i < attributeCount; i++) {
                  String attributeName = parser.getAttributeName(i);
                  if (attributeName != null) {
                    switch (attributeName) {
                      case "duration":
                        {
                          String value = trim(parser.getAttributeValue(i));
                          if (value == null) {
                            Intrinsics.throwNpe();
                          }
                          iconDuration = parseSeconds(value);
                          break;
                        }
                      case "xPosition":
                        {
                          String value = parser.getAttributeValue(i);
                          if (value == null) {
                            throw new XmlPullParserException("xPosition is empty");
                          }
                          xPosition = trim(value);
                          break;
                        }
                      case "height":
                        {
                          String value = trim(parser.getAttributeValue(i));
                          if (value == null) {
                            // A missing size value throws XmlPullParserException, which ends the
                            // whole parse with a PARSING error.
                            throw new XmlPullParserException("height is empty");
                          }
                          Integer valueOf = Integer.valueOf(value);
                          Intrinsics.checkExpressionValueIsNotNull(
                              valueOf,
                              "Integer.valueOf(\n       \u2026                        )");
                          iconHeight = valueOf.intValue();
                          break;
                        }
                      case "offset":
                        {
                          String value = trim(parser.getAttributeValue(i));
                          if (value == null) {
                            Intrinsics.throwNpe();
                          }
                          iconOffset = parseSeconds(value);
                          break;
                        }
                      case "apiFramework":
                        apiFramework = trim(parser.getAttributeValue(i));
                        break;
                      case "program":
                        program = trim(parser.getAttributeValue(i));
                        break;
                      case "pxratio":
                        pxratio = trim(parser.getAttributeValue(i));
                        break;
                      case "width":
                        {
                          String value = trim(parser.getAttributeValue(i));
                          if (value == null) {
                            throw new XmlPullParserException("width is empty");
                          }
                          Integer valueOf = Integer.valueOf(value);
                          Intrinsics.checkExpressionValueIsNotNull(
                              valueOf,
                              "Integer.valueOf(\n       \u2026                        )");
                          iconWidth = valueOf.intValue();
                          break;
                        }
                      case "yPosition":
                        {
                          String value = parser.getAttributeValue(i);
                          if (value == null) {
                            throw new XmlPullParserException("yPosition is empty");
                          }
                          yPosition = trim(value);
                          break;
                        }
                      default:
                        break;
                    }
                  }
                }
                // inIcon routes the following IconClickTracking, IconViewTracking, StaticResource
                // and IconClickThrough children into the icon scratch values.
                inIcon = true;
                continue;
              }
              if (eventType == 3) {
                // The tracking lists are copied into the icon and new lists are started. Every
                // icon scratch value then goes back to its default, so the next Icon starts clean.
                List iconClicks = CollectionsKt.toList((Iterable) iconClickTrackings);
                List iconViews = CollectionsKt.toList((Iterable) iconViewTrackings);
                VastIcon vastIcon = new VastIcon(program, iconWidth, iconHeight, xPosition, yPosition, iconOffset, iconDuration, apiFramework, pxratio, staticResource, creativeType, iconClickThrough, iconClicks, iconViews);
                icons.add(vastIcon);
                iconClickTrackings = new ArrayList<>();
                iconViewTrackings = new ArrayList<>();
                inIcon = false;
                program = null;
                iconWidth = 0;
                iconHeight = 0;
                xPosition = null;
                yPosition = null;
                iconOffset = 0;
                iconDuration = 0;
                apiFramework = null;
                pxratio = null;
                staticResource = null;
                creativeType = null;
                iconClickThrough = null;
                continue;
              }
              inIcon = true;
            } else if (name.equals("Companion")) {
              // A Companion's size comes from its width and height attributes (0 when absent); it is
              // kept only when it has a StaticResource.
              if (parser.getEventType() == 2) {
                // Blank attribute values are skipped rather than parsed, so the matching size
                // stays 0.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                  String value = trim(parser.getAttributeValue(i));
                  if (value == null) {
                    continue;
                  }
                  if ("width".equals(parser.getAttributeName(i))) {
                    companionWidth = Integer.parseInt(value);
                  } else if ("height".equals(parser.getAttributeName(i))) {
                    companionHeight = Integer.parseInt(value);
                  }
                }
                inCompanion = true;
                continue;
              }
              // The Companion end tag adds an entry only when a StaticResource URL was read, and
              // the size and type scratch values are reset either way.
              if (parser.getEventType() == 3) {
                if (companionUrl != null) {
                  companionAds.add(new CompanionAd(new Size(companionWidth, companionHeight), companionUrl, companionType));
                }
                inCompanion = false;
                companionWidth = 0;
                companionHeight = 0;
                companionUrl = null;
                companionType = null;
                continue;
              }
            } else if (name.equals("Verification")) {
              int eventType = parser.getEventType();
              if (eventType == 2) {
                int attributeCount = parser.getAttributeCount();
                for (int i = 0; i < attributeCount; i++) {
                  // Only the first vendor attribute is kept.
                  if (Intrinsics.areEqual(parser.getAttributeName(i), "vendor")) {
                    vendor = trim(parser.getAttributeValue(i));
                    break;
                  }
                }
                inVerification = 1;
                continue;
              }
              if (eventType == 3) {
                // A Verification is added only when a JavaScriptResource was read. A new
                // notExecutedTrackers list is started so later trackers do not go into the list
                // just passed in.
                if (javaScriptResource != null) {
                  verifications.add(new Verification(javaScriptResource, vendor, verificationParams, notExecutedTrackers));
                }
                notExecutedTrackers = new ArrayList<>();
                javaScriptResource = null;
                vendor = null;
                verificationParams = null;
                inVerification = 0;
                continue;
              }
            }
          }
          // Only start tags reach the content handling below. nextText reads an element's text and
          // leaves the parser on its end tag, so elements read this way never appear as end events
          // in the loop.
          if (parser.getEventType() == 2) {
            if (inInline || inWrapper) {
              switch (name) {
                case "Duration":
                  {
                    // An empty Duration becomes "", which makes parseSeconds throw, so the whole
                    // response turns into a PARSING error.
                    String value = trim(parser.nextText());
                    if (value == null) {
                      value = "";
                    }
                    duration = Integer.valueOf(parseSeconds(value));
                    break;
                  }
                case "AdTitle":
                  title = trim(parser.nextText());
                  break;
                case "AdSystem":
                  adSystem = trim(parser.nextText());
                  break;
                // Error and Impression URLs go into beacons under the element name and are read
                // back at the Ad end tag.
                case "Error":
                  addBeacon(trim(parser.nextText()), name, beacons);
                  break;
                case "Impression":
                  {
                    String impressionUrl = trim(parser.nextText());
                    addBeacon(impressionUrl, name, beacons);
                    Uri uri = Uri.parse(impressionUrl);
                    Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(impressionUrl)");
                    // keeps the first non-empty "5" query parameter of an adaptv impression URL
                    if (Intrinsics.areEqual(
                        "log.adaptv.advertising.com", uri.getHost())) {
                      String queryParameter = Uri.parse(impressionUrl).getQueryParameter("5");
                      if (adaptvId == null || adaptvId.length() == 0) {
                        if (queryParameter != null && queryParameter.length() != 0) {
                          adaptvId = queryParameter;
                        }
                      }
                    }
                    break;
                  }
                default:
                  break;
              }
              // creativeType is read before nextText because the attributes belong to the start
              // tag that nextText moves past.
              if (inCompanion && name.equals("StaticResource")) {
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                  if (Intrinsics.areEqual(parser.getAttributeName(i), "creativeType")) {
                    companionType = trim(parser.getAttributeValue(i));
                    break;
                  }
                }
                companionUrl = trim(parser.nextText());
                continue;
              }
              // Icon children are checked after the Companion case, so a StaticResource inside a
              // Companion is never taken as the icon's resource.
              if (inIcon) {
                switch (name) {
                  case "IconClickTracking":
                    iconClickTrackings.add(trim(parser.nextText()));
                    continue;
                  case "IconViewTracking":
                    iconViewTrackings.add(trim(parser.nextText()));
                    continue;
                  case "StaticResource":
                    {
                      int attributeCount = parser.getAttributeCount();
                      for (int i = 0; i < attributeCount; i++) {
                        if (Intrinsics.areEqual(parser.getAttributeName(i), "creativeType")) {
                          creativeType = trim(parser.getAttributeValue(i));
                          break;
                        }
                      }
                      staticResource = trim(parser.nextText());
                      continue;
                    }
                  case "IconClickThrough":
                    iconClickThrough = trim(parser.nextText());
                    continue;
                  default:
                    break;
                }
              }
              // Verification children are checked before Linear ones, so a Tracking inside a
              // Verification never becomes a playback beacon.
              if (inVerification != 0) {
                if (name.equals("VerificationParameters")) {
                  verificationParams = trim(parser.nextText());
                  continue;
                } else if (name.equals("JavaScriptResource")) {
                  javaScriptResource = trim(parser.nextText());
                  continue;
                } else if (name.equals("Tracking")) {
                  // A tracker is kept only when the element's first attribute is
                  // event="verificationNotExecuted".
                  if (Intrinsics.areEqual(parser.getAttributeName(0), "event")
                      && Intrinsics.areEqual(parser.getAttributeValue(0), "verificationNotExecuted")) {
                    String tracker = trim(parser.nextText());
                    if (tracker == null) {
                      Intrinsics.throwNpe();
                    }
                    notExecutedTrackers.add(tracker);
                  }
                  continue;
                }
              }
              if (inLinear) {
                // ClickTracking counts only inside VideoClicks, and Tracking only inside
                // TrackingEvents. Both go straight to the next event either way, so they are not
                // examined again below.
                if (name.equals("ClickTracking")) {
                  if (inVideoClicks) {
                    addBeacon(trim(parser.nextText()), name, beacons);
                  }
                  continue;
                } else if (name.equals("Tracking")) {
                  if (inTrackingEvents) {
                    int attributeCount = parser.getAttributeCount();
                    String event = null;
                    for (int i = 0; i < attributeCount; i++) {
                      if (Intrinsics.areEqual(parser.getAttributeName(i), "event")) {
                        event = parser.getAttributeValue(i);
                        break;
                      }
                    }
                    // The URL is filed under the event attribute; for example,
                    // event="firstQuartile" adds to beacons["firstQuartile"]. A missing or empty
                    // event skips the element without reading its text.
                    if (event != null && event.length() != 0) {
                      addBeacon(trim(parser.nextText()), event, beacons);
                    }
                  }
                  continue;
                }
              }
            }
            // MediaFile and ClickThrough count only inside an InLine ad's Linear creative, not
            // inside a Wrapper.
            if (inInline && inLinear) {
              if (name.equals("MediaFile")) {
                int attributeCount = parser.getAttributeCount();
                // Defaults used when attributes are missing: size 0x0, scalable true,
                // maintainAspectRatio false.
                int width = 0;
                int height = 0;
                String type = null;
                boolean scalable = true;
                boolean maintainAspectRatio = false;
                for (int i = 0; i < attributeCount; i++) {
                  String attributeName = parser.getAttributeName(i);
                  if (attributeName != null) {
                    switch (attributeName) {
                      case "height":
                        {
                          String value = trim(parser.getAttributeValue(i));
                          if (value == null) {
                            throw new XmlPullParserException("height is empty");
                          }
                          Integer valueOf = Integer.valueOf(value);
                          Intrinsics.checkExpressionValueIsNotNull(
                              valueOf,
                              "Integer.valueOf(\n       \u2026                        )");
                          height = valueOf.intValue();
                          break;
                        }
                      case "scalable":
                        {
                          // Boolean.valueOf gives true only for "true", ignoring case; anything
                          // else, including a null value, gives false.
                          Boolean valueOf = Boolean.valueOf(trim(parser.getAttributeValue(i)));
                          Intrinsics.checkExpressionValueIsNotNull(
                              valueOf,
                              "java.lang.Boolean.valueO\u2026er.getAttributeValue(i)))");
                          scalable = valueOf.booleanValue();
                          break;
                        }
                      case "type":
                        type = trim(parser.getAttributeValue(i));
                        break;
                      case "width":
                        {
                          String value = trim(parser.getAttributeValue(i));
                          if (value == null) {
                            throw new XmlPullParserException("width is empty");
                          }
                          Integer valueOf = Integer.valueOf(value);
                          Intrinsics.checkExpressionValueIsNotNull(
                              valueOf,
                              "Integer.valueOf(\n       \u2026                        )");
                          width = valueOf.intValue();
                          break;
                        }
                      case "maintainAspectRatio":
                        {
                          Boolean valueOf = Boolean.valueOf(trim(parser.getAttributeValue(i)));
                          Intrinsics.checkExpressionValueIsNotNull(
                              valueOf,
                              "java.lang.Boolean.valueO\u2026er.getAttributeValue(i)))");
                          maintainAspectRatio = valueOf.booleanValue();
                          break;
                        }
                      default:
                        break;
                    }
                  }
                }
                // The URL is read after the attribute loop, since nextText moves the parser off
                // the start tag.
                String url = trim(parser.nextText());
                Size size2 = new Size(width, height);
                if (url != null) {
                  if (type == null) {
                    Intrinsics.throwNpe();
                  }
                  mediaFiles.add(new MediaFile2(size2, url, type, scalable, maintainAspectRatio));
                }
                continue;
              } else if (name.equals("ClickThrough")) {
                // Only the first ClickThrough is kept; later ones are skipped without reading
                // their text.
                if (clickThrough == null) {
                  clickThrough = trim(parser.nextText());
                }
                continue;
              }
            }
            // A Wrapper's VASTAdTagURI is what lets an Ad without playable content become a
            // wrapper item.
            if (inWrapper && Intrinsics.areEqual("VASTAdTagURI", name)) {
              wrapperUrl = trim(parser.nextText());
            }
          }
        }
        // Items follow the order of their Ad end tags; a document with no Ad yields an empty list.
        parseResult = new ParseResult((List) items);
      } else {
        parseResult = new ParseResult(new ParseItem.Error((ErrorReason) ErrorReason.EMPTY_RESPONSE));
      }
    } catch (Exception e) {
      // Exceptions other than these three are rethrown instead of being turned into an error item.
      if (!(e instanceof ParseException) && !(e instanceof IOException) && !(e instanceof XmlPullParserException)) {
        throw (RuntimeException) e;
      }
      parseResult = new ParseResult(new ParseItem.Error((ErrorReason) ErrorReason.PARSING));
    }
    return parseResult;
  }

  // Strips leading and trailing characters up to and including ' '
  private static final String trim(String str) {
    // Only null yields null; a blank string trims to "". Control characters count as blank too, so
    // " \tabc\n" gives "abc". start first scans right past leading blanks, then end scans left
    // past trailing ones.
    if (str != null) {
      CharSequence charSequence = (CharSequence) str;
      int end = charSequence.length() - 1;
      int start = 0;
      int startFound = 0;
      while (start <= end) {
        boolean whitespace = charSequence.charAt(startFound == 0 ? start : end) <= ' ';
        if (startFound == 0) {
          if (!whitespace) {
            startFound = 1;
          } else {
            start++;
          }
        } else if (!whitespace) {
          break;
        } else {
          end--;
        }
      }

      return charSequence.subSequence(start, end + 1).toString();
    } else {
      return null;
    }
  }

  // Set on a start tag, cleared on an end tag, otherwise unchanged
  private static final boolean keepFlag(int eventType, boolean flag) {
    // Event 2 is XmlPullParser's START_TAG and event 3 is its END_TAG.
    return eventType == 2 || (eventType == 3 ? false : flag);
  }
}
