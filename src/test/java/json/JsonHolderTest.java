/*
 * Checks JsonHolder end to end: typed reads that convert or fall back, chained puts, Java
 * serialization of both object and array roots, lenient parsing that turns bad or null text into
 * an empty object, and a key-sorted deep copy. Each test builds its own holders, so no state is
 * shared between tests.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHolderTest {

    @Test
    public void readsTypedValuesAndFallsBack() {
        // The fixture mixes a numeric string, a fraction, the literal text null, a nested object
        // and a mixed array, so each getter below meets a value it has to convert or reject.
        JsonHolder h = new JsonHolder("{\"n\":\"12\",\"f\":3.7,\"s\":\"null\",\"b\":true,\"o\":{\"k\":1},\"a\":[5,\"x\"]}");
        assertEquals(12L, h.getLong("n"));
        // 3.7 read as an int gives 3, so the fraction is truncated, not rounded.
        assertEquals(3, h.getInt("f"));
        // The string "null" comes back empty from getString but unchanged from getRawString, and
        // getNonEmptyString treats it as missing and returns the default "d".
        assertEquals("", h.getString("s"));
        assertEquals("null", h.getRawString("s", "d"));
        assertEquals("d", h.getNonEmptyString("s", "d"));
        assertTrue(h.getBoolean("b"));
        assertEquals(1, h.getObject("o").getInt("k"));
        assertEquals(5L, h.getArray("a").getLongAt(0));
        // Index 1 holds "x", which is not a number, so the default 9 is returned.
        assertEquals(9L, h.getArray("a").getLongAtOrDefault(1, 9));
        assertEquals(7, h.getIntOrDefault("missing", 7));
        // The put methods return the holder itself, which is what lets these calls chain.
        h.putLong("l", 4L).putString("t", "v");
        assertEquals(4L, h.getLong("l"));
        assertEquals("v", h.getString("t"));
    }

    @Test
    public void survivesJavaSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // One object root and one array root are written, so both shapes must keep their exact
        // text, element order and value types through the round trip.
        out.writeObject(new JsonHolder("{\"k\":[1,\"x\"]}"));
        out.writeObject(new JsonHolder("[2]"));
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("{\"k\":[1,\"x\"]}", in.readObject().toString());
        assertEquals("[2]", in.readObject().toString());
    }

    @Test
    public void parsesArraysAndTurnsBadTextIntoAnEmptyObject() {
        assertTrue(new JsonHolder("[1]").isJsonArray());
        // Parsing does not throw here: unparsable text and a null string both give an empty
        // object.
        assertEquals("{}", new JsonHolder("abc").toString());
        assertEquals("{}", new JsonHolder((String) null).toString());
        assertFalse(JsonHolder.isJson("abc"));
        assertEquals("{}", JsonHolder.newError(null).toString());
    }

    @Test
    public void sortedCopyOrdersKeysAtEveryLevel() {
        JsonHolder h = new JsonHolder("{\"b\":1,\"a\":{\"z\":[{\"y\":1,\"B\":2}],\"c\":0}}");
        // Keys are sorted in plain string order at every depth, including objects inside arrays,
        // so "B" comes before "y"; the order of array elements is left as it is.
        assertEquals("{\"a\":{\"c\":0,\"z\":[{\"B\":2,\"y\":1}]},\"b\":1}", JsonHolder.sortedCopy(h).toString());
    }
}
