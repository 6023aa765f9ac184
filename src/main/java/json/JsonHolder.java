/*
 * Wraps one org.json value, an object or an array, behind a forgiving API. Factories parse
 * strings, files, streams, bundles, intents or Gson-serialized beans into a holder, and typed
 * get/put methods read or write keys on the object or indices on the array. Keyed methods act only
 * when jsonObject is set and indexed ones only when jsonArray is set; otherwise they do nothing or
 * return the default. Most calls catch their own errors, so failures appear as defaults, null
 * results or an unchanged holder rather than exceptions. Java serialization writes the JSON text
 * and reparses it on read.
 */
package json;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds either a JSONObject or a JSONArray. The string constructor and readObject set only one
 * of them, but the other constructors can leave both null. Accessors swallow errors and fall back
 * to defaults instead of throwing.
 */
public class JsonHolder implements Serializable {

    public static final long SERIAL_VERSION_UID = -3918552506396095685L;
    public JSONArray jsonArray;
    public JSONObject jsonObject;

    @Override
    public String toString() {
        // The object wins when both fields are set; an empty holder gives "", and the Gson-based
        // methods below parse that text.
        return jsonObject != null ? jsonObject.toString() : (jsonArray != null ? jsonArray.toString() : "");
    }

    /**
     * Keeps the given reference, so later puts also change the caller's JSONObject; a null
     * argument leaves the holder empty.
     */
    public JsonHolder(JSONObject json) {
        this.jsonObject = json;
    }

    public JsonHolder(JSONArray json) {
        this.jsonArray = json;
    }

    /**
     * Gson turns the bean into JSON text and the string constructor parses it, so JSON array
     * output lands in jsonArray, object output in jsonObject, and anything else ends as {}.
     */
    public JsonHolder(Object bean) {
        this(new Gson().toJson(bean));
    }

