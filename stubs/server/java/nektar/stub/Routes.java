/*
 * Stand-in for the Nektar REST API's endpoints (outside code): one handler per route resource name of the
 * app's strings.xml, each computing its answer from the request and the in-memory Store. Answers use the
 * NektarResult envelope (logical errors are HTTP 200 with Success:false); login answers an OAuth-style token.
 */
package nektar.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static nektar.stub.Store.str;

final class Routes
{
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final long EXPIRES_IN = 604800;

	interface Handler { Object handle(ApiServer.Req r) throws Exception; }

	private final Store db;
	private final Map<String, String> formats;
	private final Map<String, Handler> table = new HashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Set<String> open = Set.of("authenticate_user_post_beta", "validate_app_version_get_beta",
			"check_minimum_requirement_get_beta", "get_avatar_for_user_id_get_beta", "get_asset_type_icon_by_asset_id_post_beta",
			"get_asset_avatar_image_get_beta", "get_image_get_beta");

	Handler handler(String method, String name) { return table.get(method + " " + name); }
	boolean isPublic(String name) { return open.contains(name); }
	JsonObject userForToken(String token) { String u = token == null ? null : tokens.get(token); return u == null ? null : db.one("users", "UserName", u); }

	private void on(String method, String name, Handler h) { table.put(method + " " + name, h); }

	// ---- envelope and small helpers ----

