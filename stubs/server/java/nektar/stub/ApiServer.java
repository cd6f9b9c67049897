/*
 * Stand-in for the Nektar REST API server (outside code that cannot be had here): HTTPS on loopback with a
 * self-signed certificate made by keytool on first use. Route paths come from the app's own
 * src/main/res/values/strings.xml (every string whose value starts with "api/"); the data comes from
 * stubs/server/data.json and lives in memory (Store); the answers are computed in Routes.
 *
 * Start: java -cp <test class path> nektar.stub.ApiServer [port]   (port 443 unless given or -Dnektar.stub.port)
 * Trust:  ApiServer.trustStubCertificate() in the app's JVM before its first TLS call.
 */
package nektar.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ApiServer
{
	static final String PASS = "changeit";

	/** One request, as the route handlers see it. */
	static final class Req
	{
		String method, name, host, token;
		List<String> args = new ArrayList<>();
		Map<String, String> query = new HashMap<>();
		Map<String, String> form = new HashMap<>();
		JsonElement body;
		JsonObject user;

		String arg(int i) { return i < args.size() ? args.get(i) : ""; }
		String q(String key) { return query.getOrDefault(key, ""); }
		JsonObject obj() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
	}

	/** A binary answer (image or file bytes). */
	static final class Bin
	{
		final byte[] bytes; final String type;
		Bin(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
	}

	/** An answer with a status other than 200 and a JSON body. */
	static final class Status
	{
		final int code; final JsonElement body;
		Status(int code, JsonElement body) { this.code = code; this.body = body; }
	}

	private final HttpsServer server;
	private final ExecutorService pool;
	private final Map<String, Pattern> paths = new LinkedHashMap<>();
	private final Map<String, String> formats = new HashMap<>();
	final Routes routes;

	private ApiServer(int port) throws Exception
	{
		loadPaths(Paths.get(System.getProperty("nektar.stub.strings", "src/main/res/values/strings.xml")));
		routes = new Routes(new Store(Paths.get(System.getProperty("nektar.stub.data", "stubs/server/data.json"))), formats);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
		server.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
	}

	public static ApiServer start(int port) throws Exception
	{
		return new ApiServer(port);
	}

	public void stop()
	{
		server.stop(0);
		pool.shutdownNow();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("nektar.stub.port", 443);
		start(port);
		System.out.println("Nektar stand-in API server on https://localhost:" + port + "/ (keystore " + keyStoreFile() + ")");
	}

	/** Turns each "api/..." format string into a matcher; the last argument may hold '/'. */
	private void loadPaths(Path strings) throws Exception
	{
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(strings.toFile()).getElementsByTagName("string");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Element e = (Element) nodes.item(i);
			String value = e.getTextContent().trim();
			if (!value.startsWith("api/")) continue;
			String[] parts = value.split("\\?")[0].split("%\\d+\\$s", -1);
			StringBuilder re = new StringBuilder(Pattern.quote(parts[0]));
			for (int k = 1; k < parts.length; k++) re.append(k == parts.length - 1 ? "(.*)" : "([^/]*)").append(Pattern.quote(parts[k]));
			paths.put(e.getAttribute("name"), Pattern.compile(re.toString()));
			formats.put(e.getAttribute("name"), value);
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		Object answer;
		try
		{
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.host = ex.getRequestHeaders().getFirst("Host");
			String path = decode(ex.getRequestURI().getRawPath().replace("+", "%2B"));
			while (path.startsWith("/")) path = path.substring(1);
			String rawQuery = ex.getRequestURI().getRawQuery();
			int qm = path.indexOf('?');
			if (qm >= 0) { parseForm(path.substring(qm + 1), r.query, false); path = path.substring(0, qm); }
			if (rawQuery != null) parseForm(rawQuery, r.query, true);
			byte[] bytes = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(bytes, StandardCharsets.UTF_8), r.form, true);
			else if (bytes.length > 0) r.body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			r.token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : r.query.get("accessToken");
			answer = route(r, path);
		}
		catch (Exception e)
		{
			JsonObject o = new JsonObject();
			o.addProperty("Message", "Stand-in server error: " + e);
			answer = new Status(500, o);
		}
		int code = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		if (answer instanceof Bin) { out = ((Bin) answer).bytes; type = ((Bin) answer).type; }
		else
		{
			if (answer instanceof Status) { code = ((Status) answer).code; answer = ((Status) answer).body; }
			out = Routes.GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	private Object route(Req r, String path) throws Exception
	{
		if (path.equals("MobileServices/Preview.aspx"))
		{
			return routes.preview(r);
		}
		boolean pathKnown = false;
		for (Map.Entry<String, Pattern> p : paths.entrySet())
		{
			Matcher m = p.getValue().matcher(path);
			if (!m.matches()) continue;
			pathKnown = true;
			Routes.Handler h = routes.handler(r.method, p.getKey());
			if (h == null) continue;
			r.name = p.getKey();
			for (int i = 1; i <= m.groupCount(); i++) r.args.add(m.group(i));
			if (!routes.isPublic(r.name))
			{
				r.user = routes.userForToken(r.token);
				if (r.user == null) return new Status(401, Routes.message("Authorization has been denied for this request."));
			}
			synchronized (routes)
			{
				return h.handle(r);
			}
		}
		return new Status(pathKnown ? 405 : 404, Routes.message("No " + r.method + " route for " + path));
	}

	private static String decode(String s)
	{
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void parseForm(String s, Map<String, String> into, boolean encoded)
	{
		for (String pair : s.split("&"))
		{
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(encoded ? decode(k) : k, encoded ? decode(v) : v);
		}
	}

	// ---- certificate and trust ----

	static File keyStoreFile()
	{
		return new File(System.getProperty("nektar.stub.keystore", System.getProperty("java.io.tmpdir") + "/nektar-stub/server.p12"));
	}

	/** Makes the self-signed key pair for CN=localhost with keytool, once; later starts reuse it. */
	static synchronized File ensureKeyStore() throws Exception
	{
		File ks = keyStoreFile();
		if (ks.isFile()) return ks;
		ks.getParentFile().mkdirs();
		File tmp = File.createTempFile("server", ".p12", ks.getParentFile());
		tmp.delete();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "nektar-stub",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", tmp.getPath(),
				"-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
		Files.move(tmp.toPath(), ks.toPath(), StandardCopyOption.ATOMIC_MOVE);
		return ks;
	}

	private static KeyStore load(File f) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(f)) { ks.load(in, PASS.toCharArray()); }
		return ks;
	}

	private static SSLContext serverContext() throws Exception
	{
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(load(ensureKeyStore()), PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first among the providers at each test's start; the JDK's TLS
		// cannot set up its named groups after that, so an engine is made now, while it still can.
		ctx.createSSLEngine();
		return ctx;
	}

	/**
	 * Makes this JVM trust the stand-in's certificate: writes it into a trust store file and points
	 * javax.net.ssl.trustStore at it (OkHttp on the JVM builds its trust manager from the default
	 * TrustManagerFactory, which reads that property), then installs the same trust as the default
	 * SSLContext and HttpsURLConnection factory. Call it before the app's first TLS request.
	 */
	public static synchronized void trustStubCertificate() throws Exception
	{
		File ks = ensureKeyStore();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("nektar-stub", load(ks).getCertificate("nektar-stub"));
		File tf = new File(ks.getParentFile(), "trust.p12");
		try (FileOutputStream out = new FileOutputStream(tf)) { trust.store(out, PASS.toCharArray()); }
		System.setProperty("javax.net.ssl.trustStore", tf.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
	}
}
