/*
 * Checks that DefaultExperienceDecoder turns an experience JSON object and its endpoint URL into
 * an Experience whose modes list only objects the description defines. It also checks that an
 * unrecognised mode type lands under BACK_PLACE, and that supportsVersion accepts only the
 * decoder's own major version up to some ceiling. Alongside it, the static parsers for conditions
 * and set_states are checked for how they read a leading "!", and LightSceneDecoder for how it
 * fills in missing spotlight angles. Inputs use org.json's lenient syntax, with unquoted keys and
 * single-quoted strings.
 */
package com.mellabex.arsdk.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AR SDK reads an experience description: its modes, its objects and its version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExperienceDecoderTest {
    private static final String URL = "https://127.0.0.1/ar/sofa/experience.json";

    /**
     * JUnit creates a new test-class instance for every test method, so each test gets its own
     * decoder.
     */
    private final DefaultExperienceDecoder decoder = new DefaultExperienceDecoder(new Logger("ARSDK", null));

    /**
     * Keeps the objects' order, so the assertions check both which objects a mode holds and their
     * sequence.
     */
    private static List<String> uids(List<ArObject> objects) {
        List<String> uids = new ArrayList<>();
        for (ArObject object : objects) uids.add(object.uid);
        return uids;
    }

    @Test
    public void decodesModesAndTheirObjects() throws Exception {
        // Mode m1 names three uids but the top-level objects array defines only chair and lamp,
        // and mask is defined without a folder.
        Experience experience = decoder.parseExperience(new JSONObject("{uid:'sofa', version:'2.3.1', cta_text:'Shop now',"
                + " modes:[{uid:'m1', experience_type:'back_place', objects:['chair','lamp','gone']},"
                + " {uid:'m2', experience_type:'front_face', objects:['mask']}],"
                + " objects:[{uid:'chair', folder:'chair'}, {uid:'lamp', folder:'lamp'}, {uid:'mask'}]}"), URL);

        assertEquals("sofa", experience.uid);
        assertEquals(URL, experience.endpointUrl);
        assertEquals("Shop now", experience.ctaText);
        // Compared as an EnumSet, so only the set of mode types matters, not the order of the
        // modes array.
        assertEquals(EnumSet.of(ExperienceMode.BACK_PLACE, ExperienceMode.FRONT_FACE), experience.getModeTypes());
        // An object uid that the description does not define is skipped.
        assertEquals(List.of("chair", "lamp"), uids(experience.getObjectsForMode(ExperienceMode.BACK_PLACE)));
        assertEquals(List.of("mask"), uids(experience.getObjectsForMode(ExperienceMode.FRONT_FACE)));
        // A mode the description never mentions yields an empty list rather than null, since uids
        // would otherwise throw while iterating it.
        assertEquals(List.of(), uids(experience.getObjectsForMode(ExperienceMode.BACK_FACE)));
        // "gone" is only referenced from a mode, never defined, so it cannot be looked up either.
        assertNull(experience.findObject("gone"));
    }

    @Test
    public void unknownModeTypeFallsBackToPlacingInTheRoom() throws Exception {
        Experience experience = decoder.parseExperience(new JSONObject(
                "{uid:'x', modes:[{uid:'m', experience_type:'sideways', objects:['a']}], objects:[{uid:'a'}]}"), URL);

        // "sideways" matches no known type, so object a ends up under BACK_PLACE.
        assertEquals(List.of("a"), uids(experience.getObjectsForMode(ExperienceMode.BACK_PLACE)));
    }

    @Test
    public void decodesOnlyVersionsOfItsMajorUpToItsOwn() {
        // Taken together, the four cases put the supported ceiling at or above 2.4.0 and below
        // 2.5.0, and 1.9.0 fails because its major differs.
        assertTrue(decoder.supportsVersion(SemanticVersion.VersionParser.parse("2.4.0")));
        assertTrue(decoder.supportsVersion(SemanticVersion.VersionParser.parse("2.0.7")));
        assertFalse(decoder.supportsVersion(SemanticVersion.VersionParser.parse("2.5.0")));
        assertFalse(decoder.supportsVersion(SemanticVersion.VersionParser.parse("1.9.0")));
    }

    @Test
    public void stateReferencesMarkedWithAnExclamationAreNegated() throws Exception {
        // Conditions form a list of lists; "!lit" becomes the state lit with the flag false, and
        // "open" keeps the flag true.
        assertEquals(List.of(List.of(new ActionManagerSetState("open", true), new ActionManagerSetState("lit", false))),
                BehaviorDecoder.ConditionsParser.parseConditions(new JSONObject("{conditions:[['open','!lit']]}")));
        // An empty entry stays as it is, for the validator to report as an undeclared state.
        assertEquals(List.of(new ActionManagerSetState("", true), new ActionManagerSetState("lit", false)),
                StateDecoder.parseSetStates(new JSONObject("{set_states:['','!lit']}")));
    }

    @Test
    public void spotlightsKeepTheirInnerAndOuterAngles() throws Exception {
        // The second spotlight gives no angles, so the decoder's defaults apply to it.
        LightList lights = new LightSceneDecoder(new Logger("ARSDK", null)).decode(new JSONObject(
                "{lights:[{id:'lamp', type:'spotlight', inner_angle:10, outer_angle:30}, {id:'sun', type:'spotlight'}]}"));

        // A delta of 0 demands exact equality, so 10 must come through unchanged.
        assertEquals(10d, lights.lights.get(0).innerAngle, 0d);
        assertEquals(30d, lights.lights.get(0).outerAngle, 0d);
        // Without angles the cone opens from 0 to 45 degrees.
        assertEquals(0d, lights.lights.get(1).innerAngle, 0d);
        assertEquals(45d, lights.lights.get(1).outerAngle, 0d);
    }
}