	/** A JSON object from key, value pairs (values go through Gson; JSON values are kept). */
	static JsonObject obj(Object... kv)
	{
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static JsonObject ok(Object value) { return obj("Success", true, "Message", "Success", "Value", value, "Title", JsonNull.INSTANCE, "ReturnCode", 0); }
	static JsonObject fail(String message) { return obj("Success", false, "Message", message, "Value", "", "Title", JsonNull.INSTANCE, "ReturnCode", 1); }
	static JsonObject message(String m) { return obj("Message", m); }

	private static JsonArray arr(List<JsonObject> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

	private static String fmt(Date d, TimeZone tz) { SimpleDateFormat f = new SimpleDateFormat("M/dd/yyyy hh:mm:ss aa", Locale.ENGLISH); f.setTimeZone(tz); return f.format(d); }
	static String now() { return fmt(new Date(), TimeZone.getDefault()); }

	/** Reads the app's date forms (12 h or 24 h, with or without seconds); null when none fits. */
	static Date date(String s, TimeZone tz)
	{
		for (String p : new String[] {"M/d/yyyy h:mm:ss a", "M/d/yyyy H:mm:ss", "M/d/yyyy h:mm a", "M/d/yyyy H:mm", "M/d/yyyy"})
		{
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
			f.setTimeZone(tz);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s.trim(), pos);
			if (d != null && pos.getIndex() == s.trim().length()) return d;
		}
		return null;
	}

	private static boolean since(JsonObject row, String key, String since)
	{
		Date d = date(str(row, key), TimeZone.getDefault()), s = date(since, TimeZone.getDefault());
		return s == null || d == null || !d.before(s);
	}

	private static String urlDecode(String s) { try { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (Exception e) { return s; } }

	private static int uid(JsonObject user) { return user.get("UserID").getAsInt(); }
	private static String displayName(JsonObject u) { return u == null ? "" : (str(u, "FirstName") + " " + str(u, "LastName")).trim(); }

	private JsonObject userById(Object id) { return db.one("users", "UserID", id); }

	private static JsonObject publicUser(JsonObject u)
	{
		JsonObject o = u.deepCopy();
		for (String k : new String[] {"Password", "TwoFactorCode", "EgnytePassword", "Avatar", "Favourites"}) o.remove(k);
		return o;
	}

	private static void copy(JsonObject from, JsonObject to, String... keys)
	{
		for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
	}

	private static JsonElement num(String s) { try { return new JsonPrimitive(Long.parseLong(s)); } catch (NumberFormatException e) { return new JsonPrimitive(s); } }

	// ---- assets ----

	private JsonObject asset(String id) { return db.one("assets", "AssetID", id); }
	private JsonObject assetByNumber(String n) { return db.one("assets", "AssetNumber", n); }
	private JsonObject assetDef(Object id) { return db.one("assetDefs", "AssetDefID", id); }

	private static List<JsonObject> defElements(JsonObject def)
	{
		List<JsonObject> l = new ArrayList<>();
		if (def != null && def.has("Sections")) for (JsonElement s : def.getAsJsonArray("Sections"))
			for (JsonElement e : s.getAsJsonObject().getAsJsonArray("Elements")) l.add(e.getAsJsonObject());
		return l;
	}

	private static String value(JsonObject row, Object elementDefId)
	{
		if (row.has("ElementValues")) for (JsonElement e : row.getAsJsonArray("ElementValues"))
			if (str(e.getAsJsonObject(), "ElementDefID").equals(String.valueOf(elementDefId))) return str(e.getAsJsonObject(), "Value");
		return "";
	}

	private static void setValue(JsonObject row, String elementDefId, JsonElement v)
	{
		if (!row.has("ElementValues")) row.add("ElementValues", new JsonArray());
		for (JsonElement e : row.getAsJsonArray("ElementValues"))
			if (str(e.getAsJsonObject(), "ElementDefID").equals(elementDefId)) { e.getAsJsonObject().add("Value", v); return; }
		row.getAsJsonArray("ElementValues").add(obj("ElementDefID", num(elementDefId), "Value", v));
	}

	/** The identifier is computed from the elements marked IsPartOfIdentifier, else the asset number. */
	private String identifier(JsonObject a)
	{
		String id = defElements(assetDef(str(a, "AssetDefID"))).stream().filter(e -> e.has("IsPartOfIdentifier") && e.get("IsPartOfIdentifier").getAsBoolean())
				.sorted(Comparator.comparingInt(e -> e.get("IdentifierOrder").getAsInt())).map(e -> value(a, str(e, "ElementDefID")))
				.filter(v -> !v.isEmpty()).collect(Collectors.joining(" - "));
		return id.isEmpty() ? str(a, "AssetNumber") : id;
	}

	private JsonObject assetView(JsonObject a)
	{
		JsonObject o = a.deepCopy();
		JsonObject def = assetDef(str(a, "AssetDefID"));
		if (def != null) copy(def, o, "AssetClass", "AssetType", "AssetSubType");
		o.addProperty("AssetIdentifier", identifier(a));
		return o;
	}

	private int existence(JsonObject a) { return a == null ? 1 : !a.get("IsActive").getAsBoolean() ? 4 : 2; }

	private JsonObject existenceOf(String number, boolean taskDefs)
	{
		JsonObject a = assetByNumber(number), o = obj("Existence", existence(a), "AssetID", a == null ? "" : str(a, "AssetID"), "AssetNumber", number);
		// The app reads the list on every path (PreloadedItem takes a non-null array); empty when not asked for.
		JsonArray ids = new JsonArray();
		if (taskDefs && a != null)
			for (JsonObject d : db.where("taskDefs", t -> t.get("ActiveFlag").getAsBoolean())) ids.add(d.get("TaskDefID"));
		o.add("ValidTaskDefIDs", ids);
		return o;
	}

	private static double[] point(String wkt)
	{
		java.util.regex.Matcher m = Pattern.compile("POINT\\s*\\(\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)").matcher(wkt == null ? "" : wkt);
		return m.find() ? new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1))} : null;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private Object search(ApiServer.Req r)
	{
		String q = r.q("searchString").toLowerCase(Locale.ROOT);
		boolean inactive = Boolean.parseBoolean(r.q("includeInactive"));
		double lat = r.query.containsKey("currentLatitude") ? Double.parseDouble(r.q("currentLatitude")) : 0, lon = r.query.containsKey("currentLongitude") ? Double.parseDouble(r.q("currentLongitude")) : 0;
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject a : db.where("assets", x -> inactive || x.get("IsActive").getAsBoolean()))
		{
			List<String> texts = new ArrayList<>(List.of(str(a, "AssetNumber"), identifier(a)));
			for (JsonElement e : a.getAsJsonArray("ElementValues")) texts.add(str(e.getAsJsonObject(), "Value"));
			List<String> found = texts.stream().filter(t -> !q.isEmpty() && t.toLowerCase(Locale.ROOT).contains(q)).distinct().collect(Collectors.toList());
			if (!q.isEmpty() && found.isEmpty()) continue;
			double[] p = point(str(a, "Spatial"));
			double d = p == null ? -1 : km(lat, lon, p[0], p[1]);
			JsonObject info = obj("Identifier", identifier(a));
			copy(a, info, "AssetID", "CreatedDate", "LastModified", "AssetNumber", "Spatial", "AssetDefID", "ProjectID");
			hits.add(obj("AssetInfo", info, "AssetID", a.get("AssetID"), "Distance", d, "DistanceString", d < 0 ? "" : String.format(Locale.ENGLISH, "%.2f km", d),
					"SearchOccurrences", found.size(), "Query", r.q("searchString"),
					"OccurrenceString", found.stream().map(t -> t.replaceAll("(?i)(" + Pattern.quote(q) + ")", "<b>$1</b>")).collect(Collectors.joining("<br/>"))));
		}
		Comparator<JsonObject> by = r.q("sortType").equalsIgnoreCase("Distance") || r.q("sortType").isEmpty()
				? Comparator.comparingDouble(h -> h.get("Distance").getAsDouble())
				: Comparator.comparing(h -> str(h.getAsJsonObject("AssetInfo"), "Identifier"));
		hits.sort(r.q("sortOrder").equalsIgnoreCase("Descending") ? by.reversed() : by);
		return ok(arr(hits));
	}

	private Object createAsset(ApiServer.Req r, String number, JsonArray values, String spatial, long projectId)
	{
		if (number.isEmpty() || assetByNumber(number) != null) return fail("An asset with the number " + number + " already exists.");
		JsonObject b = r.obj(), a = obj("AssetID", UUID.randomUUID().toString(), "AssetNumber", number, "AssetDefID", b.has("AssetDefID") ? b.get("AssetDefID") : -1,
				"ClientID", r.user.get("ClientID"), "CreatedBy", r.user.get("UserID"), "CreatedDate", b.has("CreatedDate") ? str(b, "CreatedDate") : now(),
				"LastModified", now(), "Spatial", spatial, "ProjectID", projectId, "IsActive", true, "ElementValues", new JsonArray());
		for (JsonElement e : values) setValue(a, str(e.getAsJsonObject(), "ElementDefID"), e.getAsJsonObject().get("Value"));
		db.add("assets", a);
		return ok(str(a, "AssetID"));
	}

	private Object cloneAsset(ApiServer.Req r)
	{
		JsonObject from = asset(r.arg(0)), b = r.obj();
		if (from == null) return fail("The original asset was not found.");
		String number = str(b, "NewAssetNumber");
		if (number.isEmpty() || assetByNumber(number) != null) return fail("An asset with the number " + number + " already exists.");
		JsonObject a = from.deepCopy();
		String id = UUID.randomUUID().toString();
		a.addProperty("AssetID", id);
		a.addProperty("AssetNumber", number);
		a.addProperty("CreatedDate", now());
		a.addProperty("LastModified", now());
		if (b.has("UseNewLocation") && b.get("UseNewLocation").getAsBoolean()) a.add("Spatial", b.get("Spatial"));
		db.add("assets", a);
		if (str(b, "ClonePics").equals("true")) for (JsonObject p : db.where("photos", "AssetID", from.get("AssetID").getAsString()))
		{ JsonObject c = p.deepCopy(); c.addProperty("ImageID", db.nextId("photos", "ImageID")); c.addProperty("AssetID", id); db.add("photos", c); }
		if (str(b, "CloneTasks").equals("true")) for (JsonObject t : db.where("tasks", "AssetID", from.get("AssetID").getAsString()))
		{ JsonObject c = t.deepCopy(); c.addProperty("TaskID", String.valueOf(db.nextId("tasks", "TaskID"))); c.addProperty("AssetID", id); db.add("tasks", c); }
		return ok(id);
	}

	private Object updateAsset(String id, java.util.function.Consumer<JsonObject> change)
	{
		JsonObject a = asset(id);
		if (a == null) return fail("Asset not found.");
		change.accept(a);
		a.addProperty("LastModified", now());
		return ok(true);
	}

	// ---- tasks ----

	private JsonObject taskDef(Object id) { return db.one("taskDefs", "TaskDefID", id); }

	private JsonObject taskView(JsonObject t)
	{
		JsonObject o = t.deepCopy(), def = taskDef(str(t, "TaskDefID")), a = asset(str(t, "AssetID")), u = userById(str(t, "UserID"));
		if (def != null) copy(def, o, "TaskName", "OperationName", "TaskDescription");
		if (a != null) { o.add("AssetNumber", a.get("AssetNumber")); o.addProperty("AssetIdentifier", identifier(a)); }
		o.addProperty("UserName", u == null ? "" : str(u, "UserName"));
		return o;
	}

	private List<JsonObject> tasksOf(String assetId, String defId)
	{
		return db.where("tasks", t -> str(t, "AssetID").equalsIgnoreCase(assetId) && (defId == null || str(t, "TaskDefID").equals(defId)))
				.stream().map(this::taskView).collect(Collectors.toList());
	}

	private Object headerCounts(ApiServer.Req r)
	{
		Map<String, JsonObject> byDef = new LinkedHashMap<>();
		for (JsonObject t : tasksOf(r.arg(0), null))
		{
			JsonObject h = byDef.computeIfAbsent(str(t, "TaskDefID"), k -> { JsonObject n = t.deepCopy(); n.remove("ElementValues"); n.addProperty("Count", 0); return n; });
			h.addProperty("Count", h.get("Count").getAsInt() + 1);
			if (!since(h, "CreatedDate", str(t, "CreatedDate"))) { h.add("CreatedDate", t.get("CreatedDate")); h.add("UserName", t.get("UserName")); h.add("TaskID", t.get("TaskID")); }
		}
		for (JsonObject h : byDef.values()) { h.remove("LastModified"); h.add("LastOccurrence", h.remove("CreatedDate")); }
		return ok(arr(new ArrayList<>(byDef.values())));
	}

	private Object insertTask(ApiServer.Req r)
	{
		JsonObject b = r.obj(), t = b.getAsJsonObject("Task");
		if (t == null || taskDef(str(t, "TaskDefID")) == null) return fail("The task definition does not exist.");
		List<String> assetIds = new ArrayList<>();
		if (b.has("AssetIDs")) for (JsonElement e : b.getAsJsonArray("AssetIDs")) assetIds.add(e.getAsString());
		else if (t.has("AssetID")) assetIds.add(str(t, "AssetID"));
		if (assetIds.isEmpty()) return fail("No asset was given for the task.");
		for (String id : assetIds) if (asset(id) == null) return fail("The asset " + id + " does not exist.");
		String first = null;
		for (String id : assetIds)
		{
			JsonObject n = t.deepCopy();
			n.addProperty("TaskID", String.valueOf(db.nextId("tasks", "TaskID")));
			n.addProperty("AssetID", id);
			n.add("UserID", r.user.get("UserID"));
			n.addProperty("LastModified", now());
			copy(b, n, "NotificationContacts", "NotificationComments");
			db.add("tasks", n);
			if (first == null) first = str(n, "TaskID");
		}
		return ok(first);
	}

	private Object updateTask(String id, JsonObject b)
	{
		JsonObject t = db.one("tasks", "TaskID", id);
		if (t == null) return fail("Task not found.");
		if (b.has("ElementValues")) for (JsonElement e : b.getAsJsonArray("ElementValues"))
			setValue(t, str(e.getAsJsonObject(), "ElementDefID"), new JsonPrimitive(urlDecode(str(e.getAsJsonObject(), "Value"))));
		if (b.has("Latitude")) { t.addProperty("Latitude", Double.parseDouble(str(b, "Latitude"))); t.addProperty("Longitude", Double.parseDouble(str(b, "Longitude"))); }
		t.addProperty("LastModified", now());
		return ok(true);
	}

	private static JsonObject occurrence(JsonObject t)
	{
		JsonObject o = obj();
		copy(t, o, "CreatedDate", "TaskID", "AssetID", "Longitude", "Latitude", "UserName", "UserID", "TaskDefID", "TaskName", "OperationName", "AssetNumber");
		return o;
	}

	// ---- work orders ----

	private JsonObject workOrder(String id) { return db.one("workOrders", "WorkOrderID", id); }

	private boolean overdue(JsonObject wo)
	{
		Date due = date(str(wo, "DueDate"), TimeZone.getDefault());
		return due != null && due.before(new Date()) && !str(wo, "Status").equals("Completed");
	}

	private List<JsonObject> lineItems(String wo)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject li : db.where("lineItems", "WorkOrderID", wo))
		{
			JsonObject o = li.deepCopy();
			o.add("StatusDef", db.one("lineItemStatusDefs", "StatusDefID", str(li, "StatusDefID")));
			o.addProperty("NumberOfComments", db.where("comments", c -> str(c, "LineItemID").equals(str(li, "LineItemID"))).size());
			l.add(o);
		}
		return l;
	}

	private List<JsonObject> assignees(String wo)
	{
		List<JsonObject> l = new ArrayList<>();
		JsonObject w = workOrder(wo);
		if (w != null) for (JsonElement e : w.getAsJsonArray("AssignedUsers"))
		{
			JsonObject o = e.getAsJsonObject().deepCopy(), u = userById(str(o, "UserID"));
			o.addProperty("WorkOrderID", wo);
			o.addProperty("UserName", u == null ? "" : str(u, "UserName"));
			o.addProperty("UserDisplayName", displayName(u));
			l.add(o);
		}
		return l;
	}

	private JsonObject workOrderView(JsonObject w, JsonObject user)
	{
		JsonObject o = w.deepCopy(), a = asset(str(w, "AssetID")), by = userById(str(w, "CreatedByUserID"));
		if (a != null) { o.add("AssetNumber", a.get("AssetNumber")); o.addProperty("AssetIdentifier", identifier(a)); }
		o.addProperty("CreatedByUserName", by == null ? "" : str(by, "UserName"));
		o.add("AssignedUsers", arr(assignees(str(w, "WorkOrderID"))));
		// The app's WorkOrder holds these four as plain strings: they are sent as JSON text.
		o.addProperty("LineItems", arr(lineItems(str(w, "WorkOrderID"))).toString());
		o.addProperty("CustomFieldValues", arr(db.where("customFields", "WorkOrderID", str(w, "WorkOrderID"))).toString());
		o.addProperty("ReferencedTaskIDs", w.get("ReferencedTaskIDs").toString());
		o.addProperty("FollowingUsers", w.get("FollowingUsers").toString());
		o.addProperty("ReferencedTaskCount", w.getAsJsonArray("ReferencedTaskIDs").size());
		o.addProperty("IsOverdue", overdue(w));
		o.addProperty("HasPermission", str(w, "ClientID").equals(str(user, "ClientID")));
		return o;
	}

	private boolean assignedTo(JsonObject wo, JsonObject user)
	{
		for (JsonElement e : wo.getAsJsonArray("AssignedUsers")) if (str(e.getAsJsonObject(), "UserID").equals(str(user, "UserID"))) return true;
		return false;
	}

	private Object lineItemTaskDefs(String wo, String li)
	{
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : db.where("lineItemTaskDefs", x -> str(x, "WorkOrderID").equals(wo) && str(x, "LineItemID").equals(li)))
		{
			JsonObject o = d.deepCopy(), def = taskDef(str(d, "TaskDefID"));
			if (def != null) { o.add("TaskName", def.get("TaskName")); o.add("OperationName", def.get("OperationName")); }
			JsonArray assets = new JsonArray();
			for (JsonElement id : d.getAsJsonArray("AssetIDs"))
			{
				JsonObject a = asset(id.getAsString());
				if (a != null) assets.add(obj("AssetID", a.get("AssetID"), "WorkOrderTaskDefID", d.get("WorkOrderTaskDefID"), "AssetNumber", a.get("AssetNumber"), "AssetIdentifier", identifier(a)));
			}
			o.remove("AssetIDs");
			o.add("Assets", assets);
			List<JsonObject> done = db.where("tasks", t -> str(t, "WorkOrderID").equals(wo) && str(t, "WorkOrderLineItemID").equals(li) && str(t, "TaskDefID").equals(str(d, "TaskDefID")))
					.stream().map(this::taskView).collect(Collectors.toList());
			obj("TaskInstances", arr(done), "TaskCount", done.size(), "IsComplete", !done.isEmpty(), "HasViewPermission", true, "HasCreatePermission", true)
					.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
			l.add(o);
		}
		return ok(arr(l));
	}

	private Object addComment(ApiServer.Req r, String wo, String li, String text)
	{
		if (workOrder(wo) == null) return fail("Work order not found.");
		if (text.isEmpty()) return fail("The comment is empty.");
		int id = db.nextId("comments", "CommentID");
		JsonObject c = db.add("comments", obj("CommentID", id, "WorkOrderID", num(wo), "UserID", r.user.get("UserID"), "UserDisplayName", displayName(r.user), "CommentText", text, "DateTime", now()));
		if (li != null) { c.add("LineItemID", num(li)); c.addProperty("LineItemCommentID", id); }
		return ok(id);
	}

	private String storeImage(String type, String base64)
	{
		int id = db.nextId("images", "ImageID");
		db.add("images", obj("ImageID", id, "Type", type.toLowerCase(Locale.ROOT), "Data", base64));
		return String.valueOf(id);
	}

	private Object imageComment(ApiServer.Req r, String wo, String li)
	{
		String b64 = str(r.obj(), "UploadedImageBase64");
		if (b64.isEmpty()) return fail("No image was sent.");
		return addComment(r, wo, li, "<COMMENT_IMAGE TYPE=\"comment\" ID=\"" + storeImage("comment", b64) + "\" />");
	}

	// ---- messages ----

	private JsonObject messageView(JsonObject m)
	{
		JsonObject o = m.deepCopy(), to = userById(str(m, "ToUserID")), from = userById(str(m, "FromUserID"));
		o.addProperty("ToUserName", to == null ? "" : str(to, "UserName"));
		o.addProperty("ToUserDisplayName", displayName(to));
		if (from != null) { o.add("FromUserName", from.get("UserName")); o.addProperty("FromUserDisplayName", displayName(from)); }
		return o;
	}

	private List<JsonObject> myMessages(JsonObject user)
	{
		return db.where("messages", m -> str(m, "ToUserID").equals(str(user, "UserID")));
	}

	/** OldFolderID is a number for the app; the main folder (blank FolderID) is kept as -1. */
	private static void keepFolder(JsonObject m) { m.add("OldFolderID", str(m, "FolderID").isEmpty() ? new JsonPrimitive(-1) : num(str(m, "FolderID"))); }

	private Object changeMessage(ApiServer.Req r, java.util.function.Consumer<JsonObject> change)
	{
		JsonObject m = db.one("messages", "MessageID", r.arg(0));
		if (m == null || !str(m, "ToUserID").equals(str(r.user, "UserID"))) return fail("Message not found.");
		change.accept(m);
		m.addProperty("LastModified", now());
		return ok(true);
	}

	// ---- images ----

	/** A small solid-colour PNG, the colour taken from the seed. */
	static byte[] png(int w, int h, int rgb)
	{
		try
		{
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) { raw.write(0); for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); } }
			Deflater z = new Deflater();
			z.setInput(raw.toByteArray());
			z.finish();
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		}
		catch (Exception e) { throw new IllegalStateException(e); }
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private Object image(ApiServer.Req r, String seed, String base64)
	{
		if (userForToken(r.q("accessToken")) == null) return new ApiServer.Status(401, message("Authorization has been denied for this request."));
		if (base64 != null && !base64.isEmpty()) return new ApiServer.Bin(Base64.getDecoder().decode(base64), "image/png");
		int w = r.query.containsKey("width") ? Integer.parseInt(r.q("width")) : 0, h = r.query.containsKey("height") ? Integer.parseInt(r.q("height")) : 0;
		return new ApiServer.Bin(png(w <= 0 ? 64 : Math.min(w, 256), h <= 0 ? 64 : Math.min(h, 256), seed.hashCode() & 0xFFFFFF), "image/png");
	}

	/** The image URL the app loads for a stored image, with the caller's token in it. */
	private String imageUrl(ApiServer.Req r, String type, Object id)
	{
		return "https://" + r.host + "/" + String.format(formats.get("get_image_get_beta"), type, id, r.token, "0", "0", "true", "true");
	}

	Object preview(ApiServer.Req r)
	{
		String name = r.q("serverFileName");
		for (JsonObject f : db.where("files", x -> true))
			if ((str(f, "FileID") + str(f, "FileType")).equals(name)) return new ApiServer.Bin(str(f, "Content").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
		return new ApiServer.Status(404, message("No file " + name));
	}

	private JsonObject fileView(ApiServer.Req r, JsonObject f)
	{
		JsonObject o = f.deepCopy();
		o.remove("Content");
		o.addProperty("FileURL", "https://" + r.host + "/MobileServices/Preview.aspx?serverFileName=" + str(f, "FileID") + str(f, "FileType"));
		return o;
	}

	private Object folder(ApiServer.Req r)
	{
		// The second argument is the open folder's id, blank for the top, whose items have the asset's id as their folder (FilesViewFragment).
		String id = r.arg(0), folder = r.arg(1).isEmpty() ? id : r.arg(1);
		if (asset(id) == null) return fail("Asset not found.");
		return ok(obj("Folders", arr(db.where("folders", f -> str(f, "AssetID").equalsIgnoreCase(id) && str(f, "ParentFolderID").equals(folder))),
				"Files", arr(db.where("files", f -> str(f, "AssetID").equalsIgnoreCase(id) && str(f, "FolderID").equals(folder)).stream().map(f -> fileView(r, f)).collect(Collectors.toList()))));
	}

	// ---- login ----

	private Object login(ApiServer.Req r)
	{
		JsonObject u = db.one("users", "UserName", r.form.getOrDefault("username", ""));
		if (!"password".equals(r.form.get("grant_type"))) return authError("unsupported_grant_type", "The grant type is not supported.");
		if (u == null || !str(u, "Password").equals(r.form.get("password"))) return authError("invalid_grant", "The user name or password is incorrect.");
		if (u.has("TwoFactorCode"))
		{
			String code = r.form.getOrDefault("2fa_code", "");
			if (str(u, "MobilePhone").isEmpty()) return authError("2fa_phone", "A mobile phone number is needed for two-factor authentication.");
			if (code.isEmpty()) return authError("2fa", "Enter the verification code sent to your phone.");
			if (!code.equals(str(u, "TwoFactorCode"))) return authError("2fa", "The verification code is incorrect.");
		}
		JsonObject client = db.one("clients", "ClientID", str(u, "ClientID"));
		if (r.form.containsKey("emclid") && u.get("IsNektarAdmin").getAsBoolean()) client = db.one("clients", "ClientID", r.form.get("emclid"));
		String token = UUID.randomUUID().toString().replace("-", "");
		// Each token stays in this in-memory map until the server stops, because nothing here
		// removes or times one out. The login answer still gives expires_in as 604800 seconds
		// (seven days), and in OAuth 2.0 that field states how long the token lives.
		tokens.put(token, str(u, "UserName"));
		return obj("access_token", token, "token_type", "bearer", "expires_in", EXPIRES_IN, "application_token", UUID.randomUUID().toString().replace("-", ""),
				"userName", u.get("UserName"), "userDisplayName", displayName(u), "clientName", client.get("ClientName"), "clientID", client.get("ClientID"),
				"databaseID", client.get("DatabaseID"), "isNektarAdmin", u.get("IsNektarAdmin"));
	}

	private static ApiServer.Status authError(String error, String description) { return new ApiServer.Status(400, obj("error", error, "error_description", description)); }

	private static int[] version(String v)
	{
		String[] p = v.split("\\.");
		int[] n = new int[3];
		for (int i = 0; i < 3 && i < p.length; i++) try { n[i] = Integer.parseInt(p[i].trim()); } catch (NumberFormatException ignored) { }
		return n;
	}

	private static int compare(String a, String b) { return java.util.Arrays.compare(version(a), version(b)); }

	private List<JsonObject> mine(String coll, JsonObject user)
	{
		return db.where(coll, o -> !o.has("ClientID") || str(o, "ClientID").equals(str(user, "ClientID")));
	}

	Routes(Store db, Map<String, String> formats)
	{
		this.db = db;
		this.formats = formats;

		// 5.1 login and session
		on("POST", "authenticate_user_post_beta", this::login);
		on("GET", "validate_app_version_get_beta", r -> {
			JsonObject app = db.setting("app").getAsJsonObject();
			String have = r.q("appVersion");
			return ok(obj("AppVersionStatus", compare(have, str(app, "MinimumVersion")) < 0 ? "Invalid" : compare(have, str(app, "CurrentVersion")) < 0 ? "OutOfDate" : "Valid",
					"Title", "Nektar " + str(app, "CurrentVersion"), "Message", "Version " + have + " checked against " + str(app, "CurrentVersion") + ".", "Link", app.get("Link")));
		});
		on("GET", "check_minimum_requirement_get_beta", r -> ok(db.setting("app")));
		on("POST", "notify_server_of_device_post_beta", r -> {
			JsonObject b = r.obj();
			if (str(b, "UDID").isEmpty()) return fail("No device id was sent.");
			db.remove("devices", "UDID", str(b, "UDID"));
			b.addProperty("DeviceName", urlDecode(str(b, "DeviceName")));
			db.add("devices", b);
			return ok(true);
		});
		on("GET", "get_user_modules_endpoint", r -> ok(r.user.has("Modules") ? r.user.get("Modules") : new JsonArray()));

		// 5.2 users and clients
		on("GET", "fetch_user_id_for_username_get_beta", r -> {
			JsonObject u = db.one("users", "UserName", r.arg(0));
			return u == null ? fail("No user named " + r.arg(0) + ".") : ok(u.get("UserID"));
		});
		on("GET", "fetch_user_get_beta", r -> {
			JsonObject u = userById(r.arg(0));
			return u == null ? fail("User not found.") : ok(publicUser(u));
		});
		on("GET", "fetch_client_details_get_beta", r -> {
			JsonObject c = db.one("clients", "ClientID", r.arg(0));
			return c == null ? fail("Client not found.") : ok(c);
		});
		on("GET", "fetch_client_settings_get_beta", r -> {
			JsonObject s = db.one("clientSettings", "ClientID", r.arg(0));
			return s == null ? fail("Client settings not found.") : ok(s);
		});
		on("GET", "fetch_client_emulation_details_get_beta", r -> r.user.get("IsNektarAdmin").getAsBoolean() ? ok(db.all("clients")) : fail("Only Nektar administrators may emulate a client."));
		on("PUT", "update_avatar_for_user_id_put_beta", r -> {
			JsonObject u = userById(r.arg(0));
			if (u == null || str(r.obj(), "Avatar").isEmpty()) return fail("No avatar was stored.");
			u.addProperty("Avatar", str(r.obj(), "Avatar"));
			u.addProperty("AvatarID", db.nextId("images", "ImageID"));
			return ok(true);
		});
		on("PUT", "update_details_for_user_id_put_beta", r -> {
			JsonObject u = userById(r.arg(0));
			if (u == null) return fail("User not found.");
			copy(r.obj(), u, "FirstName", "LastName", "Email", "PhoneNumber", "Address", "City", "ProvState", "Country");
			u.addProperty("LastModified", now());
			return ok(true);
		});
		on("PUT", "update_password_for_user_id_put_beta", r -> {
			JsonObject u = userById(r.arg(0)), b = r.obj();
			if (u == null || !str(u, "Password").equals(str(b, "CurrentPassword"))) return fail("The current password is incorrect.");
			JsonObject s = db.one("clientSettings", "ClientID", str(u, "ClientID"));
			if (str(b, "NewPassword").length() < (s == null ? 1 : s.get("PasswordMinLength").getAsInt())) return fail("The new password is too short.");
			u.addProperty("Password", str(b, "NewPassword"));
			return ok(true);
		});
		on("GET", "get_egnyte_user_creds_get_beta", r -> {
			return ok(obj("Username", str(r.user, "EgnyteUsername"), "HasValidUserCredentials", !str(r.user, "EgnytePassword").isEmpty()));
		});
		on("PUT", "verify_update_egnyte_user_creds_put_beta", r -> {
			JsonObject b = r.obj();
			if (str(b, "Username").isEmpty() || str(b, "Password").isEmpty()) return fail("The Egnyte user name and password are needed.");
			r.user.add("EgnyteUsername", b.get("Username"));
			r.user.add("EgnytePassword", b.get("Password"));
			return ok(true);
		});

		// 5.3 permissions, 5.4 definition sync
		on("GET", "fetch_mobile_permissions_get_beta", r -> ok(arr(db.where("permissions", "PermissionGroupID", str(r.user, "PermissionGroupID")))));
		on("GET", "check_for_sync_get_beta", r -> {
			Date last = date(r.q("lastSyncDate"), TimeZone.getTimeZone("UTC"));
			for (String c : new String[] {"listItems", "assetDefs", "taskDefs", "contacts", "contactTypes", "contactCompanies", "projects"})
			{
				for (JsonObject d : mine(c, r.user)) if (last == null || d.has("LastModified") && last.before(date(str(d, "LastModified"), TimeZone.getTimeZone("UTC")))) return ok(true);
			}
			return ok(false);
		});
		for (String[] l : new String[][] {{"fetch_list_items_get_beta", "listItems"}, {"fetch_asset_type_defs_t_get_beta", "assetDefs"},
				{"fetch_task_definitions_get_beta", "taskDefs"}, {"fetch_contacts_get_beta", "contacts"}, {"fetch_contact_types_get_beta", "contactTypes"},
				{"fetch_contact_companies_get_beta", "contactCompanies"}, {"fetch_projects_get_beta", "projects"},
				{"fetch_all_dashboard_layouts_get_beta", "dashboardLayouts"},
				{"fetch_work_order_line_item_status_defs_get_beta", "lineItemStatusDefs"}})
		{
			on("GET", l[0], r -> ok(arr(mine(l[1], r.user))));
		}
		// The reports the user's permissions allow: every one (view_all_reports_permission_id 18) or those a
		// view_specific_reports_permission_id (19) row names by its FileID.
		on("GET", "fetch_report_structure_get_beta", r -> {
			List<JsonObject> held = db.where("permissions", "PermissionGroupID", str(r.user, "PermissionGroupID"));
			return ok(arr(mine("reports", r.user).stream().filter(o -> held.stream().anyMatch(p -> str(p, "PermissionDefID").equals("18")
					|| str(p, "PermissionDefID").equals("19") && str(p, "Value").equals(str(o, "FileID")))).collect(Collectors.toList())));
		});
		on("GET", "fetch_asset_elements_get_beta", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : mine("assetDefs", r.user)) for (JsonObject e : defElements(d))
			{
				l.add(obj("ColumnName", e.get("Name"), "ColumnCaption", e.get("Caption"), "ColumnType", e.get("Type"), "ColumnOrder", e.get("Order"), "LastModified", e.get("LastModified"), "Rows", 1));
			}
			return ok(arr(l));
		});

		// 5.5 asset lookup, search, summary
		on("POST", "check_for_asset_t_validity_v6_get_beta", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement n : r.obj().getAsJsonArray("AssetNumbers")) out.add(existenceOf(n.getAsString(), Boolean.parseBoolean(r.q("returnValidTaskDefIDs"))));
			return ok(out);
		});
		on("GET", "check_for_asset_t_validity_get_beta", r -> ok(existenceOf(r.arg(0), Boolean.parseBoolean(r.q("returnValidTaskDefIDs")))));
		on("GET", "check_for_asset_get_beta", r -> ok(assetByNumber(r.arg(0)) != null));
		Handler idByNumber = r -> { JsonObject a = assetByNumber(r.arg(0)); return a == null ? fail("No asset has the number " + r.arg(0) + ".") : ok(a.get("AssetID")); };
		on("GET", "fetch_asset_id_by_asset_number_t_get_beta", idByNumber);
		on("GET", "fetch_asset_id_by_asset_number_get_beta", idByNumber);
		on("GET", "fetch_asset_identifier_by_tag_id_get", r -> { JsonObject a = assetByNumber(r.arg(0)); return a == null ? fail("Asset not found.") : ok(identifier(a)); });
		Handler identifierById = r -> { JsonObject a = asset(r.arg(0)); return a == null ? fail("Asset not found.") : ok(identifier(a)); };
		on("GET", "fetch_asset_identifier_by_asset_id_t_get_beta", identifierById);
		on("GET", "fetch_asset_identifier_by_asset_id_get_beta", identifierById);
		on("GET", "search_assets_by_value_t_get_beta", this::search);
		on("GET", "fetch_asset_details_t_get_beta", r -> { JsonObject a = asset(r.arg(0)); return a == null ? fail("Asset not found.") : ok(assetView(a)); });
		on("GET", "fetch_asset_details_get_beta", r -> {
			JsonObject a = asset(r.arg(0));
			if (a == null) return fail("Asset not found.");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject e : defElements(assetDef(str(a, "AssetDefID"))))
			{
				l.add(obj("ColumnName", e.get("Name"), "ColumnCaption", e.get("Caption"), "ColumnType", e.get("Type"), "ColumnOrder", e.get("Order"), "DataValue", value(a, str(e, "ElementDefID"))));
			}
			return ok(arr(l));
		});
		on("GET", "fetch_asset_links_get_beta", r -> ok(arr(db.where("links", "AssetID", r.arg(0)))));
		on("POST", "insert_asset_links_post_beta", r -> {
			JsonObject b = r.obj(), l = obj("LinkID", db.nextId("links", "LinkID"), "AssetID", r.arg(0));
			if (asset(r.arg(0)) == null || str(b, "LinkURL").isEmpty()) return fail("The link could not be added.");
			copy(b, l, "LinkName", "LinkGroup", "LinkURL");
			db.add("links", l);
			return ok(l.get("LinkID"));
		});
		on("GET", "fetch_asset_folders_get_beta", this::folder);
		on("GET", "get_egnyte_asset_folder_get_beta", this::folder);
		on("GET", "fetch_asset_gallery_photos_get_beta", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : db.where("photos", "AssetID", r.arg(0)))
			{
				JsonObject o = p.deepCopy();
				o.remove("Data");
				o.addProperty("Guid", str(p, "ImageID"));
				o.addProperty("Url", imageUrl(r, "photo", str(p, "ImageID")));
				l.add(o);
			}
			return ok(arr(l));
		});
		on("DELETE", "delete_asset_gallery_photo_delete_beta", r -> db.remove("photos", p -> str(p, "AssetID").equalsIgnoreCase(r.arg(0)) && str(p, "ImageID").equals(r.arg(1))) > 0 ? ok(true) : fail("Photo not found."));
		on("PUT", "rotate_image_put_beta", r -> {
			JsonObject i = r.arg(0).equalsIgnoreCase("photo") && db.one("photos", "ImageID", r.arg(1)) != null ? db.one("photos", "ImageID", r.arg(1)) : db.one("images", "ImageID", r.arg(1));
			if (i == null) return fail("Image not found.");
			i.addProperty("Rotation", ((i.has("Rotation") ? i.get("Rotation").getAsInt() : 0) + 90) % 360);
			return ok(i.get("Rotation"));
		});
		Handler deleteAsset = r -> {
			if (db.remove("assets", "AssetID", r.arg(0)) == 0) return fail("Asset not found.");
			for (String c : new String[] {"photos", "links", "files", "folders", "tasks", "beacons", "telematics"}) db.remove(c, "AssetID", r.arg(0));
			return ok(true);
		};
		on("DELETE", "delete_asset_by_asset_id_t_delete_beta", deleteAsset);
		on("DELETE", "delete_asset_by_asset_id_delete_beta", deleteAsset);
		on("GET", "fetch_work_order_count_for_asset_get_beta", r -> {
			List<JsonObject> all = db.where("workOrders", "AssetID", r.arg(0)), mineL = all.stream().filter(w -> assignedTo(w, r.user)).collect(Collectors.toList());
			return ok(obj("TotalCount", mineL.size(), "OverdueCount", mineL.stream().filter(this::overdue).count(),
					"CompanyTotalCount", all.size(), "CompanyOverdueCount", all.stream().filter(this::overdue).count()));
		});

		// 5.6 asset create, edit, tags, email
		on("POST", "insert_new_asset_t_post_beta", r -> {
			JsonObject b = r.obj();
			return createAsset(r, str(b, "AssetNumber"), b.has("ElementValues") ? b.getAsJsonArray("ElementValues") : new JsonArray(), str(b, "Spatial"), b.has("ProjectID") ? b.get("ProjectID").getAsLong() : 0);
		});
		on("POST", "insert_new_asset_post_beta", r -> {
			JsonObject e = r.obj().getAsJsonObject("AssetElements");
			JsonArray values = new JsonArray();
			// The legacy request names its type by its elements' names.
			JsonObject def = mine("assetDefs", r.user).stream().filter(x -> defElements(x).stream().anyMatch(d -> e.has(str(d, "Name")))).findFirst().orElse(null);
			if (def == null) return fail("No asset type has these elements.");
			for (JsonObject d : defElements(def))
			{
				String v = str(e, str(d, "Name"));
				if (v.isEmpty()) continue;
				values.add(obj("ElementDefID", d.get("ElementDefID"), "Value", urlDecode(v)));
			}
			r.obj().add("AssetDefID", def.get("AssetDefID"));
			return createAsset(r, str(e, "TAG_RFID").replaceFirst("^QR0000ADFAB77", ""), values, str(e, "SPATIAL"), 0);
		});
		on("POST", "upload_asset_gallery_photo_post_beta", r -> {
			JsonObject b = r.obj();
			if (asset(r.arg(0)) == null || str(b, "UploadedImageBase64").isEmpty()) return fail("The photo could not be stored.");
			return ok(db.add("photos", obj("ImageID", db.nextId("photos", "ImageID"), "AssetID", r.arg(0), "Comment", urlDecode(str(b, "Comment")),
					"Timestamp", str(b, "DateTime"), "Data", str(b, "UploadedImageBase64"))).get("ImageID"));
		});
		on("POST", "upload_image_post_beta", r -> {
			String b64 = str(r.obj(), "UploadedImageBase64");
			return b64.isEmpty() ? fail("No image was sent.") : ok(storeImage(r.arg(0), b64));
		});
		on("DELETE", "delete_image_delete_beta", r -> db.remove("images", i -> str(i, "Type").equalsIgnoreCase(r.arg(0)) && str(i, "ImageID").equals(r.arg(1))) > 0 ? ok(true) : fail("Image not found."));
		on("PUT", "update_asset_data_t_put_beta", r -> updateAsset(r.arg(0), a -> {
			for (JsonElement e : r.body.getAsJsonArray()) setValue(a, str(e.getAsJsonObject(), "ElementDefID"), e.getAsJsonObject().get("Value"));
		}));
		on("PUT", "update_asset_data_put_beta", r -> updateAsset(r.arg(0), a -> {
			List<JsonObject> els = defElements(assetDef(str(a, "AssetDefID")));
			for (JsonElement e : r.obj().getAsJsonArray("AssetElements"))
			{
				String name = urlDecode(str(e.getAsJsonObject(), "ElementName"));
				if (name.equals("SPATIAL")) a.addProperty("Spatial", str(e.getAsJsonObject(), "DataValue"));
				for (JsonObject d : els) if (str(d, "Name").equals(name)) setValue(a, str(d, "ElementDefID"), new JsonPrimitive(urlDecode(str(e.getAsJsonObject(), "DataValue"))));
			}
		}));
		on("PUT", "update_asset_header_data_t_put_beta", r -> updateAsset(r.arg(0), a -> copy(r.obj(), a, "Spatial", "ProjectID")));
		on("PUT", "replace_tag_t_put_beta", r -> {
			JsonObject b = r.obj();
			if (assetByNumber(str(b, "NewAssetNumber")) != null) return fail("The new tag is already in use.");
			return updateAsset(r.arg(0), a -> {
				a.add("AssetNumber", b.get("NewAssetNumber"));
				if (b.has("UseNewLocation") && b.get("UseNewLocation").getAsBoolean()) a.add("Spatial", b.get("Spatial"));
			});
		});
		on("PUT", "replace_tag_put_beta", r -> {
			JsonObject b = r.obj();
			if (assetByNumber(str(b, "NewAssetNumber")) != null) return fail("The new tag is already in use.");
			return updateAsset(r.arg(0), a -> {
				a.add("AssetNumber", b.get("NewAssetNumber"));
				if (!str(b, "Latitude").isEmpty()) a.addProperty("Spatial", "POINT (" + str(b, "Longitude") + " " + str(b, "Latitude") + ")");
			});
		});
		on("POST", "clone_tag_t_post_beta", this::cloneAsset);
		on("POST", "clone_tag_post_beta", this::cloneAsset);
		Handler email = r -> {
			JsonObject b = r.obj();
			if (!b.has("ContactsToNotify") || b.getAsJsonArray("ContactsToNotify").size() == 0) return fail("No contacts were chosen.");
			if (asset(str(b, "AssetID")) == null) return fail("Asset not found.");
			JsonObject m = b.deepCopy();
			m.addProperty("Comments", urlDecode(str(b, "Comments")));
			m.add("FromUserID", r.user.get("UserID"));
			db.add("sentEmails", m);
			return ok(true);
		};
		on("POST", "send_info_email_post_t_beta", email);
		on("POST", "send_info_email_post_beta", email);

		// 5.7 tasks
		on("POST", "insert_new_task_v7_post_beta", this::insertTask);
		on("GET", "fetch_task_data_header_counts_get_beta", this::headerCounts);
		Handler headersByDef = r -> ok(arr(tasksOf(r.arg(0), r.arg(1))));
		on("GET", "fetch_task_data_headers_by_task_def_id_t_get_beta", headersByDef);
		on("GET", "fetch_task_data_headers_by_task_def_id_get_beta", headersByDef);
		on("GET", "fetch_task_def_count_for_tag_id_get_beta", r -> ok(tasksOf(r.arg(0), null).stream().map(t -> str(t, "TaskDefID")).distinct().count()));
		on("GET", "fetch_task_definition_by_def_id_get_beta", r -> { JsonObject d = taskDef(r.arg(0)); return d == null ? fail("Task definition not found.") : ok(d); });
		on("GET", "fetch_task_details_get_beta", r -> { JsonObject t = db.one("tasks", "TaskID", r.arg(0)); return t == null ? fail("Task not found.") : ok(taskView(t)); });
		on("GET", "fetch_task_headers_by_task_id_get_beta", r -> {
			JsonObject t = db.one("tasks", "TaskID", r.arg(0));
			return t == null ? fail("Task not found.") : ok(taskDef(str(t, "TaskDefID")));
		});
		on("GET", "fetch_referenced_tasks_by_task_id_t_get_beta", r -> ok(arr(db.where("tasks", "ParentTaskID", r.arg(0)).stream().map(t -> occurrence(taskView(t))).collect(Collectors.toList()))));
		on("DELETE", "delete_task_by_task_id_delete_beta", r -> db.remove("tasks", "TaskID", r.arg(0)) > 0 ? ok(true) : fail("Task not found."));
		on("PUT", "update_task_data_put_beta", r -> updateTask(r.arg(0), r.obj()));
		on("PUT", "update_task_data_put", r -> updateTask(r.arg(0), r.obj()));
		on("PUT", "update_task_headers_by_task_id_post_beta", r -> updateTask(r.arg(0), r.obj()));

		// 5.8 work orders
		Handler wo = r -> { JsonObject w = workOrder(r.arg(0)); return w == null ? fail("Work order not found.") : ok(workOrderView(w, r.user)); };
		// The work-order list: the user's own, or the company's; for one asset when its number is given.
		on("GET", "fetch_work_orders_get_beta", r -> {
			JsonObject a = assetByNumber(r.q("assetNumber"));
			return ok(arr(db.where("workOrders", w -> (r.q("companyWorkOrders").equals("true") || assignedTo(w, r.user))
					&& (r.q("assetNumber").isEmpty() || a != null && str(w, "AssetID").equals(str(a, "AssetID"))))
					.stream().map(w -> workOrderView(w, r.user)).collect(Collectors.toList())));
		});
		on("GET", "fetch_work_order_t_get_beta", wo);
		on("GET", "fetch_work_order_get_beta", wo);
		on("GET", "fetch_work_order_assigned_to_info_get_beta", r -> ok(arr(assignees(r.arg(0)))));
		on("GET", "fetch_work_order_custom_field_values_get_beta", r -> ok(arr(db.where("customFields", "WorkOrderID", r.arg(0)))));
		on("GET", "fetch_work_order_line_items_get_beta", r -> ok(arr(lineItems(r.arg(0)))));
		on("GET", "fetch_work_order_line_item_task_defs_get_beta", r -> lineItemTaskDefs(r.arg(0), r.arg(1)));
		on("GET", "fetch_work_order_comments_get_beta", r -> ok(arr(db.where("comments", c -> str(c, "WorkOrderID").equals(r.arg(0)) && !c.has("LineItemID")))));
		on("GET", "fetch_work_order_line_item_comments_get_beta", r -> ok(arr(db.where("comments", c -> str(c, "WorkOrderID").equals(r.arg(0)) && str(c, "LineItemID").equals(r.arg(1))))));
		on("PUT", "update_work_order_user_accept_status_put_beta", r -> {
			JsonObject w = workOrder(r.arg(0));
			String who = r.obj().has("userID") ? str(r.obj(), "userID") : str(r.user, "UserID");
			if (w != null) for (JsonElement e : w.getAsJsonArray("AssignedUsers"))
				if (str(e.getAsJsonObject(), "UserID").equals(who)) { e.getAsJsonObject().add("Status", r.obj().get("Status")); return ok(true); }
			return fail("The user is not assigned to this work order.");
		});
		on("PUT", "update_work_order_status_put_beta", r -> {
			JsonObject w = workOrder(r.arg(0));
			if (w == null) return fail("Work order not found.");
			w.add("Status", r.obj().get("Status"));
			w.addProperty("CompletedDate", "Completed".equals(str(r.obj(), "Status")) ? now() : "");
			w.addProperty("LastModified", now());
			return ok(true);
		});
		on("PUT", "update_work_order_custom_field_value_put_beta", r -> {
			JsonObject f = db.where("customFields", c -> str(c, "WorkOrderID").equals(r.arg(0)) && str(c, "WorkOrderCustomFieldDefID").equals(str(r.obj(), "workOrderCustomFieldDefID"))).stream().findFirst().orElse(null);
			if (f == null) return fail("Custom field not found.");
			if (f.get("ReadOnly").getAsBoolean()) return fail("The field is read-only.");
			f.add("Value", r.obj().get("value"));
			return ok(true);
		});
		on("POST", "insert_work_order_comment_post_beta", r -> addComment(r, r.arg(0), null, str(r.obj(), "Comment")));
		on("POST", "insert_work_order_image_comment_post_beta", r -> imageComment(r, r.arg(0), null));
		on("POST", "insert_work_order_line_item_comment_post_beta", r -> addComment(r, r.arg(0), r.arg(1), str(r.obj(), "Comment")));
		on("POST", "insert_work_order_line_item_image_comment_post_beta", r -> imageComment(r, r.arg(0), r.arg(1)));
		on("PUT", "update_work_order_line_item_status_def_put_beta", r -> {
			JsonObject li = db.where("lineItems", l -> str(l, "WorkOrderID").equals(r.arg(0)) && str(l, "LineItemID").equals(r.arg(1))).stream().findFirst().orElse(null);
			if (li == null || db.one("lineItemStatusDefs", "StatusDefID", str(r.obj(), "StatusDefID")) == null) return fail("Line item or status not found.");
			li.add("StatusDefID", num(str(r.obj(), "StatusDefID")));
			li.addProperty("LastModified", now());
			return ok(true);
		});
		on("GET", "fetch_work_order_line_item_task_occurrences_get_beta", r -> ok(arr(db.where("tasks", t -> str(t, "WorkOrderID").equals(r.arg(0))
				&& str(t, "WorkOrderLineItemID").equals(r.arg(1)) && str(t, "TaskDefID").equals(r.arg(2))).stream().map(t -> occurrence(taskView(t))).collect(Collectors.toList()))));
		on("GET", "fetch_work_order_task_refs_occurrences_get_beta", r -> {
			JsonObject w = workOrder(r.arg(0));
			List<JsonObject> l = new ArrayList<>();
			if (w != null) for (JsonElement id : w.getAsJsonArray("ReferencedTaskIDs"))
			{
				JsonObject t = db.one("tasks", "TaskID", id.getAsString());
				if (t == null) continue;
				JsonObject o = occurrence(taskView(t));
				o.addProperty("TaskReferenceID", l.size() + 1);
				l.add(o);
			}
			return ok(arr(l));
		});

		// 5.9 messages
		on("GET", "fetch_messages_unread_count_v4_get", r -> ok(myMessages(r.user).stream().filter(m -> !m.get("IsRead").getAsBoolean() && !m.get("IsDeleted").getAsBoolean()).count()));
		on("GET", "fetch_messages_folders_v3_get", r -> ok(arr(db.where("messageFolders", f -> str(f, "UserID").equals(str(r.user, "UserID")) || str(f, "UserID").equals("-1")))));
		on("GET", "fetch_messages_since_date_v3_get", r -> ok(arr(myMessages(r.user).stream().filter(m -> !m.get("IsDeleted").getAsBoolean() && since(m, "CreatedDate", r.q("sinceDate"))).map(this::messageView).collect(Collectors.toList()))));
		on("GET", "fetch_messages_status_since_date_v3_get", r -> ok(arr(myMessages(r.user).stream().filter(m -> since(m, "LastModified", r.q("sinceDate"))).map(this::messageView).collect(Collectors.toList()))));
		on("PUT", "mark_message_as_read_v3_put", r -> changeMessage(r, m -> m.addProperty("IsRead", true)));
		on("PUT", "move_message_v3_put", r -> changeMessage(r, m -> { keepFolder(m); m.add("FolderID", num(str(r.obj(), "FolderID"))); }));
		on("PUT", "restore_message_v3_put", r -> changeMessage(r, m -> { m.addProperty("IsDeleted", false); m.addProperty("FolderID", str(m, "OldFolderID").equals("-1") ? "" : str(m, "OldFolderID")); }));
		on("DELETE", "delete_message_v3_delete", r -> changeMessage(r, m -> { m.addProperty("IsDeleted", true); keepFolder(m); }));
		on("GET", "fetch_messages_contacts_v2_get", r -> {
			String type = r.q("contactType"), s = r.q("searchValue").toLowerCase(Locale.ROOT);
			List<JsonObject> l = db.where("users", u -> !str(u, "UserID").equals(str(r.user, "UserID"))
					&& (type.equals("Global") || str(u, "ClientID").equals(str(r.user, "ClientID")))
					&& (!type.equals("Favourites") || (r.user.has("Favourites") && r.user.getAsJsonArray("Favourites").contains(u.get("UserID"))))
					&& (!type.equals("Permission Group") || str(u, "PermissionGroupID").equals(r.q("groupID")))
					&& (displayName(u) + " " + str(u, "UserName")).toLowerCase(Locale.ROOT).contains(s));
			return ok(arr(l.stream().map(Routes::publicUser).collect(Collectors.toList())));
		});
		on("GET", "fetch_permission_groups_get_beta", r -> arr(mine("permissionGroups", r.user).stream().map(g -> { JsonObject o = g.deepCopy(); o.remove("ClientID"); return o; }).collect(Collectors.toList())));
		on("POST", "send_message_post_beta", r -> {
			JsonObject b = r.obj();
			if (!b.has("ToUserIDs") || b.getAsJsonArray("ToUserIDs").size() == 0) return fail("No recipients were given.");
			for (JsonElement to : b.getAsJsonArray("ToUserIDs")) if (userById(to.getAsString()) == null) return fail("Unknown recipient " + to + ".");
			for (JsonElement to : b.getAsJsonArray("ToUserIDs"))
			{
				db.add("messages", obj("MessageID", db.nextId("messages", "MessageID"), "FolderID", "", "ToUserID", to, "FromUserID", r.user.get("UserID"),
						"Subject", b.get("Subject"), "MessageBody", b.get("Body"), "CreatedDate", now(), "LastModified", now(), "IsRead", false, "IsDeleted", false));
			}
			return ok(true);
		});

		// 5.10 beacons, 5.11 telematics
		on("POST", "post_beacon_asset_location", r -> {
			int n = 0;
			for (JsonElement e : r.obj().getAsJsonArray("Beacons"))
			{
				JsonObject in = e.getAsJsonObject();
				for (JsonObject b : db.where("beacons", x -> str(x, "UUID").equalsIgnoreCase(str(in, "UUID")) && str(x, "Major").equals(str(in, "Major")) && str(x, "Minor").equals(str(in, "Minor"))))
				{ copy(in, b, "Latitude", "Longitude", "Accuracy", "DateTime"); b.addProperty("LastUpdate", now()); n++; }
			}
			return n > 0 ? ok(n) : fail("No known beacon was reported.");
		});
		on("GET", "get_beacon_asset_def_attributes", r -> {
			JsonObject d = assetDef(r.arg(0));
			return d == null ? fail("Asset definition not found.") : ok(d.has("AdvancedAttributes") ? d.get("AdvancedAttributes") : new JsonObject());
		});
		on("GET", "get_beacon_asset_details", r -> { JsonObject b = db.one("beacons", "AssetID", r.arg(0)); return b == null ? fail("No beacon is bound to this asset.") : ok(b); });
		on("DELETE", "delete_beacon_for_asset", r -> db.remove("beacons", "AssetID", r.arg(0)) > 0 ? ok(true) : fail("No beacon is bound to this asset."));
		on("POST", "post_beacon_for_asset", r -> {
			JsonObject in = r.obj(), a = asset(r.arg(0));
			if (a == null) return fail("Asset not found.");
			if (!db.where("beacons", x -> str(x, "UUID").equalsIgnoreCase(str(in, "UUID")) && str(x, "Major").equals(str(in, "Major")) && str(x, "Minor").equals(str(in, "Minor"))).isEmpty())
				return fail("This beacon is already bound to an asset.");
			db.remove("beacons", "AssetID", r.arg(0));
			JsonObject b = in.deepCopy();
			b.addProperty("AssetID", r.arg(0));
			b.add("AssetNumber", a.get("AssetNumber"));
			b.addProperty("LastUpdate", now());
			db.add("beacons", b);
			return ok(true);
		});
		on("GET", "get_beacon_asset_search", r -> {
			JsonObject b = db.where("beacons", x -> str(x, "UUID").equalsIgnoreCase(r.arg(0)) && str(x, "Major").equals(r.arg(1)) && str(x, "Minor").equals(r.arg(2))).stream().findFirst().orElse(null);
			JsonObject a = b == null ? null : asset(str(b, "AssetID"));
			return a == null ? fail("No asset has this beacon.") : ok(assetView(a));
		});
		on("GET", "get_telematics_asset_relationship", r -> { JsonObject t = db.one("telematics", "AssetID", r.arg(0)); return t == null ? fail("No telematics device is installed on this asset.") : ok(t); });
		on("GET", "get_telematics_asset_last_update", r -> { JsonObject t = db.one("telematics", "AssetID", r.arg(0)); return t == null ? fail("No telematics device is installed on this asset.") : ok(t.get("LastUpdate")); });
		on("GET", "get_telematics_device_types", r -> ok(db.all("telematicsDeviceTypes")));
		on("POST", "install_telematics_device", r -> {
			JsonObject in = r.obj(), type = db.one("telematicsDeviceTypes", "TelematicsDeviceTypeID", str(in, "DeviceTypeID"));
			if (asset(r.arg(0)) == null || type == null) return fail("The asset or the device type was not found.");
			if (!db.where("telematics", t -> str(t, "AssetID").equals(r.arg(0)) || str(t, "DeviceID").equals(str(in, "DeviceID"))).isEmpty()) return fail("The asset or the device already has an installation.");
			JsonObject t = in.deepCopy();
			t.addProperty("AssetID", r.arg(0));
			t.add("ProviderName", type.get("Brand"));
			t.addProperty("DateInstalled", now());
			t.addProperty("LastUpdate", now());
			return ok(db.add("telematics", t));
		});
		on("DELETE", "delete_telematics_asset_relationship", r -> {
			JsonObject t = db.one("telematics", "AssetID", r.arg(0));
			if (t == null || !str(t, "DeviceID").equals(str(r.obj(), "DeviceID"))) return fail("This device is not installed on this asset.");
			if (t.get("Locked").getAsBoolean()) return fail("The device is locked.");
			db.remove("telematics", "AssetID", r.arg(0));
			return ok(true);
		});

		// 5.12 dashboard, 5.14 diagnostics
		on("GET", "fetch_recent_dashboard_layouts_get_beta", r -> {
			List<JsonObject> l = new ArrayList<>();
			if (r.user.has("RecentLayoutIDs")) for (JsonElement id : r.user.getAsJsonArray("RecentLayoutIDs"))
			{
				JsonObject d = db.one("dashboardLayouts", "LayoutID", id.getAsString());
				if (d == null) continue;
				JsonObject o = d.deepCopy();
				o.addProperty("LayoutType", "Recent");
				o.addProperty("IsLastLayout", l.isEmpty());
				l.add(o);
			}
			return ok(arr(l));
		});
		on("GET", "fetch_dashboard_global_vars_get_beta", r -> ok(arr(db.where("dashboardVariables", v -> str(v, "LayoutID").equals(r.arg(0)) || str(v, "LayoutID").equals("-1")))));
		on("POST", "send_device_log_post_beta", r -> {
			JsonObject b = r.obj();
			if (!b.has("LogFiles") || b.getAsJsonArray("LogFiles").size() == 0) return fail("No log files were sent.");
			db.add("deviceLogs", b);
			return ok(true);
		});

		// 5.15 binary GETs (token in the URL)
		on("GET", "get_avatar_for_user_id_get_beta", r -> { JsonObject u = userById(r.arg(0)); return image(r, "avatar" + r.arg(0), u == null ? null : str(u, "Avatar")); });
		on("GET", "get_asset_type_icon_by_asset_id_post_beta", r -> {
			JsonObject a = asset(r.arg(0)), d = a == null ? null : assetDef(str(a, "AssetDefID"));
			return d == null ? new ApiServer.Status(404, message("Asset not found.")) : image(r, str(d, "Color"), null);
		});
		on("GET", "get_asset_avatar_image_get_beta", r -> {
			List<JsonObject> p = db.where("photos", "AssetID", r.arg(0));
			return image(r, "asset" + r.arg(0), p.isEmpty() ? null : str(p.get(0), "Data"));
		});
		on("GET", "get_image_get_beta", r -> {
			JsonObject i = r.arg(0).equalsIgnoreCase("photo") && db.one("photos", "ImageID", r.arg(1)) != null ? db.one("photos", "ImageID", r.arg(1)) : db.one("images", "ImageID", r.arg(1));
			return i == null ? new ApiServer.Status(404, message("Image not found.")) : image(r, r.arg(0) + r.arg(1), str(i, "Data"));
		});
	}
}
