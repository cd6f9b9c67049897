/*
 * Lists one level of a report folder tree, where tapping a folder opens another instance of this
 * fragment as a dialog for that folder and tapping a report opens its preview page. On a first
 * load or a swipe refresh, an AsyncTask on the thread pool replaces the local report table with
 * the server's structure. Its onPostExecute then fills arrayList on the main thread with the rows
 * under parentId and rebuilds the list. Other builds, including every nested folder, read only the
 * local table. The adapter draws straight from arrayList, which is shared with the base class, so
 * that list is refilled in place and never replaced.
 */
package com.zenbeno.nektarapps.ReportCenterController;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Report;
import com.zenbeno.nektarapps.Database.DaoClasses.ReportDao;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class ReportCenterFragment extends NektarToolbarRefreshListFragment
{
	private static final String TAG = ReportCenterFragment.class.getName();

	/**
	 * Builds a non-dialog fragment with the reports title; folderClicked reuses it and then
	 * switches the new instance to a dialog titled with the folder name.
	 */
	public static ReportCenterFragment newInstance()
	{
		ReportCenterFragment fragment = new ReportCenterFragment();
		fragment.setShowAsDialog(false).setTitleResId(R.string.menu_title_reports);
		return fragment;
	}

	/**
	 * View type for Report rows; it must differ from the spacer type so getItemViewType and
	 * onCreateViewHolder agree.
	 */
	protected static final int TYPE_REPORT_ITEM = 0;


	/**
	 * Folder whose children are listed; it stays null when no "parentId" argument is given, and
	 * that null is what Report.getReportItemsByParentId receives for the top level.
	 */
	String parentId;
	/**
	 * When true, the next preBuildDataSource goes to the network once and then clears the flag.
	 * Instances made by folderClicked never set it, so they read the local table only.
	 */
	boolean firstLoad = false;

	RecyclerViewAdapter recyclerViewAdapter;
	boolean hasAllReportsPermission = false;
	boolean hasSpecificReportsPermission = false;
	/**
	 * Keeps "0" until preBuildDataSource reads it from preferences; only the legacy preview URL
	 * uses it.
	 */
	String userId = "0";

	@Override
	public void getBundleParameters()
	{
		// With no arguments, firstLoad stays false and parentId stays null.
		super.getBundleParameters();

		Bundle args = getArguments();

		if (args != null)
		{
			firstLoad = args.getBoolean("firstLoad", false);
			parentId = args.getString("parentId", null);
		}
	}

	//----------------------------------------------
	// Lifecycle Methods: onSwipeRefresh
	//----------------------------------------------

	@Override
	public void onSwipeRefresh()
	{
		// A swipe refresh always refetches from the network, whatever firstLoad holds.
		getReportStructure();
	}

	private void checkIfEmptyViewNeeded()
	{
		// The isAdded check matters because this can run when the async task finishes after the
		// fragment has left its activity, and getString needs an attached fragment.
		if (isAdded())
			showEmptyView(arrayList.isEmpty(), getString(R.string.fa_bar_chart), getString(R.string.no_reports_title_text), getString(R.string.no_reports_bad_perms_msg));
	}

	//----------------------------------------------
	// SetupViews: preBuildDataSource, initializeAdapter
	//----------------------------------------------

	@Override
	public void preBuildDataSource()
	{
		// User id and permission flags are read before the data source is built, so each rebuild
		// sees current preferences.
		userId = NektarApplication.getStringFromSharedPrefs("User_UserID", "0");
		hasAllReportsPermission = userHasAllReportsPermission();
		hasSpecificReportsPermission = userHasSpecificReportsPermission();

		if (firstLoad)
		{
			getReportStructure();
			firstLoad = false;
		}
		else
		{
			// Synchronous path: the rows under parentId are read from the local table and shown
			// without any network call.
			loadViewForFolderId(parentId);
			loadReports();
		}
	}

	private void getReportStructure()
	{
		GetReportStructureAsync getReportStructureAsync = new GetReportStructureAsync();
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
		// behind them on the serial executor.
		getReportStructureAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public class GetReportStructureAsync extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProgressBarLayout();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// When there is no network, nothing is deleted or fetched, so onPostExecute still
			// shows whatever rows the table already holds.
			if (isNetworkReachable())
				setupReportStructure();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			// arrayList is the adapter's list, so it is refilled here on the main thread.
			loadViewForFolderId(parentId);
			loadReports();
		}
	}

	/**
	 * Runs on the background thread. Every local row is deleted before the request, so if the
	 * request or parsing throws afterwards, the table stays empty and the list falls back to the
	 * empty view.
	 */
	private void setupReportStructure()
	{
		try
		{
			ReportDao reportDao = Report.getReportDaoInstance();
			reportDao.deleteAll(); //Delete old reports

			Gson gson;
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.serializeNulls();
			gson = gsonBuilder.create();

			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("https").authority(UserConstants.getApiHostname()).appendPath(getString(R.string.fetch_report_structure_get_beta));
			String requestUri = uriBuilder.build().toString();

			JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(requestUri);
			JsonArray emptyResponse = new JsonArray();

			NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);
			// If the server reports failure, an empty array is parsed instead, so insertInTx
			// receives an empty list and the table stays empty.
			JsonArray reportArray = nektarResult.success ? nektarResult.value.getAsJsonArray() : emptyResponse;

			// A TypeToken keeps the generic element type, which erasure would otherwise drop, so
			// Gson builds Report objects and not maps.
			Type listType = new TypeToken<Collection<Report>>(){}.getType();
			List<Report> reportList = gson.fromJson(reportArray, listType);
			reportDao.insertInTx(reportList);
		}
		catch (Exception e)
		{
			Log.e(TAG, "An error occurred in ReportCenterFragment.loadReportStructure. The error is as follows: " + e, e);
		}
	}

	private void loadReports()
	{
		// The order matters: the list is rebuilt from arrayList first, so the empty-view check
		// sees the new contents. Only then are the progress bar and refresh spinner cleared.
		buildDataSource();
		checkIfEmptyViewNeeded();
		hideProgressBarLayout();
		stopRefreshing();
	}

	private void loadViewForFolderId(String folderId)
	{
		Log.d(TAG, "LOAD VIEW FOR FOLDER ID: " + (folderId == null || folderId.isEmpty() ? "Empty folder ID" : folderId));
		// arrayList is cleared and refilled in place because the adapter holds a reference to this
		// same list.
		arrayList.clear();
		arrayList.addAll(Report.getReportItemsByParentId(folderId));
	}

	@Override
	public void initializeAdapter()
	{
		// The adapter is created only once. Later rebuilds just notify it, since arrayList has
		// already been refilled.
		if (recyclerView != null && recyclerView.getAdapter() == null)
		{
			this.recyclerViewAdapter = new RecyclerViewAdapter();
			recyclerView.setAdapter(recyclerViewAdapter);
		}
		else
			notifyRecyclerView();

		super.initializeAdapter();
	}

	//----------------------------------------------
	// Clicks
	//----------------------------------------------

	@Override
	public void onItemClick(Object obj, View view, int position)
	{
		super.onItemClick(obj, view, position);

		// Items that are not Reports, such as spacers, get only the base class handling.
		if (obj instanceof Report)
		{
			Report report = (Report) obj;

			if (report.isFolder())
				folderClicked(report);
			else
				fileClicked(report);
		}
	}

	private void folderClicked(Report report)
	{
		Bundle args = new Bundle();
		// A folder's fileId becomes the child's parentId, so the child lists the rows whose parent
		// is this folder.
		args.putString("parentId", report.fileId);

		ReportCenterFragment reportCenterFragment = ReportCenterFragment.newInstance();
		reportCenterFragment.setTitle(report.fileName).setShowAsDialog(true);
		reportCenterFragment.setArguments(args);
		reportCenterFragment.show(getChildFragmentManager(), "ReportCenterFragment");
	}

	private void fileClicked(Report report)
	{
		String fileId = report.fileId;

		if (fileId == null || fileId.isEmpty())
			showAlertDialog(getString(R.string.error_text), getString(R.string.unable_to_find_report_msg));
		else
		{
			// Both branches pick the URL the same way: the V2 form uses the report host and the
			// access token, and the legacy form uses the web host and userId.
			boolean openReportsExternally = sharedPrefs.getBoolean("General_OpenReportsExternally", false);

			if (openReportsExternally)
			{
				NektarBrowserFragment.openInCustomTabs(getContext(), Uri.parse(UserConstants.allowV2Functions() ? getReportPreviewUrl(fileId) : getReportPreviewUrlLegacy(fileId)));
			}
			else
			{
				Bundle args = new Bundle();
				args.putString("title", report.fileName);
				args.putBoolean("showAsDialog", true);
				args.putBoolean("canGoBack", true);
				args.putBoolean("allowOpenExternally", true);
				args.putBoolean("showToolbarMenu", true);
				args.putBoolean("isMainUrl", true);
				args.putBoolean("openInCustomTabs", true);
				args.putString("url", UserConstants.allowV2Functions() ? getReportPreviewUrl(fileId) : getReportPreviewUrlLegacy(fileId));

				ReportPreviewFragment reportPreviewFragment = ReportPreviewFragment.newInstance();
				reportPreviewFragment.setArguments(args);
				reportPreviewFragment.show(getChildFragmentManager(), "ReportPreviewFragment");
			}
		}
	}

	/**
	 * Builds the URL from the report host, the viewer path resource, the file id and the stored
	 * access token as query parameters. If no token is stored, the token parameter is sent with an
	 * empty value.
	 */
	public String getReportPreviewUrl(String fileId)
	{
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder
				.scheme("https")
				.authority(UserConstants.getReportHostname())
				.path(getString(R.string.report_viewer_url_beta))
				.appendQueryParameter(getString(R.string.report_id_param), fileId)
				.appendQueryParameter(getString(R.string.access_token_param), sharedPrefs.getString("Auth_AccessToken", ""));
		String reportPreviewUrl = uriBuilder.build().toString();
		// The URL carries the access token, so only the report id is logged
		Log.v("Loading report preview fragment", "Report ID: " + fileId);

		return reportPreviewUrl;
	}

	/**
	 * Same structure as getReportPreviewUrl, but it uses the web host and the legacy viewer path,
	 * and sends userId in place of the token.
	 */
	public String getReportPreviewUrlLegacy(String fileId)
	{
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder
				.scheme("https")
				.authority(UserConstants.getWebHostname())
				.path(getString(R.string.report_viewer_legacy_url_beta))
				.appendQueryParameter(getString(R.string.report_id_param), fileId)
				.appendQueryParameter(getString(R.string.user_id_param), userId);
		String reportPreviewUrl = uriBuilder.build().toString();
		Log.v("Loading report (legacy) preview fragment", reportPreviewUrl);

		return reportPreviewUrl;
	}

	//----------------------------------------------
	// RecyclerView Classes: RecyclerViewAdapter
	//----------------------------------------------

	class RecyclerViewAdapter extends RecyclerView.Adapter
	{
		public RecyclerViewAdapter()
		{
		}

		@Override
		public int getItemCount()
		{
			return arrayList.size();
		}

		@Override
		public int getItemViewType(int position)
		{
			// 102 is the section spacer view type
			return (arrayList.get(position) instanceof Report) ? TYPE_REPORT_ITEM : 102;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			switch (viewType)
			{
				case TYPE_REPORT_ITEM:
					// The caption view is hidden, so each row shows only an icon, the file name
					// and, for folders, the end icon.
					View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
					TitleDescDisclosureViewHolder reportViewHolder = new TitleDescDisclosureViewHolder(row);
					reportViewHolder.setCaptionViewVisibility(View.GONE);
					return reportViewHolder;

				case 102:
					View spacerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
					return new SectionSpacerViewHolder(spacerView);

				default:
					return null;
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			// The view type is recomputed from the position so the cast below matches the holder
			// that onCreateViewHolder created.
			int viewType = getItemViewType(position);

			switch (viewType)
			{
				case TYPE_REPORT_ITEM:

					Report disclosureData = (Report) arrayList.get(position);

					TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;
					TextView titleView = viewHolder.titleView;
					FontAwesomeTextView startFaIconView = viewHolder.startFaIconView;

					titleView.setText(disclosureData.fileName);
					titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

					// Only folders show the end disclosure icon, because only folders open another
					// list when tapped.
					if (disclosureData.isFolder())
					{
						startFaIconView.setText(getString(R.string.fa_folder));
						startFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
						viewHolder.setEndIconVisibility(View.VISIBLE);
					}
					else
					{
						startFaIconView.setText(getString(R.string.fa_bar_chart));
						startFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
						viewHolder.setEndIconVisibility(View.GONE);
					}

					break;
				case 102:
				default:
					break;
			}
		}

	}

//----------------------------------------------
// Permissions
//----------------------------------------------

	public boolean userHasAllReportsPermission()
	{
		// Both checks look up the permission definition id stored in string resources.
		return Permission.hasPermissionsForDefId(getString(R.string.view_all_reports_permission_id));
	}

	public boolean userHasSpecificReportsPermission()
	{
		return Permission.hasPermissionsForDefId(getString(R.string.view_specific_reports_permission_id));
	}

}
