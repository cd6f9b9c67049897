/*
 * Talks to the app's HTTPS API through one shared OkHttp client and copies the answers into local
 * storage. authenticateUser posts the login form and passes the parsed reply to saveTokenResponse,
 * which fills UserConstants and stores the token and its timing in shared preferences.
 * getOAuthToken reads those values back and logs in again when the token is missing or near its
 * end; every authorized request method calls it while building its request. The Fetch methods
 * build URLs from UserConstants.getApiHostname and string resources, call makeGetJsonRequest,
 * unwrap the NektarResult envelope, and then replace local tables or preferences. FetchUserDetails
 * writes the User_ClientID preference that FetchClientDetails and FetchClientSettings read, so it
 * must run first.
 */
package com.zenbeno.nektarapps.Functions;

import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementsDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactProject;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettingsDao;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.AssetInfo;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.SearchAsset;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.zenbeno.nektarapps.CustomUtils.Log.test;
import static com.zenbeno.nektarapps.CustomUtils.Log.v;
import static com.zenbeno.nektarapps.CustomUtils.NetworkStatus.getNetworkStatus;

/**
 * Functions used to retrieve/process core data, such as user details,
 * pre-generated item choices, etc...
 */

public class CoreDataFunctions 
{
	/**
	 * callback invoked by the implementing class
	 * once the definition sync has completed
	 */
	public interface SyncDelegate
	{
		void definitionSyncComplete();
	}
	
	private static final String TAG = CoreDataFunctions.class.getName();
	private static final int totalServicesCount = 8;
	private static AtomicInteger servicesProcessed;
	/**
	 * Media type for every JSON body built here, including the body of makePostFormJsonRequest,
	 * which also adds a form-encoded Content-Type header alongside it.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Holds the last server error description from a token request. saveTokenResponse overwrites
	 * it only when a failed reply carries a non-empty description, and empties it after a
	 * successful login, so after a failure with no description it still holds the earlier message.
	 */
	public static String authError = "";
	private static boolean isQuickSyncAllowed = false;


	//Networking
	private static final OkHttpClient client =new OkHttpClient.Builder()
			.connectTimeout(90, TimeUnit.SECONDS)
			.writeTimeout(90, TimeUnit.SECONDS)
			.readTimeout(90, TimeUnit.SECONDS)
			.cache(constructCache())
			.build();
	/**
	 * Every request method assigns its new call here before executing it, so this field always
	 * refers to the most recently started request from any thread. Code elsewhere can cancel that
	 * request through it, and each method checks isCanceled after execute returns before it reads
	 * the body.
	 */
	public static Call mCall = null;

	/**
	 * Response cache of 10 * 1024 * 1024 = 10,485,760 bytes in the app's cache directory. It is
	 * created while the static client initializes, so NektarApplication.getAppContext must already
	 * return a context when this class is first loaded.
	 */
	private static Cache constructCache() {
		return new Cache(NektarApplication.getAppContext().getCacheDir(), 10 * 1024 * 1024);
	}

	/**
	 * Sends the login form and returns the Auth that saveTokenResponse builds from the reply. The
	 * result is never null: when the device is offline, or no usable body comes back, the caller
	 * receives a new empty Auth. getOAuthToken calls this with grant type "password", no 2FA code
	 * and no selected client whenever it needs a fresh token.
	 */
	public static Auth authenticateUser(String userName, String PW, String postType, String twoFACode, boolean userSelectedClient)
	{
		String response = "";

		// Offline returns an empty Auth rather than null, so callers can call methods on the
		// result without a null check.
		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return new Auth();
		}

		JsonElement jsonResponse = null;

		// Lenient mode lets Gson accept JSON that strict parsing would reject, so a slightly
		// irregular login reply can still be parsed.
		Gson gson = new GsonBuilder().setLenient().create();

		try
		{
			Uri.Builder uriBuilder = new Uri.Builder();
			// isLegacy is the inverse of allowV2Functions. For example, allowV2Functions returning
			// true produces the query isLegacy=false.
			uriBuilder.scheme("https")
					.authority(UserConstants.getApiHostname())
					.appendPath(NektarApplication.getResourceString(R.string.authenticate_user_post_beta))
					.appendQueryParameter("isLegacy", Boolean.toString(!UserConstants.allowV2Functions()));

			String url = uriBuilder.toString();
			v(TAG, "AUTH URL: " + url);

			// The password is replaced by a placeholder in this log line; the other three form
			// values are logged as given.
			v(TAG, "AUTH PARAMS: " + String.format("(%s|%s|%s|%s)", userName, "[PASSWORD REMOVED]", postType, twoFACode));
			try
			{
				String systemTimezoneID = TimeZone.getDefault().getID();
				v("System Timezone set to: ", systemTimezoneID);

				// device_udid comes from the stored Device_UDID preference when one exists. The
				// ANDROID_ID fallback is read and upper-cased on every call regardless, because it
				// is passed as an argument.
				FormBody.Builder formBuilder = new FormBody.Builder()
						.add("username", userName)
						.add("password", PW)
						.add("grant_type", postType)
						.add("time_zone", systemTimezoneID)
						.add("platform", "Android")
						.add("device_udid", NektarApplication.getStringFromSharedPrefs("Device_UDID",
								Settings.Secure.getString(NektarApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase()));

				// Both null and an empty string leave out the 2fa_code field entirely, so the
				// first login attempt can reuse this method with no code.
				if (twoFACode != null && !twoFACode.isEmpty())
				{
					formBuilder.add("2fa_code", twoFACode);
				}

				// The client and database ids are added only when the caller reports that a client
				// was picked and getSelectedClient actually returns one; otherwise the server
				// receives no client fields.
				if (userSelectedClient)
				{
					ClientDetails cd = ClientDetails.getSelectedClient();
					if (cd != null)
					{
						formBuilder.add("emclid", String.valueOf(cd.clientId))
								.add("emdid", String.valueOf(cd.databaseId));
					}
				}

				RequestBody requestBody = formBuilder.build();

				// FORCE_NETWORK makes the shared response cache never answer a login.
				// Content-Length is taken from the built form body.
				Request request = new Request.Builder()
						.url(url)
						.header("Content-Type", "application/x-www-form-urlencoded")
						.addHeader("Content-Length", String.valueOf(requestBody.contentLength()))
						.addHeader("Accept", "application/json")
						.cacheControl(CacheControl.FORCE_NETWORK)
						.post(requestBody)
						.build();

				test("REQUEST AUTH STRING>>>>", request.toString());
				test("REQUEST HEADERS>>>>", request.headers().toString());

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				//if we haven't cancelled the request at this point, process the response
				if (!mCall.isCanceled())
				{
					// The body is read whatever the HTTP status is. The other request methods also
					// require isSuccessful, but here a non-2xx reply's JSON still reaches
					// saveTokenResponse, where its error fields can be read.
					response = Objects.requireNonNull(resp.body()).string();

					test("RESPONSE STRING>>>>", response);
				}
			}
			catch (IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making JSON request. The exception is as follows: " + ioe, ioe);
			}
			catch (Exception e)
			{
				Log.e(TAG, "An Exception occurred while making JSON request. The exception is as follows: " + e, e);
			}

			// response stays empty after an IO failure or a cancelled call. jsonResponse then
			// stays null, and saveTokenResponse turns that into an empty Auth.
			if (response != null && !response.isEmpty())
			{
				jsonResponse = gson.fromJson(response, JsonElement.class);
			}

			v(TAG, "Request Response: " + jsonResponse);
		}
		catch(Exception e)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.authenticateUser(). The error is as follows: " + e, e);
		}