    /**
     * Tries an object first, then an array, then falls back to an empty object. E.g. "[1,2]" fails
     * as an object and becomes the array, while "abc" or null ends as {}.
     */
    public JsonHolder(String json) {

        try {
            this.jsonObject = new JSONObject(json);
        } catch (Throwable t) {

            try {
                this.jsonArray = new JSONArray(json);
            } catch (Throwable eOuter) {

                try {

                    this.jsonObject = new JSONObject("{}");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new holder whose objects have their keys in ascending order at every depth; on any
     * failure it returns the same instance, not a copy.
     */
    public static JsonHolder sortedCopy(JsonHolder jsonHolder) {
        try {
            JsonElement jsonElement = new JsonParser().parse(jsonHolder.toString());

            sortJsonKeys(jsonElement);
            // jsonElement is passed as an Object, so Gson writes it back to text and the string
            // constructor parses that text, which keeps the sorted order.
            return new JsonHolder(jsonElement);
        } catch (Exception e) {
            return jsonHolder;
        }
    }

    /**
     * Reorders members in place, recursing through arrays and objects.
     */
    public static void sortJsonKeys(JsonElement je) {
        // null and primitive values have no keys to sort
        if (je.isJsonNull()) {

        } else if (je.isJsonPrimitive()) {

        } else if (je.isJsonArray()) {
            for (JsonElement ele : je.getAsJsonArray()) {
                sortJsonKeys(ele);
            }
        } else if (je.isJsonObject()) {

            // Copying into a TreeMap first avoids changing the object while iterating its
            // entrySet, and yields the keys in keyComparator order.
            Map<String, JsonElement> newMap = new TreeMap<>(keyComparator());
            for (Map.Entry<String, JsonElement> e : je.getAsJsonObject().entrySet()) {
                newMap.put(e.getKey(), e.getValue());
            }

            // re-insert the members in key order
            for (Map.Entry<String, JsonElement> e : newMap.entrySet()) {
                // Gson's JsonObject keeps insertion order, so removing and re-adding moves a key
                // to the end; doing this in sorted order leaves the keys sorted. E.g.
                // {"b":1,"a":2}: moving a gives {b,a}, then moving b gives {a,b}.
                je.getAsJsonObject().remove(e.getKey());
                je.getAsJsonObject().add(e.getKey(), e.getValue());

            }

            // The recursion uses the same element references, so nested objects are sorted inside
            // the reordered parent.
            for (Map.Entry<String, JsonElement> e : newMap.entrySet()) {

                sortJsonKeys(e.getValue());
            }
        }
    }

    /**
     * Uses the same object-then-array order as the string constructor but only reports the
     * outcome; null or "" gives false.
     */
    public static boolean isJson(String json) {

        boolean isJson = true;
        try {
            new JSONObject(json);
        } catch (Throwable t) {

            try {
                new JSONArray(json);
            } catch (Throwable eOuter) {
                isJson = false;

            }
        }

        return isJson;
    }

    /**
     * Parses json first, then copies each extra as a key. Extras are added only when json parsed
     * to an object, and an extra overwrites an existing key of the same name.
     */
    public static JsonHolder fromBundle(Bundle bundle, String json) {

        JsonHolder jh = new JsonHolder(json);

        try {
            if (bundle != null) {

                // The catch covers the whole loop, so a throw stops the copy and keeps the extras
                // already put.
                for (String item : bundle.keySet()) {
                    jh.putValue(item, bundle.get(item));
                }
            }
        } catch (Throwable e) {
        }

        return jh;

    }

    public static JsonHolder fromIntent(Intent intent, String json) {

        // A null extras bundle from a non-null intent is handled by fromBundle's null check.
        if ((intent != null)) {
            return fromBundle(intent.getExtras(), json);
        } else {
            return new JsonHolder(json);
        }
    }

    /**
     * Reads the whole file as UTF-8 in 256-char chunks. If opening or reading fails, the text read
     * so far (often "") goes to the string constructor, so a missing file yields {}.
     */
    public static JsonHolder fromFile(String filePath) {

        FileInputStream fIn;
        BufferedReader reader;
        char[] inputBuffer = new char[0x100];
        String data = "";

        try {

            fIn = new FileInputStream(new File(filePath));
            reader = new BufferedReader(new InputStreamReader(fIn, "UTF-8"));

            int charRead = 0;
            while ((charRead = reader.read(inputBuffer)) != -1) {
                data += new String(inputBuffer, 0, charRead);
            }

            reader.close();
            fIn.close();

        } catch (Exception e) {
        }

        return new JsonHolder(data);

    }

    /**
     * Writes the array when both fields are set, while toString and writeObject prefer the object.
     * Text uses the platform default charset. Returns false for an empty holder or any I/O
     * failure.
     */
    public boolean saveToFile(String filePath) {

        try {

            if ((this.jsonArray != null) || (this.jsonObject != null)) {
                FileOutputStream fOut;

                fOut = new FileOutputStream(new File(filePath));

                try {
                    if (this.jsonArray != null) {
                        fOut.write(this.jsonArray.toString().getBytes());
                    } else {

                        if (this.jsonObject != null) {
                            fOut.write(this.jsonObject.toString().getBytes());
                        }
                    }
                } finally {
                    // Closes the file even when the write throws; that exception then reaches the
                    // outer catch and gives false.
                    fOut.close();
                }
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Plain case-sensitive String.compareTo, so uppercase sorts before lowercase: "B" comes before
     * "a".
     */
    public static Comparator<String> keyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        };
    }

    /**
     * Reads is to its end and decodes with the default charset, leaving is open for the caller to
     * close. data is set only after the loop, so a read failure discards any bytes already read
     * and, like empty input, falls back to parsing json.
     */
    public static JsonHolder fromStream(InputStream is, String json) {
        byte[] inputBuffer = new byte[0x100];
        ByteArrayOutputStream outByte = new ByteArrayOutputStream();
        String data = "";

        try {
            int charRead = 0;
            while ((charRead = is.read(inputBuffer)) != -1) {

                outByte.write(inputBuffer, 0, charRead);
            }

            data = new String(outByte.toByteArray());
            outByte.close();

        } catch (Throwable t) {
        }

        data = data.length() > 0 ? data : json;

        return new JsonHolder(data);

    }

    /**
     * Counts array elements when an array is held, else object keys; the object branch runs even
     * when jsonObject is null, so callers check hasContent() first.
     */
    public int size() {
        if (isJsonArray()) {
            return this.jsonArray.length();
        } else {
            return this.jsonObject.length();
        }
    }

    public JsonHolder append(JsonHolder jh) {

        // A negative index makes insertAt append.
        return this.insertAt(-1, jh);

    }

    /**
     * Spreads an array argument element by element, while an object argument is added as one
     * element; does nothing unless this holder is an array.
     */
    public JsonHolder appendAll(JsonHolder jh) {


        if (this.jsonArray != null) {
            if (jh.isJsonArray()) {
                for (int i = 0; i < jh.size(); i++) {
                    try {
                        this.jsonArray.put(jh.jsonArray.get(i));
                    } catch (Throwable e) {
                    }

                }
            } else {
                this.jsonArray.put(jh.jsonObject);
            }
        }


        return this;


    }

    /**
     * A negative index appends; otherwise JSONArray.put(index, ...) sets that slot, replacing its
     * value or null-padding past the end, and later elements are not shifted. An array argument
     * goes in as one nested array, not spread.
     */
    public JsonHolder insertAt(int index, JsonHolder jh) {


        if (this.jsonArray != null) {

            try {

                if (index < 0) {
                    if (jh.isJsonArray()) {
                        this.jsonArray.put(jh.jsonArray);
                    } else {
                        this.jsonArray.put(jh.jsonObject);
                    }
                } else {
                    if (jh.isJsonArray()) {
                        this.jsonArray.put(index, jh.jsonArray);
                    } else {
                        this.jsonArray.put(index, jh.jsonObject);
                    }
                }

            } catch (Exception e) {

            }

        }
        return this;
    }

    /**
     * Builds a new array: the items before start, then jh's content, then the old items from index
     * len onward, so len works as the end index of the replaced span. E.g. [a,b,c,d] with start 1,
     * len 3 and jh [x] gives [a,x,d].
     */
    public JsonHolder replaceRange(JsonHolder jh, int start, int len) {

        if (this.jsonArray != null) {
            int i = 0;
            JSONArray newJarr = new JSONArray();

            for (i = 0; (i < start && i < this.jsonArray.length()); i++) {

                try {
                    newJarr.put(this.jsonArray.get(i));
                } catch (Throwable e) {
                }
            }

            if (jh.isJsonArray()) {
                for (i = 0; (i < jh.size()); i++) {

                    try {
                        newJarr.put(jh.jsonArray.get(i));
                    } catch (Throwable e) {
                    }
                }
            } else {
                newJarr.put(jh.jsonObject);
            }

            for (i = len; (i < this.jsonArray.length()); i++) {

                try {
                    newJarr.put(this.jsonArray.get(i));
                } catch (Throwable e) {
                }
            }

            // Swaps in a new reference, so a JSONArray passed to the constructor no longer tracks
            // this holder.
            this.jsonArray = newJarr;

        }

        return this;
    }

    public JsonHolder removeAt(int index) {

        if (this.jsonArray != null) {

            try {
                // An out-of-range index is ignored.
                this.jsonArray.remove(index);
            } catch (Throwable e) {
            }

        }

        return this;
    }

    public long getLongAt(int index) {
        // No array, a missing index or a value of the wrong type gives 0.
        return getLongAtOrDefault(index, 0);
    }

    public long getLongAtOrDefault(int index, long defval) {

        long result = defval;
        if (this.jsonArray != null) {
            try {
                result = this.jsonArray.getLong(index);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    /**
     * Same index rule as insertAt: negative appends, otherwise the slot is replaced or
     * null-padded.
     */
    public JsonHolder putLongAt(int index, long v) {

        if (this.jsonArray != null) {

            try {

                if (index < 0) {
                    this.jsonArray.put(v);
                } else {
                    this.jsonArray.put(index, v);
                }

            } catch (Throwable e) {
            }

        }
        return this;
    }

    public long getLong(String key) {

        return getLongByKeyOrDefault(key, 0);

    }

    public long getLongByKeyOrDefault(String key, long defval) {

        long result = defval;
        if (this.jsonObject != null) {
            try {
                result = this.jsonObject.getLong(key);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putLong(String key, long v) {
        if (this.jsonObject != null) {

            try {
                this.jsonObject.put(key, v);
            } catch (Throwable e) {
            }

        }
        return this;
    }

    /**
     * Null when there is no array, the index is out of range or the element is not an array; the
     * result wraps the nested JSONArray itself, so changes through it show here.
     */
    public JsonHolder getArrayAt(int index) {

        JsonHolder result = null;
        if (this.jsonArray != null) {
            try {
                result = new JsonHolder(this.jsonArray.getJSONArray(index));
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder getArrayAtOrDefault(int index, String json) {
        JsonHolder result = getArrayAt(index);
        // json is parsed only when the lookup fails, through the string constructor, so a bad
        // fallback still gives {}.
        return result != null ? result : new JsonHolder(json);
    }

    public JsonHolder getObjectAt(int index) {
        JsonHolder result = null;
        if (this.jsonArray != null) {
            try {
                result = new JsonHolder(this.jsonArray.getJSONObject(index));
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder getObjectAtOrDefault(int index, String json) {
        JsonHolder result = getObjectAt(index);
        return result != null ? result : new JsonHolder(json);
    }

    public JsonHolder getObject(String key) {
        JsonHolder result = null;
        if (this.jsonObject != null) {
            try {
                result = new JsonHolder(this.jsonObject.getJSONObject(key));
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder getObjectOrDefault(String key, String json) {
        JsonHolder result = getObject(key);
        return result != null ? result : new JsonHolder(json);
    }

    /**
     * Prefers an object over an array under key; null when the key is missing or holds a
     * primitive. A present object is looked up twice.
     */
    @Nullable
    public JsonHolder getContainer(String key) {
        JsonHolder result = null;

        if (hasObject(key)) {
            result = getObject(key);
        } else if (hasArray(key)) {
            result = getArray(key);
        }

        return result;
    }


    public JsonHolder getArray(String key) {
        JsonHolder result = null;
        if (this.jsonObject != null) {
            try {
                result = new JsonHolder(this.jsonObject.getJSONArray(key));
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder getArrayOrDefault(String key, String json) {
        JsonHolder result = getArray(key);
        return result != null ? result : new JsonHolder(json);
    }

    public boolean hasArray(String key) {
        // Builds and discards a wrapper only to test the type.
        return getArray(key) != null;
    }

    public boolean hasObject(String key) {
        return getObject(key) != null;
    }

    public String getStringAt(int index) {
        return getStringAtOrDefault(index, "");
    }

    /**
     * Android's getString turns JSON null into the text "null", so that text is mapped to "",
     * including a real string "null". Non-string values come back as text, e.g. 5 as "5".
     */
    public String getStringAtOrDefault(int index, String defval) {

        String result = defval;
        if (this.jsonArray != null) {
            try {
                String ret = this.jsonArray.getString(index);
                result = "null".equals(ret) ? "" : ret;

            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putStringAt(int index, String v) {

        if (this.jsonArray != null) {

            try {
                if (index < 0) {
                    this.jsonArray.put(v);
                } else {
                    this.jsonArray.put(index, v);
                }
            } catch (Throwable e) {
            }

        }
        return this;
    }

    public String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defval) {

        String result = defval;
        if (this.jsonObject != null) {
            try {
                String ret = this.jsonObject.getString(key);
                result = "null".equals(ret) ? "" : ret;

            } catch (Throwable t) {
            }
        }

        return result;
    }

    public String getNonEmptyStringAt(int index, String defval) {
        // A null default lets a missing index reach isEmpty, so a missing value, null or "" all
        // yield defval.
        String result = getStringAtOrDefault(index, null);
        if (TextUtils.isEmpty(result)) {
            result = defval;
        }

        return result;
    }

    public String getNonEmptyString(String key, String defval) {
        String result = getStringOrDefault(key, null);
        if (TextUtils.isEmpty(result)) {
            result = defval;
        }

        return result;
    }

    /**
     * Unlike getStringOrDefault, a JSON null stays as "null".
     */
    public String getRawString(String key, String defval) {
        String result = defval;

        if (this.jsonObject != null) {
            try {
                result = this.jsonObject.getString(key);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putString(String key, String v) {
        if (this.jsonObject != null) {

            try {
                this.jsonObject.put(key, v);
            } catch (Throwable e) {
            }

        }
        return this;
    }

    public boolean hasKey(String key) {
        if (this.jsonObject != null) {
            return this.jsonObject.has(key);
        } else {
            return false;
        }
    }

    public boolean hasContent() {
        return this.jsonArray != null || this.jsonObject != null;
    }

    public boolean isJsonArray() {
        return this.jsonArray != null;
    }

    /**
     * Returns null, not an empty iterator, for an array or an empty holder.
     */
    public Iterator<String> keys() {

        if (this.jsonObject != null) {
            return this.jsonObject.keys();

        } else {
            return null;
        }
    }

    public double getDoubleAt(int index) {
        // 0.0f widens to the double 0.0.
        return getDoubleAtOrDefault(index, 0.0f);
    }

    public double getDoubleAtOrDefault(int index, double defval) {

        double result = defval;
        if (this.jsonArray != null) {
            try {
                result = this.jsonArray.getDouble(index);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public double getDouble(String key) {
        return getDoubleOrDefault(key, 0.0f);
    }

    public double getDoubleOrDefault(String key, double defval) {

        double result = defval;
        if (this.jsonObject != null) {
            try {
                result = this.jsonObject.getDouble(key);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putDouble(String key, double v) {
        if (this.jsonObject != null) {

            try {
                this.jsonObject.put(key, v);
            } catch (Throwable e) {
            }

        }
        return this;
    }

    public float getFloatAt(int index) {
        return getFloatAtOrDefault(index, 0.0f);
    }

    public float getFloatAtOrDefault(int index, float defval) {

        float result = defval;
        if (this.jsonArray != null) {
            try {
                // The double is narrowed to float, so precision beyond float is lost.
                result = (float) this.jsonArray.getDouble(index);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public float getFloat(String key) {
        return getFloatOrDefault(key, 0.0f);
    }

    public float getFloatOrDefault(String key, float defval) {

        float result = defval;
        if (this.jsonObject != null) {
            try {
                result = (float) this.jsonObject.getDouble(key);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defval) {

        boolean result = defval;
        if (this.jsonObject != null) {
            try {
                result = this.jsonObject.getBoolean(key);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putBooleanAt(int index, boolean v) {

        if (this.jsonArray != null) {

            try {

                if (index < 0) {
                    this.jsonArray.put(v);
                } else {
                    this.jsonArray.put(index, v);
                }

            } catch (Throwable e) {
            }

        }
        return this;
    }

    public JsonHolder putBoolean(String key, boolean v) {

        if (this.jsonObject != null) {

            try {
                this.jsonObject.put(key, v);
            } catch (Throwable e) {
            }

        }

        return this;
    }

    /**
     * Empty holders are skipped and the key stays unset; when v has both fields its array is
     * stored. The reference is stored, so later changes through v show under key.
     */
    public JsonHolder putObject(String key, JsonHolder v) {
        if (this.jsonObject != null) {

            if ((v.jsonArray != null) || (v.jsonObject != null)) {

                try {


                    if (v.isJsonArray()) {
                        this.jsonObject.put(key, v.jsonArray);
                    } else {
                        this.jsonObject.put(key, v.jsonObject);
                    }

                } catch (Throwable e) {
                }
            }

        }

        return this;
    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int defval) {

        int result = defval;
        if (this.jsonObject != null) {
            try {
                result = this.jsonObject.getInt(key);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putInt(String key, int v) {
        if (this.jsonObject != null) {

            try {
                this.jsonObject.put(key, v);
            } catch (Throwable e) {
            }

        }
        return this;
    }

    public int getIntAt(int index) {
        return getIntAtOrDefault(index, 0);
    }

    public int getIntAtOrDefault(int index, int defval) {

        int result = defval;
        if (this.jsonArray != null) {
            try {
                result = this.jsonArray.getInt(index);
            } catch (Throwable t) {
            }
        }

        return result;
    }

    public JsonHolder putIntAt(int index, int v) {

        if (this.jsonArray != null) {

            try {

                if (index < 0) {
                    this.jsonArray.put(v);
                } else {
                    this.jsonArray.put(index, v);
                }

            } catch (Throwable e) {
            }

        }
        return this;
    }

    public JsonHolder putValue(String key, Object v) {
        if (this.jsonObject != null) {

            try {
                this.jsonObject.put(key, v);
            } catch (Throwable e) {
            }

        }
        return this;
    }

    public JsonHolder putValueAt(int index, Object v) {

        if (this.jsonArray != null) {

            try {
                if (index < 0) {
                    this.jsonArray.put(v);
                } else {
                    this.jsonArray.put(index, v);
                }
            } catch (Throwable e) {
            }

        }
        return this;
    }

    /**
     * Prefers the array, as saveToFile does. Returns true even for an empty holder that writes
     * nothing, and neither flushes nor closes os.
     */
    public boolean writeTo(OutputStream os) {

        try {
            if (this.jsonArray != null) {
                byte[] buff = this.jsonArray.toString().getBytes();
                os.write(buff);

            } else {
                if (this.jsonObject != null) {
                    byte[] buff = this.jsonObject.toString().getBytes();
                    os.write(buff);

                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Reads to the end of this object's data, and leaves the stream open for the objects after it.
     * Unlike the string constructor, unparsable data throws an IOException instead of falling back
     * to "{}".
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        char[] inputBuffer = new char[0x100];
        String data = "";

        int charRead = 0;
        while ((charRead = reader.read(inputBuffer)) != -1) {
            data += new String(inputBuffer, 0, charRead);
        }

        // Same object-then-array order as the string constructor.
        try {
            this.jsonObject = new JSONObject(data);
        } catch (Throwable t) {
            try {
                this.jsonArray = new JSONArray(data);
            } catch (Throwable eOuter) {
                throw new IOException(eOuter.toString());
            }
        }


    }

    /**
     * Writes the object in preference to the array and writes nothing when empty. Bytes use the
     * default charset, while readObject decodes UTF-8.
     */
    private void writeObject(ObjectOutputStream os) throws IOException {
        if (this.jsonObject != null) {
            byte[] buff = this.jsonObject.toString().getBytes();
            os.write(buff);

        } else {
            if (this.jsonArray != null) {
                byte[] buff = this.jsonArray.toString().getBytes();
                os.write(buff);

            }
        }

    }

    public JsonHolder removeKey(String key) {
        if (this.jsonObject != null) {

            try {
                this.jsonObject.remove(key);
            } catch (Throwable e) {
            }

        }
        return this;
    }

    /**
     * Converts through toString(); a conversion failure prints a stack trace and returns null.
     */
    public <T> T toBeanType(Type type){
        try {
            return new Gson().fromJson(toString(),type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T toBean(Class<T> tClass){

        try {
            return new Gson().fromJson(toString(),tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces {"error": error}.
     */
    public static JsonHolder newError(String error) {

        JsonHolder jh = new JsonHolder("{}");
        jh.putString("error", error);

        return jh;
    }

    /**
     * Nests the given holder under "error"; an empty holder leaves {} because putObject skips it.
     */
    public static JsonHolder wrapError(JsonHolder error) {

        JsonHolder jh = new JsonHolder("{}");
        jh.putObject("error", error);

        return jh;
    }
}
