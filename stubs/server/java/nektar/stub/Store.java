/*
 * Stand-in for the Nektar API server's database (outside code): every top-level array of
 * stubs/server/data.json is a collection of JSON rows held in memory; the other top-level values are
 * settings. Rows are matched on a key's string form.
 */
package nektar.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

final class Store
{
	private final JsonObject root;

	Store(Path file) throws Exception
	{
		root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	static String str(JsonElement e)
	{
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String str(JsonObject o, String key)
	{
		return str(o.get(key));
	}

	synchronized JsonElement setting(String key)
	{
		return root.get(key);
	}

	synchronized JsonArray all(String coll)
	{
		if (!root.has(coll)) root.add(coll, new JsonArray());
		return root.getAsJsonArray(coll);
	}

	synchronized List<JsonObject> where(String coll, Predicate<JsonObject> test)
	{
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : all(coll))
		{
			if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
		}
		return out;
	}

	List<JsonObject> where(String coll, String key, Object value)
	{
		return where(coll, o -> str(o, key).equalsIgnoreCase(String.valueOf(value)));
	}

	JsonObject one(String coll, String key, Object value)
	{
		List<JsonObject> l = where(coll, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	synchronized JsonObject add(String coll, JsonObject row)
	{
		all(coll).add(row);
		return row;
	}

	synchronized int remove(String coll, Predicate<JsonObject> test)
	{
		int n = 0;
		for (Iterator<JsonElement> it = all(coll).iterator(); it.hasNext(); )
		{
			if (test.test(it.next().getAsJsonObject())) { it.remove(); n++; }
		}
		return n;
	}

	int remove(String coll, String key, Object value)
	{
		return remove(coll, o -> str(o, key).equalsIgnoreCase(String.valueOf(value)));
	}

	/** The next whole-number id for a collection's key: one above the largest present (ids start at 1). */
	synchronized int nextId(String coll, String key)
	{
		int max = 0;
		for (JsonElement e : all(coll))
		{
			try { max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key))); } catch (NumberFormatException ignored) { }
		}
		return max + 1;
	}
}