		return saveTokenResponse(jsonResponse, userName, PW);
	}

	/**
	 * Turns a parsed login reply into an Auth. It inserts the Auth with Auth.insertAuth and copies
	 * its user and client fields into UserConstants; on success it also stores the token data in
	 * the main preferences and the credentials through LoginCredentials. A null reply skips all
	 * storage and yields a new empty Auth.
	 */
	private static Auth saveTokenResponse(JsonElement jsonResponse, String userName, String PW)
	{
		if(jsonResponse != null)
		{
			Gson gsonSerializeNulls = new GsonBuilder().serializeNulls().create();
			Auth auth = gsonSerializeNulls.fromJson(jsonResponse, Auth.class);
			// The Auth row is inserted, and the UserConstants values below are set, before the
			// error check. An error reply therefore also updates them with whatever that reply
			// contains.
			long id = Auth.insertAuth(auth);
			UserConstants.setUserName(auth.getUserName());
			UserConstants.setUserDisplayName(auth.getUserDisplayName());
			UserConstants.setClientName(auth.getClientName());
			UserConstants.setAuthId(id);
			UserConstants.isNektarAdmin(auth.getIsNektarAdmin());

	         	if(auth.hasError())
	         	{
					Log.e(TAG, "The response resulted in an error while trying to request a token. The response is as follows: " + jsonResponse.toString());
					// An empty description leaves the previous authError untouched instead of
					// clearing it.
					if(!auth.getErrorDescription().isEmpty())
					{
						authError = auth.errorDescription;
					}
	         	}
	         	else
	         	{
	         		Log.i(TAG, "Extracting token values.....");

					UserConstants.databaseId = auth.databaseId;

					// getTimeInMillis is the epoch value whatever the calendar's zone, so dividing
					// by 1000 gives epoch seconds. For example, 5,000,123 ms becomes 5,000 s.
					// getOAuthToken compares this saved second against the stored expiry.
					Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					long nowDate = c.getTimeInMillis() / 1000L;

	         		SharedPreferences.Editor editorMainPref = NektarApplication.getMainSharedPreferences().edit();
	         		editorMainPref.putString("Auth_AccessToken", auth.getAccessToken());
					editorMainPref.putString("Auth_ApplicationToken", auth.getApplicationToken());
					editorMainPref.putString("Auth_TokenType", auth.getTokenType());
					// Auth_TokenSavedTime and Auth_TokenExpiryTime are the pair getOAuthToken
					// combines to decide whether the access token is still usable, so both must be
					// written together.
					editorMainPref.putLong("Auth_TokenSavedTime", nowDate);
					editorMainPref.putLong("Auth_TokenExpiryTime", auth.getExpiry());

					test("TOKEN TIMES>>>>>", String.valueOf(nowDate + " " + auth.getExpiry() + " " + (nowDate-3600)));

					editorMainPref.putString("User_UserName", userName);
					editorMainPref.putString("Temp_User_UserName", userName);

					// apply writes the main preferences in the background. The in-memory values
					// are visible at once, which getOAuthToken relies on when it re-reads the
					// token straight after logging in.
					editorMainPref.apply();

					// The credentials also go to the preferences from
					// LoginCredentials.getEncryptedSharedPreferences. commit writes them
					// synchronously, so they are on disk before this method returns. getOAuthToken
					// obtains the username and password from LoginCredentials.getAuthCredentials
					// when it has to log in again.
					SharedPreferences.Editor pEditor = LoginCredentials.INSTANCE
							.getEncryptedSharedPreferences(NektarApplication.getAppContext())
							.edit();
					pEditor.putString("User_UserName", userName);
					pEditor.putString("User_Password", PW);
					pEditor.putString("Temp_User_UserName", userName);
					pEditor.putString("Temp_User_Password", PW);
					pEditor.commit();

	         		authError = "";
	         	}

	        return auth;
		}

		return new Auth();
	}

	/**
	 * Returns a usable access token, or the literal "Error". A token counts as valid while nowDate
	 * - expiry <= savedTime - 3600, which is the same as nowDate <= savedTime + expiry - 3600; the
	 * stored expiry is therefore treated as seconds after the saved time, less one hour of margin.
	 * If the token is missing or past that point, it logs in again with the stored credentials and
	 * re-checks the newly saved values. The caller's request then waits on that login.
	 */
	public static String getOAuthToken() 
	{
		// Stays "Error" on every failed path. The request builders send it unchanged after "bearer
		// ".
		String returnToken = "Error";
		
		String currentToken = NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""); 

		// The stored credentials are read on every call, even when the existing token turns out to
		// be valid and they go unused.
		LoginCredentials.AuthCredentials authCredentials = LoginCredentials.INSTANCE.getAuthCredentials(NektarApplication.getAppContext());
		String userName = authCredentials.getUsername();
		String userPW = authCredentials.getPassword();
	    
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long nowDate = c.getTimeInMillis() / 1000L;

		if(currentToken == null || currentToken.isEmpty()) //no current token exists, request one from server
		{
			Auth tokenResponse = authenticateUser(userName, userPW, "password", null, false);
			
	        if(!tokenResponse.hasError())
	        {
				// The values are re-read because saveTokenResponse has just replaced them. The
				// defaults are a saved time of 0 and an expiry of 604800 seconds. With those
				// defaults the check needs nowDate < 0 + 604800 - 3600 = 601200, which is false
				// for any current epoch second, so missing values count as expired.
				long mainSave = NektarApplication.getLongFromSharedPrefs("Auth_TokenSavedTime", 0);
				long mainExp = NektarApplication.getLongFromSharedPrefs("Auth_TokenExpiryTime", 604800);
				String mainToken = NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", "");

				// This check uses strict less-than, while the existing-token branch below uses
				// less-or-equal, so a token landing exactly on the boundary is kept if it was
				// already stored but rejected if it has just arrived.
				if(mainToken != null && !mainToken.isEmpty() && (nowDate - mainExp) < (mainSave - 3600L)) //checks that the saved token is valid
		        {
		        	returnToken = mainToken;
		        	Log.v(TAG, "Token was initially non existent but authorization was a success. A new token was received and will be returned");
		        }
		        else
		        {
		        	Log.e(TAG, "An error occurred getting an OAuth token. No token was already existing so a new token was generated. The new token was already expired upon receipt.");
		        }
	        }
	        else
	        {
	        	Log.e(TAG, "An error occurred getting an OAuth token. There was no existing token so an attempt at creating a new token was made, but it failed.");
	        }
		}
		else //current token exists, check for expiry
		{
			long saveTime = NektarApplication.getLongFromSharedPrefs("Auth_TokenSavedTime", 0);
			long expTime = NektarApplication.getLongFromSharedPrefs("Auth_TokenExpiryTime", 604800);

			// Worked example: a token saved at second 1,000,000 with expiry 7200 is returned until
			// nowDate reaches 1,003,600, because 1,003,600 - 7200 = 996,400 = 1,000,000 - 3600.
			// From 1,003,601 on, the else branch logs in again.
			if((nowDate - expTime) <= (saveTime - 3600L))
			{
				returnToken = currentToken;
				Log.v(TAG, "Authorization was a success. The existing token was still valid and will be returned");
			}
			else
			{
				// The existing token is kept in preferences until a successful login overwrites
				// it. If this login fails, the method still returns "Error" rather than the old
				// token.
				Auth tokenResponse = authenticateUser(userName, userPW, "password", null, false);
				if(!tokenResponse.hasError())
				{
					long saveTime2 = NektarApplication.getLongFromSharedPrefs("Auth_TokenSavedTime", 0);
					long expTime2 = NektarApplication.getLongFromSharedPrefs("Auth_TokenExpiryTime", 604800);
					String currentToken2 = NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", "");

					if(currentToken2 != null && !currentToken2.isEmpty() && (nowDate - expTime2) < (saveTime2 - 3600L))
					{
						returnToken = currentToken2;
						Log.v(TAG, "Authorization was a success. A new token was received and will be returned");
					}
					else
					{
						Log.e(TAG, "An error occurred getting an OAuth token. The previous token was expired so an attempt to create a new token was made. The new token was already expired upon receipt.");
					}
				}
				else
				{
					Log.e(TAG, "An error occurred getting an OAuth token. The previous token was expired so an attempt to create a new token was made, but it failed.");
				}
			}
		}
		
		return returnToken;
	}

	/**
	 * Posts a JSON object and always hands back the result as a JSONArray. It returns null when
	 * offline or when parsing throws, and an empty array when no body was read, including non-2xx
	 * replies and cancelled calls.
	 */
	@Deprecated
	public static JSONArray makePostFormJsonRequest(String url, JSONObject json)
	{
		JSONArray jsonResponse = null;

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return jsonResponse;
		}

		String response = "";

		try
		{
			v(TAG, "Request URL: " + url);
			v(TAG, "Request JSON: " +  json.toString());
			try
			{
				RequestBody requestBody = RequestBody.create(JSON, json.toString());

				// getOAuthToken runs while this request is built, so any login it performs
				// finishes, and updates mCall, before this method assigns its own call.
				Request request = new Request.Builder()
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-Type", "application/x-www-form-urlencoded")
						.addHeader("Content-Length", String.valueOf(requestBody.contentLength()))
						.addHeader("Accept", "application/json")
						.post(requestBody)
						.build();

				v("REQUEST STRING", String.valueOf(request));
				v("REQUEST HEADERS", String.valueOf(request.headers()));
				// bodyToString only renders the body for the log. It returns null on failure,
				// which String.valueOf prints as "null".
				v("REQUEST BODY", String.valueOf(bodyToString(requestBody)));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				//if we haven't cancelled the request at this point, process the response
				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE STRING", response);
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making JSON request. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making JSON request. The exception is as follows: " + e, e);
			}

			if(response.isEmpty())
				return new JSONArray(); //an empty response yields an empty array rather than null

			// The reply must be a JSON object: a top-level array body makes this constructor
			// throw, and that ends in the null return. With no "d" key the whole object is
			// wrapped, so {"x":1} becomes [{"x":1}].
			JSONObject returnResponse = new JSONObject(response);
			String processedJSONArray = "[" + returnResponse.toString() + "]";
			// When a "d" key exists, its value replaces the object. An object such as
			// {"d":{"a":1}} is wrapped to [{"a":1}], while {"d":[1,2]} already starts with "[" and
			// is kept as [1,2].
			if (returnResponse.has("d"))
			{
				processedJSONArray = returnResponse.get("d").toString();
				if (!processedJSONArray.substring(0, 1).equals("["))
				{
					processedJSONArray = "[" + processedJSONArray + "]";
				}
			}

			jsonResponse = new JSONArray(processedJSONArray);

			v(TAG, "Request Response: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makePostFormJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makePostFormJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * GETs a URL and returns either a JSONArray or a JSONObject, so callers must check the type
	 * with instanceof. It returns null when offline or on a parse failure, and an empty JSONArray
	 * when no body was read.
	 */
	@Deprecated
	public static Object makeGetFormJsonRequest(String url)
	{
		Object jsonResponse = null;

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return jsonResponse;
		}

		String response = "";

		try
		{
			v(TAG, "Request URL: " + url);
			try
			{
				Request request = new Request.Builder()
						.cacheControl(CacheControl.FORCE_NETWORK)
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-Type", "application/x-www-form-urlencoded")
						.addHeader("Accept", "application/json")
						.get()
						.build();

				v("REQUEST STRING", String.valueOf(request));
				v("REQUEST HEADERS", String.valueOf(request.headers()));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE STRING", String.valueOf(response));
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making JSON request. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making JSON request. The exception is as follows: " + e, e);
			}

			if(response.isEmpty())
				return new JSONArray(); //an empty response yields an empty array rather than null

			// The choice rests only on the first and last characters. "[1,2]" becomes a JSONArray
			// and {"a":1} becomes a JSONObject. Anything else goes to the JSONObject constructor,
			// which throws for text that is not an object, and that leads to the null return.
			if(response.startsWith("[") && response.endsWith("]"))
			{
				jsonResponse = new JSONArray(response);
			}
			else
			{
				jsonResponse = new JSONObject(response);
			}

			v(TAG, "Request Response: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makeGetFormJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makeGetFormJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * PUTs a JSONObject serialized with toString. It returns null only when offline; otherwise it
	 * returns the parsed body, or Gson's result for an empty document when nothing was read.
	 * Unlike the JsonElement overload below, this request sets no CacheControl.
	 */
	public static JsonElement makePutJsonRequest(String url, JSONObject json)
	{
		String response = "";

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return null;
		}

		Gson gson = new Gson();
		// This initial value is Gson's parse of an empty document. It is replaced only when a
		// non-empty, successful body arrives.
		JsonElement jsonResponse = gson.fromJson("", JsonElement.class);

		try
		{
			v(TAG, "Request PUT URL in CoreDataFunctions.makePutJsonRequest: " + url);
			try
			{
				RequestBody requestBody = RequestBody.create(JSON, json.toString());

				Request request = new Request.Builder()
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-type", "application/json")
						.addHeader("Accept", "application/json")
						.put(requestBody)
						.build();

				v("REQUEST PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(request));
				v("REQUEST HEADER PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(request.headers()));
				v("REQUEST BODY PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(bodyToString(requestBody)));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				//if we haven't cancelled the request at this point, process the response
				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE PUT STRING", response);
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " + e, e);
			}

			// A body that is not valid JSON makes fromJson throw here; the outer catch logs it and
			// the initial value is returned.
			if(!response.isEmpty())
			{
				jsonResponse = gson.fromJson(response, JsonElement.class);
			}

			v(TAG, "Request Response in CoreDataFunctions.makePutJsonRequest: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * Same flow and return rules as the JSONObject overload, but the body comes from
	 * JsonElement.toString and the request carries FORCE_NETWORK.
	 */
	public static JsonElement makePutJsonRequest(String url, JsonElement json)
	{
		String response = "";

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return null;
		}

		Gson gson = new Gson();
		JsonElement jsonResponse = gson.fromJson("", JsonElement.class);

		try
		{
			v(TAG, "Request PUT URL in CoreDataFunctions.makePutJsonRequest: " + url);
			try
			{
				RequestBody requestBody = RequestBody.create(JSON, json.toString());

				Request request = new Request.Builder()
						.cacheControl(CacheControl.FORCE_NETWORK)
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-type", "application/json")
						.addHeader("Accept", "application/json")
						.put(requestBody)
						.build();

				v("REQUEST PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(request));
				v("REQUEST HEADER PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(request.headers()));
				v("REQUEST BODY PUT STRING in CoreDataFunctions.makePutJsonRequest", String.valueOf(bodyToString(requestBody)));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				//if we haven't cancelled the request at this point, process the response
				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE PUT STRING", response);
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making PUT JSON request in CoreDataFunctions.makePutJsonRequest. The exception is as follows: " + e, e);
			}

			if(!response.isEmpty())
			{
				jsonResponse = gson.fromJson(response, JsonElement.class);
			}

			v(TAG, "Request Response in CoreDataFunctions.makePutJsonRequest: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makePutJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * POSTs a JsonElement as JSON with FORCE_NETWORK. It returns null when offline; otherwise it
	 * returns the parsed successful body, or Gson's empty-document result when the call failed,
	 * was cancelled or returned non-2xx.
	 */
	public static JsonElement makePostJsonRequest(String url, JsonElement json)
	{
		String response = "";

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return null;
		}

		Gson gson = new Gson();
		JsonElement jsonResponse = gson.fromJson("",JsonElement.class);

		try
		{
			v(TAG, "Request POST URL in CoreDataFunctions.makePostJsonRequest: " + url);
			try
			{
				RequestBody requestBody = RequestBody.create(JSON, json.toString());

				Request request = new Request.Builder()
						.cacheControl(CacheControl.FORCE_NETWORK)
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-type", "application/json")
						.addHeader("Accept", "application/json")
						.post(requestBody)
						.build();

				v("REQUEST POST STRING in CoreDataFunctions.makePostJsonRequest", String.valueOf(request));
				v("REQUEST HEADER POST STRING in CoreDataFunctions.makePostJsonRequest", String.valueOf(request.headers()));
				v("REQUEST BODY POST STRING in CoreDataFunctions.makePostJsonRequest", String.valueOf(bodyToString(requestBody)));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				//if we haven't cancelled the request at this point, process the response
				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE POST STRING", response);
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making POST JSON request in CoreDataFunctions.makePostJsonRequest. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making POST JSON request in CoreDataFunctions.makePostJsonRequest. The exception is as follows: " + e, e);
			}

			if(!response.isEmpty())
			{
				jsonResponse = gson.fromJson(response, JsonElement.class);
			}

			v(TAG, "Request Response in CoreDataFunctions.makePostJsonRequest: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makePostJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makePostJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * Authorized GET that always goes to the network.
	 */
	public static JsonElement makeGetJsonRequest(String url)
	{
		boolean hasAuth = true;
		boolean useCache = false;
		return makeGetJsonRequest(url, hasAuth, useCache);
	}

	/**
	 * Authorized GET; with useCache true, a cached answer up to one hour old may be returned.
	 */
	public static JsonElement makeGetJsonRequest(String url, boolean useCache)
	{
		boolean hasAuth = true;
		return makeGetJsonRequest(url, hasAuth, useCache);
	}

	/**
	 * Main GET helper, used by every Fetch method here. It returns null only when offline.
	 * Otherwise it returns the parsed body, or Gson's empty-document result, so callers test both
	 * null and isJsonNull.
	 */
	public static JsonElement makeGetJsonRequest(String url, boolean hasAuth, boolean useCache)
	{
		String response = "";

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return null;
		}

		Gson gson = new Gson();
		JsonElement jsonResponse = gson.fromJson("", JsonElement.class);

		try
		{
			v(TAG, "Request GET URL in CoreDataFunctions.makeGetJsonRequest: " + url);
			try
			{
				// maxAge of 60 * 60 = 3600 seconds lets the shared 10 MiB cache answer with a
				// stored response up to one hour old. FORCE_NETWORK ignores the cache for this
				// request.
				CacheControl cacheControl = useCache ?
						new CacheControl.Builder().maxAge(60 * 60, TimeUnit.SECONDS).build()
						:
						CacheControl.FORCE_NETWORK;

				Request.Builder requestBuilder = new Request.Builder()
						.cacheControl(cacheControl)
						.url(url)
						.addHeader("Content-type", "application/json")
						.addHeader("Accept", "application/json")
						.get();

				// Without auth the header is left out and getOAuthToken is not called at all, so
				// no login request can be triggered.
				if ( hasAuth ) {
					requestBuilder.addHeader("Authorization", "bearer " + getOAuthToken());
				}

				Request request = requestBuilder.build();

				v("REQUEST GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(request));
				v("REQUEST HEADER GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(request.headers()));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE STRING", response);
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " + e, e);
			}

			if(!response.isEmpty())
			{
				jsonResponse = gson.fromJson(response, JsonElement.class);
			}

			v(TAG, "Request Response in CoreDataFunctions.makeGetJsonRequest: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * Authorized GET that returns the raw body stream instead of parsed JSON. The clazz argument
	 * is not read. null comes back when offline, on any exception, for a non-2xx reply or for a
	 * cancelled call.
	 */
	public static InputStream makeGetJsonRequest(String url, Class clazz)
	{
		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return null;
		}

		new Gson();

		try
		{
			v(TAG, "Request GET URL in CoreDataFunctions.makeGetJsonRequest: " + url);
			try
			{

				Request request = new Request.Builder()
						.cacheControl(CacheControl.FORCE_NETWORK)
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-type", "application/json")
						.addHeader("Accept", "application/json")
						.get()
						.build();

				v("REQUEST GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(request));
				v("REQUEST HEADER GET STRING in CoreDataFunctions.makeGetJsonRequest", String.valueOf(request.headers()));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					// The Response stays open behind this stream, so the caller owns it and must
					// close it to release the connection.
					return resp.body().byteStream();
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making GET JSON request in CoreDataFunctions.makeGetJsonRequest. The exception is as follows: " + e, e);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makeGetJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return null;
	}

	/**
	 * Sends an HTTP DELETE that carries a JSON body, with the same return rules as the POST and
	 * PUT helpers: null only when offline, otherwise the parsed successful body or Gson's
	 * empty-document result.
	 */
	public static JsonElement makeDeleteJsonRequest(String url, JsonElement json)
	{
		String response = "";

		if(!getNetworkStatus(TAG))
		{
			test(TAG, "Network unavailable");
			return null;
		}

		Gson gson = new Gson();
		JsonElement jsonResponse = gson.fromJson("", JsonElement.class);

		try
		{
			v(TAG, "Request DELETE URL in CoreDataFunctions.makeDeleteJsonRequest: " + url);
			try
			{
				RequestBody requestBody = RequestBody.create(JSON, json.toString());

				Request request = new Request.Builder()
						.url(url)
						.header("Authorization", "bearer " + getOAuthToken())
						.addHeader("Content-type", "application/json")
						.addHeader("Accept", "application/json")
						.delete(requestBody)
						.build();

				v("REQUEST DELETE STRING in CoreDataFunctions.makeDeleteJsonRequest", String.valueOf(request));
				v("REQUEST HEADER DELETE STRING in CoreDataFunctions.makeDeleteJsonRequest", String.valueOf(request.headers()));
				v("REQUEST BODY DELETE STRING in CoreDataFunctions.makeDeleteJsonRequest", String.valueOf(bodyToString(requestBody)));

				mCall = client.newCall(request);
				Response resp = mCall.execute();

				//if we haven't cancelled the request at this point, process the response
				if(resp.isSuccessful() && !mCall.isCanceled())
				{
					response = resp.body().string();

					test("RESPONSE DELETE STRING", response);
				}
			}
			catch(IOException ioe)
			{
				Log.e(TAG, "An IO Exception occurred while making DELETE JSON request in CoreDataFunctions.makeDeleteJsonRequest. The exception is as follows: " + ioe, ioe);
			}
			catch(Exception e)
			{
				Log.e(TAG, "An Exception occurred while making DELETE JSON request in CoreDataFunctions.makeDeleteJsonRequest. The exception is as follows: " + e, e);
			}

			if(!response.isEmpty())
			{
				jsonResponse = gson.fromJson(response, JsonElement.class);
			}

			v(TAG, "Request Response in CoreDataFunctions.makeDeleteJsonRequest: " +  jsonResponse);

		}
		catch(Exception e)
		{
			Log.e(TAG, "An exception occurred in CoreDataFunctions.makeDeleteJsonRequest. The error is as follows: " + e, e);
		}
		catch(Error err)
		{
			Log.e(TAG, "An error occurred in CoreDataFunctions.makeDeleteJsonRequest. The error is as follows: " + err, err);

			Toast.makeText(NektarApplication.getAppContext(), "An error occurred. The device ran out of memory. Please try closing some background apps to free some memory.", Toast.LENGTH_LONG).show();
		}

		return jsonResponse;
	}

	/**
	 * Wipes all local data for the current client through NektarApplication.deleteAllDaos and
	 * deleteAllObjectBoxes, then resets the dashboard, sync and message-fetch preferences.
	 */
	public static void clearAllClientSpecificDataEntities()
	{
		NektarApplication.deleteAllDaos();
		NektarApplication.deleteAllObjectBoxes();

		// putString with null removes Sync_LastSyncOccurred, and Sync_InitialSyncOccurred is reset
		// to false. The message fetch markers go back to a 1970 start value. commit writes all of
		// this synchronously, so the reset state is on disk before the method returns.
		NektarApplication.getMainSharedPreferences()
				.edit()
				.remove("Dashboard_LayoutID")
				.putString("Sync_LastSyncOccurred", null)
				.putBoolean("Sync_InitialSyncOccurred", false)
				.putString("Messages_LastFetch_Date", "01/01/1970 12:00 AM")
				.putString("Messages_LastChangesFetch_Date", "01/01/1970 12:00 AM")
				.commit();
	}

	/**
	 * Deletes the synced tables listed below and resets the message fetch markers. It leaves
	 * untouched the Permission, ClientSettings and Auth data, the Sync_* flags and the
	 * Dashboard_LayoutID preference, all of which clearAllClientSpecificDataEntities also resets.
	 */
	public static void clearAllSyncRelatedDataTables()
	{
		AssetElements.getAssetElementDaoInstance().deleteAll();

		AssetDefinition_T.getAssetDefinitionDaoInstance().deleteAll();
		AssetSectionDefinition_T.getAssetSectionDefinitionDaoInstance().deleteAll();
		AssetElementDefinition_T.getAssetElementDefinitionDaoInstance().deleteAll();
		AssetElementAttribute_T.getAssetElementAttrsDaoInstance().deleteAll();

		WorkingAsset.getWorkingAssetDaoInstance().deleteAll();
		WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();
		WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();

		// detachAll drops the ListItem entities the DAO already holds in memory before the rows
		// are deleted, so later loads do not return objects whose rows no longer exist.
		ListItem.getListItemDaoInstance().detachAll();
		ListItem.getListItemDaoInstance().deleteAll();

		TaskDefHeader.getTaskDefHeaderDaoInstance().deleteAll();
		TaskDefSections.getTaskDefSectionsDaoInstance().deleteAll();
		TaskDefElements.getTaskDefElementsDaoInstance().deleteAll();
		TaskDefElementsExt.getTaskDefElementsExtDaoInstance().deleteAll();

		WorkingTask.getWorkingTaskDaoInstance().deleteAll();
		WorkingTaskSection.getWorkingTaskSectionDaoInstance().deleteAll();
		WorkingTaskElement.getWorkingTaskElementDaoInstance().deleteAll();

		Contact.getContactDaoInstance().deleteAll();
		ContactType.getContactTypeDaoInstance().deleteAll();
		ContactCompany.getContactCompanyDaoInstance().deleteAll();
		ContactProject.getContactProjectDaoInstance().deleteAll();
		Project.getProjectDaoInstance().deleteAll();

		Message.Companion.clearAllMessages();
		MessageFolder.Companion.clearAllMessageFolders();
		MessagesUnreadCount.Companion.clearMessageUnreadCount();

		// SearchAsset and AssetInfo live in ObjectBox boxes, so they are emptied with removeAll
		// instead of a DAO deleteAll.
		SearchAsset.Companion.getSearchAssetBoxInstance().removeAll();
		AssetInfo.Companion.getAssetInfoBoxStore().removeAll();


		// The message markers are reset here as well, so a later message fetch starts from the
		// same 1970 value as after a full client wipe.
		NektarApplication.updateMainSharePreferences("Messages_LastFetch_Date", "01/01/1970 12:00 AM");
		NektarApplication.updateMainSharePreferences("Messages_LastChangesFetch_Date", "01/01/1970 12:00 AM");

	}

	/**
	 * Loads the signed-in user in two GETs: the username stored in User_UserName is turned into a
	 * user id, and that id is then used to fetch the user record. The user id, email and client id
	 * go to the main preferences and to UserConstants. User_ClientID must be written here before
	 * FetchClientDetails or FetchClientSettings can do anything.
	 */
	public static void FetchUserDetails()
	{
		Log.d(TAG, "Fetching User Details...");

		try
		{
			SharedPreferences mainSP = NektarApplication.getMainSharedPreferences();

			String userName = mainSP.getString("User_UserName", "");

			// With no stored username the method does nothing; no request is made and no
			// preference changes.
			if(userName != null && !userName.isEmpty())
			{
				JsonElement jsonResult = null;
				int userId = -1;

				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
				String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_id_for_username_get_beta, userName)).toString();

				jsonResult = makeGetJsonRequest(response);

				if(jsonResult != null && !jsonResult.isJsonNull())
				{
					NektarResult nr = new GsonBuilder().serializeNulls().create().fromJson(jsonResult, NektarResult.class);

					// value is read as an int. A non-numeric value throws, and the outer catch
					// ends the method before the second request is made.
					userId = nr.value.getAsInt();
				}

				uriBuilder = new Uri.Builder();
				uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
				// If the lookup returned null or JsonNull, userId is still -1, and the user
				// request is sent with "-1" as the id.
				response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_get_beta, String.valueOf(userId))).toString();

				jsonResult = makeGetJsonRequest(response);

				if(jsonResult != null && !jsonResult.isJsonNull())
				{
					Gson gsonSerializeNulls = new GsonBuilder().serializeNulls().create();
					NektarResult nr = gsonSerializeNulls.fromJson(jsonResult, NektarResult.class);

					User u = gsonSerializeNulls.fromJson(nr.value, User.class);

					// The previous id is read before the editor writes the new one, so the
					// comparison below sees the old user.
					String currentUserID = mainSP.getString("User_UserID", null);

					SharedPreferences.Editor editor = mainSP.edit();
					editor.putString("User_UserID", String.valueOf(u.userId));
					editor.putString("User_UserEmail", u.email);
					editor.putString("User_ClientID", String.valueOf(u.clientId));

					UserConstants.setUserId(u.userId);
					UserConstants.setUserEmail(u.email);
					UserConstants.setUserClientId(u.clientId);

					//false when a different user was previously stored
					boolean hasValue = (currentUserID != null && currentUserID.equals(String.valueOf(userId))) || currentUserID == null;

					if(!hasValue)
					{
						editor.putBoolean("User_HasProfilePic", false);
					}

					UserConstants.setUserHasProfilePic(hasValue);

					// All four preference writes, including the optional User_HasProfilePic reset,
					// are applied together in the background.
					editor.apply();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception raised while fetching user details. The exception is as follows: " + e, e);
		}
	}

	/**
	 * Fetches one user by id and returns the unwrapped NektarResult value. It returns null for a
	 * null or empty id, and on an exception raised before the request returns. When the request
	 * yields null or JsonNull, that result itself is returned without unwrapping.
	 */
	public static JsonElement FetchUserDetailsByUserID(String userId)
	{
		Log.i(TAG, "Fetching User Details For userID...");

		JsonElement jsonResult = null;

		try
		{
			if(userId != null && !userId.isEmpty())
			{
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
				String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_user_get_beta, userId)).toString();

				jsonResult = makeGetJsonRequest(response);

				if(jsonResult != null && !jsonResult.isJsonNull())
				{
					Gson gsonSerializeNulls = new GsonBuilder().serializeNulls().create();
					NektarResult nr = gsonSerializeNulls.fromJson(jsonResult, NektarResult.class);

					jsonResult = nr.value;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception raised while fetching client details. The exception is as follows: " + e, e);
		}

		return jsonResult;
	}

	/**
	 * Loads the client record for the stored User_ClientID. It writes the id, name and short name
	 * to the Client_* preferences, and sets them, together with the V2 flag, on UserConstants. It
	 * ends by calling NektarApplication.logUserOnCrashlytics, which runs after the client fields
	 * have been set.
	 */
	public static void FetchClientDetails()
	{
		Log.i(TAG, "Fetching Client Details...");

		try
		{
			SharedPreferences mainSP = NektarApplication.getMainSharedPreferences();

			String clientId = mainSP.getString("User_ClientID", "");

			if(clientId != null && !clientId.isEmpty())
			{
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
				String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_client_details_get_beta, clientId)).toString();

				JsonElement jsonResult = makeGetJsonRequest(response);

				// Only null (offline) is handled here. A JsonNull or empty-document result goes on
				// to fromJson, and a failure there is caught by the outer handler.
				if(jsonResult == null)
				{
					return;
				}

				Gson gsonSerializeNulls = new GsonBuilder().serializeNulls().create();
				NektarResult nr = gsonSerializeNulls.fromJson(jsonResult, NektarResult.class);

				// getAsJsonObject throws when value is not a JSON object. The catch below then
				// logs it, and no preference or UserConstants value changes.
				JsonObject jsonObj = nr.value.getAsJsonObject();

				if(jsonObj != null)
				{
					ClientDetails cd = gsonSerializeNulls.fromJson(jsonObj, ClientDetails.class);

					mainSP.edit()
					.putString("Client_ClientID", String.valueOf(cd.clientId))
					.putString("Client_ClientName", cd.clientName)
					.putString("Client_ClientShortName", cd.clientShortName)
					.apply();

					UserConstants.setClientId(String.valueOf(cd.clientId));
					UserConstants.setClientName(cd.clientName);
					UserConstants.setClientShortName(cd.clientShortName);
					UserConstants.setIsV2Enabled(cd.v2Enabled);
					NektarApplication.logUserOnCrashlytics();
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception raised while fetching client details. The exception is as follows: " + e, e);
		}
	}

	/**
	 * Loads the client settings for the stored User_ClientID. It replaces the stored
	 * ClientSettings row, passes the file manager type to UserConstants, and copies the default
	 * asset prefix and the work order flag into the main preferences.
	 */
	public static void FetchClientSettings()
	{
		Log.d(TAG, "Fetching Client Settings...");

		try
		{
			SharedPreferences mainSP = NektarApplication.getMainSharedPreferences();

			String clientId = mainSP.getString("User_ClientID", "");

			if(clientId != null && !clientId.isEmpty())
			{
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
				String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_client_settings_get_beta, clientId)).toString();

				JsonElement jsonResult = makeGetJsonRequest(response);

				if(jsonResult == null)
				{
					return;
				}

				Gson gsonSerializeNulls = new GsonBuilder().serializeNulls().create();
				NektarResult nr = gsonSerializeNulls.fromJson(jsonResult, NektarResult.class);

				JsonObject jsonObj = nr.value.getAsJsonObject();

				if(jsonObj != null)
				{
					ClientSettings cs = gsonSerializeNulls.fromJson(jsonObj, ClientSettings.class);
					ClientSettingsDao csDao = ClientSettings.getClientSettingsDaoInstance();
					// Deleting before inserting keeps at most one ClientSettings row. This happens
					// only after a parsed object arrived, so a failed request leaves the old row
					// in place.
					csDao.deleteAll();
					csDao.insert(cs);
					UserConstants.setFileManagerProvider(cs.getFileManagerType());

					SharedPreferences.Editor editor = mainSP.edit();
					editor.putString("clientSettings_DefaultAssetPrefix", cs.defaultAssetPrefix);
					editor.putBoolean("workOrderMenuPermission_WorkOrderEnabled", cs.isWorkOrderEnabled);
					editor.apply();
					
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception raised while fetching client settings. The exception is as follows: " + e, e);
		}
	}

	/**
	 * Replaces the stored Permission rows with the list from the server. It needs no stored client
	 * or user id, since the URL takes no parameter.
	 */
	public static void FetchMobilePermissions()
	{
		Log.i(TAG, "Fetching Mobile Permissions...");

		try
		{
			PermissionDao pDao = Permission.getPermissionDaoInstance();

			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
			String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_mobile_permissions_get_beta)).toString();

			JsonElement wrapper = makeGetJsonRequest(response);

			if(wrapper != null)
			{
				NektarResult nr = new GsonBuilder().serializeNulls().create().fromJson(wrapper, NektarResult.class);

				if(nr.success)
				{
					// The stored permissions are replaced only by a successful answer, so a failed
					// request keeps them; an empty list leaves the table empty.
					pDao.deleteAll();

					JsonArray jsonArray = nr.value.getAsJsonArray();
					if(jsonArray.size() > 0)
					{
						// Gson fills a Collection type with an ArrayList, which is what makes the
						// assignment to ArrayList work.
						Type listType = new TypeToken<Collection<Permission>>() {}.getType();
						ArrayList<Permission> pList = new GsonBuilder().serializeNulls().create().fromJson(jsonArray, listType);

						pDao.insertInTx(pList);
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "An error occurred inserting mobile permissions into the database. The error is: " + e, e);
		}
	}

	/**
	 * Replaces the AssetElements table with the server's list. The table and the three
	 * WorkingAsset tables are emptied before the request, so an offline or failed fetch leaves
	 * them empty.
	 */
	public static void FetchAssetElements()
	{
		Log.i(TAG, "Fetching Asset Elements...");
		
		try
		{
			AssetElementsDao ae = AssetElements.getAssetElementDaoInstance();
			ae.deleteAll();
			WorkingAsset.getWorkingAssetDaoInstance().deleteAll();
			WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();
			WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();

			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
			String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_asset_elements_get_beta)).toString();

			JsonElement wrapper = makeGetJsonRequest(response);

			if(wrapper != null && !wrapper.isJsonNull())
			{
				Log.i(TAG, "Inserting asset elements");

				NektarResult nr = new GsonBuilder().serializeNulls().create().fromJson(wrapper, NektarResult.class);

				// When the reply reports failure, the tables stay empty, and the finishing log
				// line below is still written.
				if (nr.isSuccess()) {
					JsonArray jsonArray = nr.value.getAsJsonArray();

					if (jsonArray.size() > 0) {
						Type listType = new TypeToken<Collection<AssetElements>>() {
						}.getType();
						ArrayList<AssetElements> aeList = new GsonBuilder().serializeNulls().create().fromJson(jsonArray, listType);

						ae.insertInTx(aeList);
					}
				}

				Log.i(TAG, "Finished inserting asset elements");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "An error occurred inserting asset elements into the database. The error is: " + e, e);
		}
	}

	/**
	 * Replaces the asset definition tree: definitions, their sections, the sections' elements and
	 * the elements' attributes. It first empties those four tables and the three WorkingAsset
	 * tables, so a failed fetch leaves them all empty.
	 */
	public static void FetchAssetElements_T()
	{
		Log.i(TAG, "Fetching Asset_T Definitions...");

		try
		{
			AssetDefinition_TDao atd	   = AssetDefinition_T.getAssetDefinitionDaoInstance();
			atd.deleteAll();
			AssetSectionDefinition_TDao astd   = AssetSectionDefinition_T.getAssetSectionDefinitionDaoInstance();
			astd.deleteAll();
			AssetElementDefinition_TDao aetd   = AssetElementDefinition_T.getAssetElementDefinitionDaoInstance();
			aetd.deleteAll();
			AssetElementAttribute_TDao aeatd   = AssetElementAttribute_T.getAssetElementAttrsDaoInstance();
			aeatd.deleteAll();

			WorkingAsset.getWorkingAssetDaoInstance().deleteAll();
			WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();
			WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();

			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("https").authority(UserConstants.getApiHostname());
			String response = uriBuilder.appendPath(NektarApplication.getResourceString(R.string.fetch_asset_type_defs_t_get_beta)).toString();

			JsonElement wrapper = makeGetJsonRequest(response);

			if(wrapper != null && !wrapper.isJsonNull())
			{
				Log.i(TAG, "Inserting asset_t definitions");

				NektarResult nr = new GsonBuilder().serializeNulls().create().fromJson(wrapper, NektarResult.class);

				if (nr.isSuccess()) {
					JsonArray jsonArray = nr.value.getAsJsonArray();

					if (jsonArray.size() > 0) {

						// The definitions are parsed with their nested lists, which are then read
						// back through getSections, getElements and getAttributes.
						ArrayList<AssetDefinition_T> atdList = new GsonBuilder().serializeNulls().create().fromJson(jsonArray, new TypeToken<Collection<AssetDefinition_T>>() {}.getType());

						atd.insertInTx(atdList);

						// Each level is written from the nested lists: one transaction holds all
						// definitions, then there is one per definition for its sections, one per
						// section for its elements, and one per element for its attributes. For
						// example, 2 definitions with 3 sections each give 1 + 2 section inserts
						// and 6 element inserts.
						for (AssetDefinition_T assetDef : atdList)
						{
							List<AssetSectionDefinition_T> assetSections = assetDef.getSections();
							astd.insertInTx(assetSections);

							if (assetSections != null && !assetSections.isEmpty())
							{
								for (AssetSectionDefinition_T astd_t : assetSections)
								{
									List<AssetElementDefinition_T> assetElements = astd_t.getElements();
									aetd.insertInTx(assetElements);

									if (assetElements != null && !assetElements.isEmpty())
									{
										for (AssetElementDefinition_T aetd_t : assetElements) {
											aeatd.insertInTx(aetd_t.getAttributes());
										}
									}
								}
							}
						}
					}
				}

				Log.i(TAG, "Finished inserting asset_t definitions");
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "An error occurred inserting asset_t definitions into the database. The error is: " + e, e);
		}
	}

	/**
	 * Renders a request body as UTF-8 text for the verbose logs by writing it into an in-memory
	 * okio Buffer. Any failure returns null instead of throwing, so logging never interrupts a
	 * request.
	 */
	private static String bodyToString(okhttp3.RequestBody request)
	{
		try
		{
			okio.Buffer buffer = new okio.Buffer();
			request.writeTo(buffer);
			return buffer.readUtf8();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
