/*
 * Builds a diagnostics screen as a RecyclerView list of settings rows, and handles the actions
 * those rows trigger. buildDataSource fills the inherited arrayList with headers, switches, text
 * rows and disclosure rows in a fixed order, and DiagnosticsViewAdapter renders that same list
 * object by picking a view type from each item's class. Taps reach onItemClick, which matches the
 * row's title against string resources, then writes a SharedPreferences key, changes beacon or
 * logging state, or starts a background task. A local broadcast receiver patches the location rows
 * in place, and it relies on their fixed positions 8 to 12. Client emulation fetches a client list
 * over HTTPS in an AsyncTask, stores it, lets the user pick one, and restarts LoginActivity.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.BeaconController.BeaconController;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconLogViewer;
import com.zenbeno.nektarapps.BeaconController.MinewBeaconManager;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ReportBugController.SendDeviceLog;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.BeaconManager;
import org.greenrobot.greendao.query.QueryBuilder;

public class DiagnosticsFragment extends NektarToolbarListFragment
{
	private static final String TAG = DiagnosticsFragment.class.getCanonicalName();

	/**
	 * Created once by initializeAdapter and wraps the same list object as arrayList, so changes to
	 * arrayList show after a notify call.
	 */
	DiagnosticsViewAdapter diagnosticsListAdapter;

	/**
	 * Adapter view-type ids; 102 is a further, unnamed id used for spacers and any unrecognised
	 * item.
	 */
	protected static final int TYPE_HEADER_ITEM = 0;
	protected static final int TYPE_SWITCH_ITEM = 1;
	protected static final int TYPE_DISCLOSURE_ITEM = 2;
	protected static final int TYPE_TEXT_ITEM = 3;
	protected static final int TYPE_CENTERED_TEXT_ITEM = 4;
	protected static final int TYPE_TESTING_ITEM = 5;

	/**
	 * Location text shown in the location rows, seeded by setupLocationInfo and overwritten by
	 * each location broadcast.
	 */
	String latitude;
	String longitude;
	String lastLocationUpdate;

	//Creates instance of DiagnosticsFragment with custom title, optionally shown as a dialog
	public static DiagnosticsFragment newInstance()
	{
		// The no-argument form always opens as a dialog.
		return newInstance(true);
	}
	public static DiagnosticsFragment newInstance(boolean isDialog)
	{
		DiagnosticsFragment fragment = new DiagnosticsFragment();

		// The title comes from a string resource, and the dialog flag is set on the fragment
		// before it is shown.
		fragment.setTitleResId(R.string.diagnostics_text)
				.setShowAsDialog(isDialog);

		return fragment;
	}

	//region Activity Overrides
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Registration is paired with the unregister call in onDestroy on the same receiver
		// instance, so broadcasts stop reaching a destroyed fragment.
		super.onCreate(savedInstanceState);

		//register/listen for the broadcast
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver(mMessageReceiver,
						new IntentFilter("LOCATION_UPDATE"));
	}

	/**
	 * The receiver is unregistered before super.onDestroy, while getContext can still supply the
	 * LocalBroadcastManager.
	 */
	@Override
	public void onDestroy()
	{
		//unregister receiver
		LocalBroadcastManager.getInstance(getContext())
				.unregisterReceiver(mMessageReceiver);

		super.onDestroy();
	}

	//gets onLocation change updates
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Get extra data included in the Intent
			Bundle b = intent.getExtras();
			// A broadcast with no extras carries no location data and is ignored.
			if (b == null) return;

			latitude = b.getString("latitude");
			longitude = b.getString("longitude");
			lastLocationUpdate = b.getString("lastLocationUpdate");

			// The status integer is turned into a label by the chain below; any value it does not
			// list, including a missing extra, falls through to "N/A".
			int statusNum = b.getInt("status");
			String status;
			// A missing accuracy extra reads as 0.0, the same text the row shows at build time.
			float gpsAccuracy = b.getFloat("locationAccuracy");

			if(statusNum == 4 || statusNum == 0)
				status = "Available";
			else if(statusNum == 5)
				status = "Out of service";
			else if(statusNum == 6)
				status = "Temporarily unavailable";
			else if(statusNum == 1)
				status = "Stopped";
			else if(statusNum == 3)
				status = "Finding satellites";
			else if(statusNum == 2)
				status = "Fixing";
			else
				status = "N/A";

			try
			{
				// Before buildDataSource has run the list is empty, so the fields above are stored
				// but no rows are patched.
				if(arrayList.isEmpty()) return;

				// The indices follow the insertion order in buildDataSource: 0 device logs header,
				// 1 verbose switch, 2 send log, 3 sync header, 4 last sync, 5 device header, 6
				// device id, 7 location header, then 8 latitude, 9 longitude, 10 last update, 11
				// GPS status and 12 GPS accuracy. Adding or removing a row above them shifts these
				// positions, and any exception from a cast or index is swallowed by the catch
				// below.
				TextViewItem latitudeItem = ((TextViewItem) arrayList.get(8));
				latitudeItem.settingValue = latitude;
				TextViewItem longitudeItem = ((TextViewItem) arrayList.get(9));
				longitudeItem.settingValue = longitude;
				TextViewItem lastLocationItem = ((TextViewItem) arrayList.get(10));
				lastLocationItem.settingValue = lastLocationUpdate;
				TextViewItem gpsStatusItem = ((TextViewItem) arrayList.get(11));
				gpsStatusItem.settingValue = status;
				TextViewItem gpsAccuracyItem = ((TextViewItem) arrayList.get(12));
				gpsAccuracyItem.settingValue = String.valueOf(gpsAccuracy);

				// The row objects are edited directly, and the adapter shares this list, so only a
				// redraw is needed.
				if (recyclerView != null && recyclerView.getAdapter() != null)
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							// Five rows starting at 8 covers positions 8 through 12. The call is
							// posted so the notify runs on the view's thread rather than inside
							// the broadcast callback.
							recyclerView.getAdapter().notifyItemRangeChanged(8, 5);
						}
					});
			}
			catch(Exception e)
			{
			}
		}
	};
	//end region

	//region Setup Location Info
	private void setupLocationInfo()
	{
		// The fields are written only when MenuActivity has a value, so earlier broadcast values
		// survive a null location or date.
		Location location = MenuActivity.getCurrentLocation();
		Date locationDate = MenuActivity.getLastLocationUpdate();

		if(location != null)
		{
			this.latitude = Double.toString(location.getLatitude());
			this.longitude = Double.toString(location.getLongitude());
		}

		// The pattern gives, for example, "2:05:09 PM" for 14:05:09, after a date with no zero
		// padding on month or day.
		SimpleDateFormat timeAMPM = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
		if(locationDate != null)
			this.lastLocationUpdate = timeAMPM.format(locationDate);
	}
	//endregion

	//region Data Source Overrides
	@Override
	public void preBuildDataSource()
	{
		// Location fields are seeded before super.preBuildDataSource, so the location getters have
		// values when buildDataSource reads them.
		setupLocationInfo();

		super.preBuildDataSource();
	}

	@Override
	public void buildDataSource()
	{
		// The list is cleared and rebuilt in place rather than replaced, because the adapter and
		// the broadcast receiver both keep the same list reference.
		arrayList.clear();

		//region Device Logs
		arrayList.add(new SectionHeader(getString(R.string.device_logs_header_text), null));

		// The third argument, false, disables this switch, so onBindViewHolder greys it out and
		// turns off its clicks.
		arrayList.add(new SwitchViewItem(getString(R.string.verbose_logging_text),
				getVerboseLoggingValue(),
				false));

		// The color argument is a color resource id, which onBindViewHolder resolves with
		// ContextCompat.getColor.
		arrayList.add(new CenteredTextViewItem(getString(R.string.send_log_to_support_text),
				"", R.color.blueHighlight));
		//endregion

		//region Sync Info
		arrayList.add(new SectionHeader(getString(R.string.sync_diagnostics_header_text), null));
		arrayList.add(new TextViewItem(getString(R.string.last_definition_sync_text),
				getLastSyncDate()));
		//endregion

		//region Device Info
		arrayList.add(new SectionHeader(getString(R.string.device_diagnostics_header_text), null));
		arrayList.add(new TextViewItem(getString(R.string.device_id_text),
				getDeviceID()));
		//endregion

		//region Location Info
		arrayList.add(new SectionHeader(getString(R.string.location_diagnostics_header_text), null));
		// Colons are stripped from the shared label strings so the row titles read without them.
		arrayList.add(new TextViewItem(getString(R.string.latitude_text).replaceAll(":", ""),
				getLatitude()));

		arrayList.add(new TextViewItem(getString(R.string.longitude_text).replaceAll(":", ""),
				getLongitude()));

		arrayList.add(new TextViewItem(getString(R.string.last_location_update_text),
				getLastLocationUpdate()));

		// The GPS status and accuracy rows start with placeholder text, and only the location
		// broadcast fills them in.
		arrayList.add(new TextViewItem("GPS Status", "N/A"));

		arrayList.add(new TextViewItem("GPS Accuracy (in m)", "0.0"));
		//endregion

		//region Messages Center
		arrayList.add(new SectionHeader(getString(R.string.messaging_diagnostics_title), null));

		// This row's title is what onItemClick matches to call resetMessageCenterData.
		arrayList.add(new DisclosureViewItem(getString(R.string.reset_message_center_title_text), null));
		//endregion

		boolean userPermissions = UserConstants.allowV2Functions() || Auth.getAuth().isNektarAdmin();
		//region API Testing
		if(userPermissions)
		{
			// Rows added from here down depend on permissions, so their positions vary; only the
			// location rows above have positions that code relies on.
			arrayList.add(new SectionHeader(getString(R.string.api_diagnostics_text), null));
			arrayList.add(new SwitchViewItem(getString(R.string.enable_testing_api_text),
					getAPITestingValue()));

			arrayList.add(new SwitchViewItem(getString(R.string.enable_staging_web_text),
					getWebStagingValue()));
		}
		//endregion

		//region Client Emulation
		if(UserConstants.isNektarAdmin())
		{
			//client emulation
			arrayList.add(new SectionHeader("ADMINISTRATOR FUNCTIONS", null));
			// The value column shows the current emulated client's short name, and
			// ClientEmulationAsync later reads it back as the picker's last value.
			arrayList.add(new DisclosureViewItem(getString(R.string.client_emulation_title_text),
					getClientShortName()));
		}
		//endregion

		//region Beacon Settings
		arrayList.add(new SectionHeader(getString(R.string.beacons_title_text), null));
		// The beacon switches pass true, so they stay clickable.
		arrayList.add(new SwitchViewItem(getString(R.string.allow_background_beacon_monitoring_text), getBackgroundBeaconScanningValue(), true));
		arrayList.add(new DisclosureViewItem(getString(R.string.open_beacon_log_viewer_text), null));
		arrayList.add(new SwitchViewItem(getString(R.string.show_beacon_entry_exit_notification_text), getBeaconNotificationValue(), true));

		arrayList.add(new SectionSpacer());
		//endregion

		super.buildDataSource();
	}

	@Override
	public void initializeAdapter()
	{
		// The adapter is created only once. On later rebuilds the same adapter is told the whole
		// data set changed, posted to the view's queue.
		if (recyclerView != null && recyclerView.getAdapter() == null)
		{
			diagnosticsListAdapter = new DiagnosticsViewAdapter(arrayList);
			recyclerView.setAdapter(diagnosticsListAdapter);
		}
		else if (recyclerView != null && diagnosticsListAdapter != null)
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					diagnosticsListAdapter.notifyDataSetChanged();
				}
			});

		super.initializeAdapter();
	}

	//region Diagnostics Adapter Class
	class DiagnosticsViewAdapter extends RecyclerView.Adapter
	{
		/**
		 * This is the fragment's arrayList itself, not a copy, so row edits made elsewhere show up
		 * after a notify.
		 */
		ArrayList<Object> mList;

		public DiagnosticsViewAdapter(ArrayList list)
		{
			mList = list;
		}

		@Override
		public int getItemCount()
		{
			return mList.size();
		}

		//region View Types
		@Override
		public int getItemViewType(int position)
		{
			Object obj = mList.get(position);
			// CenteredTextViewItem is tested before TextViewItem because it is a subclass of
			// TextViewItem. Reversing the two checks would render the send-log row as a plain text
			// row.
			if(obj instanceof SectionHeader)
				return TYPE_HEADER_ITEM;
			else if (obj instanceof SwitchViewItem)
				return TYPE_SWITCH_ITEM;
			else if(obj instanceof DisclosureViewItem)
				return TYPE_DISCLOSURE_ITEM;
			else if(obj instanceof CenteredTextViewItem)
				return TYPE_CENTERED_TEXT_ITEM;
			else if(obj instanceof TextViewItem)
				return TYPE_TEXT_ITEM;
			else if(obj instanceof TestingItem)
			{
				// A TestingItem whose own viewType is TYPE_SWITCH reuses the switch layout; every
				// other TestingItem uses the disclosure layout through TYPE_TESTING_ITEM.
				if(((TestingItem) obj).viewType == TestingItem.TYPE_SWITCH)
					return TYPE_SWITCH_ITEM;
				return TYPE_TESTING_ITEM;
			}

			//section spacer and any other item
			return 102;
		}

		public Object getObjectAtPosition(int position)
		{
			return mList.get(position);
		}
		//endregion

		//region Create/Bind View Holder
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Each id returned by getItemViewType has a branch below that assigns a holder.
			BaseViewHolder vh = null;

			if(viewType == TYPE_HEADER_ITEM)
			{
				View headerView = LayoutInflater.from(getContext())
						.inflate(R.layout.cell_section_header, parent, false);

				vh = new SectionHeaderViewHolder<>(headerView)
						.setHeaderAllCaps(true);
			}
			else if(viewType == TYPE_SWITCH_ITEM)
			{
				View switchView = LayoutInflater.from(getContext())
						.inflate(R.layout.cell_title_caption_switch, parent, false);

				vh = new TitleDescSwitchViewHolder<>(switchView)
						.setItemViewBackground(R.drawable.cell_selector);
			}
			else if(viewType == TYPE_DISCLOSURE_ITEM || viewType == TYPE_TESTING_ITEM)
			{
				View disclosureView = LayoutInflater.from(getContext())
						.inflate(R.layout.cell_title_caption_disclosure, parent, false);

				// Disclosure and testing rows share the same layout, with the start icon hidden.
				vh = ((TitleDescValueViewHolder)new TitleDescDisclosureViewHolder<>(disclosureView)
						.setStartIconVisibility(View.GONE))
								.setItemViewBackground(R.drawable.cell_selector);
			}
			else if(viewType == TYPE_CENTERED_TEXT_ITEM)
			{
				// Centered rows hide the value view, center the title and set a 56dp minimum
				// height.
				View textView = LayoutInflater.from(getContext())
						.inflate(R.layout.cell_title_caption_value, parent, false);

				vh = new TitleDescValueViewHolder<>(textView)
						.setTitleViewGravity(Gravity.CENTER, false)
								.setValueViewVisibility(View.GONE)
								.setItemViewBackground(R.drawable.cell_selector)
								.setItemViewMinHeight(HelperFunctions.dpToPixels(56));
			}
			else if(viewType == TYPE_TEXT_ITEM)
			{
				View textView = LayoutInflater.from(getContext())
						.inflate(R.layout.cell_title_caption_value, parent, false);

				vh = new TitleDescValueViewHolder<>(textView)
						.setItemViewBackground(R.drawable.cell_selector);
			}
			else if (viewType == 102)
			{
				View spacerView = LayoutInflater.from(getContext())
						.inflate(R.layout.cell_section_spacer, parent, false);

				vh = new SectionSpacerViewHolder<>(spacerView);
			}

			return vh;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			int objectViewType = getItemViewType(position);
			Setting setting = null;

			// Every row type except headers and spacers holds a Setting, so the cast is limited to
			// them.
			if(objectViewType != 102 && objectViewType != TYPE_HEADER_ITEM)
			{
				setting = ((Setting) mList.get(position));
			}

			if(objectViewType == TYPE_HEADER_ITEM)
			{
				SectionHeader sectionHeader = (SectionHeader) mList.get(position);

				SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder)holder;
				sectionHeaderViewHolder.headerLabel.setFormattedText(sectionHeader.getHeaderName());

				if(sectionHeader.getHeaderDescription() != null)
				{
					sectionHeaderViewHolder.setDescriptionVisibility(View.VISIBLE)
							.descriptionLabel.setFormattedText(sectionHeader.getHeaderDescription());
				}
			}
			else if(objectViewType == TYPE_SWITCH_ITEM)
			{
				TitleDescSwitchViewHolder switchViewHolder = (TitleDescSwitchViewHolder) holder;
				switchViewHolder.titleView.setText(setting.settingName);
				FontAwesomeSwitch switchView = switchViewHolder.switchView;
				// The cast requires a Boolean value in every switch row, which both SwitchViewItem
				// and switch-style TestingItem must supply.
				switchView.setChecked((boolean) setting.settingValue);
				switchView.setEnabled(setting.isEnabled);
				switchView.setClickable(setting.isEnabled);
				// A disabled switch row also gets the read-only background, matching the disabled
				// switch.
				switchViewHolder.setItemViewBackground(setting.isEnabled ? R.drawable.cell_selector : R.drawable.cell_selector_read_only);
			}
			else if(objectViewType == TYPE_DISCLOSURE_ITEM || objectViewType == TYPE_TESTING_ITEM)
			{
				TitleDescDisclosureViewHolder disclosureViewHolder = (TitleDescDisclosureViewHolder) holder;
				disclosureViewHolder.titleView.setText(setting.settingName);
				// A null value, as the reset and beacon log rows have, leaves the value text
				// unset.
				if (setting.settingValue != null)
					disclosureViewHolder.valueView.setText(setting.settingValue.toString());
			}
			else if(objectViewType == TYPE_CENTERED_TEXT_ITEM || objectViewType == TYPE_TEXT_ITEM)
			{
				TitleDescValueViewHolder valueViewHolder = (TitleDescValueViewHolder)holder;
				TextView titleView = valueViewHolder.titleView;
				titleView.setText(setting.settingName);

				if(objectViewType == TYPE_CENTERED_TEXT_ITEM)
				{
					// Centered rows show only the title in their color, so the method returns
					// before the value view is set.
					titleView.setTextColor(ContextCompat.getColor(requireContext(), ((CenteredTextViewItem) setting).textColor));
					return;
				}

				// String.valueOf shows a null value as "null" instead of throwing.
				valueViewHolder.valueView.setText(String.valueOf(setting.settingValue));
			}
		}
	}
	//endregion
	//endregion

	//region UI Events
	@Override
	public void onItemClick(Object item, View view, int position)
	{
		// The branches are chosen by the clicked item's class, and CenteredTextViewItem is checked
		// before its parent TextViewItem.
		if(item instanceof SwitchViewItem)
		{
			boolean isChecked = false;

			SwitchViewItem switchItem = (SwitchViewItem) item;
			// The model value is flipped and the switch view is toggled separately, so the two
			// stay in step for the row that was tapped.
			switchItem.settingValue = !(boolean) switchItem.settingValue;
			isChecked = (boolean) switchItem.settingValue;

			FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
			switchView.toggle();

			// The action is chosen by comparing the row title with string resources, so a title
			// string shared by two rows would send both to the first match. The verbose-logging
			// row only shows a toast and writes no preference.
			if(switchItem.settingName.equals(getString(R.string.verbose_logging_text)))
			{
				Toast.makeText(getContext(), "This setting cannot be modified. Please contact us if you are having issues.", Toast.LENGTH_LONG).show();
			}
			else if(switchItem.settingName.equals(getString(R.string.show_beacon_entry_exit_notification_text)))
				setBeaconNotificationValue(isChecked);
			else if(switchItem.settingName.equals(getString(R.string.allow_background_beacon_monitoring_text)))
				setBackgroundBeaconScanningValue(isChecked);
			else if(switchItem.settingName.equals(getString(R.string.sync_defs_logging_text)))
				setSyncLoggingValue(isChecked);
			else if(switchItem.settingName.equals(getString(R.string.message_center_logging_text)))
				setMessageCenterLoggingValue(isChecked);
			else if(switchItem.settingName.equals(getString(R.string.asset_types_text)))
				setAssetTypesValue(isChecked);
			else if(switchItem.settingName.equals(getString(R.string.enable_testing_api_text)))
				setAPITestingValue(isChecked);
			else if(switchItem.settingName.equals(getString(R.string.enable_staging_web_text)))
				setWebStagingValue(isChecked);
		}
		else if(item instanceof CenteredTextViewItem)
		{
			// The upload runs from SendDeviceLog with null for its last two arguments, after the
			// toast tells the user it runs in the background.
			Toast.makeText(getContext(), "Sending Device Log in the background. You will be prompted once the upload is completed.", Toast.LENGTH_SHORT).show();
			SendDeviceLog sendDeviceLog = new SendDeviceLog();
			sendDeviceLog.sendDeviceLog(requireContext(), null, null);
		}
		else if(item instanceof TextViewItem)
		{
			TextViewItem textItem = (TextViewItem) item;

			Bundle bundle = new Bundle();
			bundle.putString("elementLabel", textItem.settingName);
			// The cast requires a String value; every TextViewItem built in buildDataSource gets a
			// String from its getter or from a literal.
			bundle.putString("value", (String)textItem.settingValue);

			TextViewerDialog viewer = TextViewerDialog.newInstance(bundle);
			viewer.show(getChildFragmentManager(), "TaskTextViewer");
		}
		else if(item instanceof DisclosureViewItem)
		{
			DisclosureViewItem disclosureItem = (DisclosureViewItem) item;
			// Disclosure rows are also told apart by title, and the last branch matches the
			// literal "Beacon Info" rather than a resource.
			if(disclosureItem.settingName.equals(getString(R.string.reset_message_center_title_text)))
				resetMessageCenterData();
			else if(disclosureItem.settingName.equals(getString(R.string.client_emulation_title_text)))
			{
				try
				{
					// The task runs in the background and shows the client list when it
					// finishes, so the calling thread is not blocked.
					new ClientEmulationAsync(position, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				catch (Exception ignored) { }
			}
			else if(disclosureItem.settingName.equals(getString(R.string.open_beacon_log_viewer_text)))
				NektarBeaconLogViewer.Companion.newInstance(true, true).show(getChildFragmentManager(), "NektarBeaconLogViewer");
			else if(disclosureItem.settingName.equals("Beacon Info"))
				new MinewBeaconManager().initializeManager(requireContext()).startScanning();
		}
		else if(item instanceof TestingItem)
		{
			TestingItem testingItem = (TestingItem)item;

			if(testingItem.viewType == TestingItem.TYPE_DISCLOSURE)
			{
				// TestingItem rows are dispatched by their type id within their viewType, both set
				// when the item is built.
				if(testingItem.type == TestingItem.TYPE_FORCE_CRASH)
				{
					Toast.makeText(getContext(), "DON'T PANIC! This is a forced crash. I SAID DON'T PANIC!", Toast.LENGTH_LONG).show();

					//deliberately throws a NullPointerException
					String stringForCrash = null;
					String uhOH = stringForCrash.toLowerCase();
				}
				else if(testingItem.type == TestingItem.TYPE_SHARED_PREFS_ITEMS)
					NektarApplication.getAllSharedPrefsKeysAndValues();
				else if(testingItem.type == TestingItem.TYPE_DETACH_DAOS)
					NektarApplication.detachAllDaos();
			}
			else if(testingItem.viewType == TestingItem.TYPE_SWITCH)
			{
				// As with the switch rows, the view is toggled by hand and the item's value is
				// flipped at the end of this branch.
				FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
				switchView.toggle();

				// Each Picasso toggle reads the current state of the Picasso instance and sets the
				// opposite, so it does not depend on the row's stored value.
				if(testingItem.type == TestingItem.TYPE_PICASSO_LOGGING)
				{
					Picasso picasso = Picasso.with(getContext());
					picasso.setLoggingEnabled(!picasso.isLoggingEnabled());
				}
				else if(testingItem.type == TestingItem.TYPE_PICASSO_INDICATOR)
				{
					Picasso picasso = Picasso.with(getContext());
					picasso.setIndicatorsEnabled(!picasso.areIndicatorsEnabled());
				}
				else if(testingItem.type == TestingItem.TYPE_LOG_SQL_DAOS)
				{
					// The DAO logging toggles flip the state read from QueryBuilder's static flags
					// and save the new value to preferences.
					this.setDaoSqlLoggingValue(!getDaoSqlLoggingValue());
				}
				else if(testingItem.type == TestingItem.TYPE_LOG_VALUES_DAOS)
				{
					this.setDaoValuesLoggingValue(!getDaoValuesLoggingValue());
				}

				testingItem.settingValue = !(boolean)testingItem.settingValue;
			}
		}
	}
	//endregion

	//region Diagnostics Logic
	//region Logging Options
	public boolean getVerboseLoggingValue()
	{
		// The stored preference is read but its result is not used.
		sharedPrefs.getBoolean("Logging_VerboseEnabled", false);

		//verbose logging is always reported as enabled
		return true;
	}

	/**
	 * apply writes the preference in the background, unlike the commit used for sync logging.
	 */
	public void setVerboseLoggingValue(boolean isVerboseEnabled)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("Logging_VerboseEnabled", isVerboseEnabled);
		editor.apply();
	}

	public boolean getSyncLoggingValue()
	{
		return sharedPrefs.getBoolean("Logging_SyncEnabled", false);
	}

	public void setSyncLoggingValue(boolean isSyncEnabled)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("Logging_SyncEnabled", isSyncEnabled);
		// commit writes synchronously on the calling thread and returns whether it succeeded; the
		// other setters use apply.
		editor.commit();
	}

	public boolean getMessageCenterLoggingValue()
	{
		return sharedPrefs.getBoolean("Logging_MessagesEnabled", false);
	}

	public void setMessageCenterLoggingValue(boolean isMCenterEnabled)
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("Logging_MessagesEnabled", isMCenterEnabled);
		editor.apply();
	}

	public boolean getBeaconNotificationValue()
	{
		return sharedPrefs.getBoolean("Beacon_ShowNotification", false);
	}

	public void setBeaconNotificationValue(boolean isBeaconNotificationEnabled)
	{
		sharedPrefs.edit().putBoolean("Beacon_ShowNotification", isBeaconNotificationEnabled).apply();
	}

	public boolean getBackgroundBeaconScanningValue()
	{
		return sharedPrefs.getBoolean("Beacon_HighFreqScan", false);
	}

	public void setBackgroundBeaconScanningValue(boolean isBackgroundScanningEnabled)
	{
		sharedPrefs.edit().putBoolean("Beacon_HighFreqScan", isBackgroundScanningEnabled).apply();

		// A true value selects foreground services and a false value selects background services.
		BeaconController beaconController = BeaconController.INSTANCE;
		BeaconManager beaconManager = beaconController.getBeaconManager();

		// Locking on the BeaconManager keeps this reconfiguration from interleaving with other
		// code that synchronizes on the same manager object.
		synchronized (beaconManager)
		{
			// The order is: drop the current bootstrap, switch service mode, then define regions
			// against the new bootstraps.
			beaconController.disableBoundedBootstrap();

			if(isBackgroundScanningEnabled)
				beaconController.enableForegroundServices();
			else
				beaconController.enableBackgroundServices();

			beaconController.defineRegionsToBootstraps();

			Toast.makeText(requireContext(), "An app restart may be required for beacon detection to commence.", Toast.LENGTH_LONG).show();
		}
	}

	public boolean getAssetTypesValue()
	{
		// This returns the live flag in UserConstants rather than the "Beta_AssetTypesEnabled"
		// preference that the setter writes.
		return UserConstants.allowV2Functions();
	}

	public void setAssetTypesValue(boolean isV2Enabled)
	{
		// The preference keeps the value across restarts, and the static field makes it take
		// effect at once.
		sharedPrefs.edit().putBoolean("Beta_AssetTypesEnabled", isV2Enabled).apply();
		UserConstants.isV2Enabled = isV2Enabled;
	}
	//endregion

	public String getClientShortName()
	{
		// If the selected client name is empty, the last short name saved in preferences is shown
		// instead, which may also be empty.
		String clientShortName = ClientDetails.getSelectedClientShortName();
		if(clientShortName.isEmpty())
			return sharedPrefs.getString("Client_ClientShortName", "");
		else
			return clientShortName;
	}

	public String getLastSyncDate()
	{
		// "None" is shown until a sync has stored a date string.
		return sharedPrefs.getString("Sync_LastSyncOccurred", "None");
	}

	public String getDeviceID()
	{
		return sharedPrefs.getString("Device_UDID", "");
	}

	public String getLatitude()
	{
		// A null or empty value shows "0.00000"; otherwise the value is wrapped in the
		// ltr_formatted_string resource.
		if(latitude != null && !latitude.isEmpty())
			return getString(R.string.ltr_formatted_string, latitude);
		else
			return "0.00000";
	}

	public String getLongitude()
	{
		if(longitude != null && !longitude.isEmpty())
			return getString(R.string.ltr_formatted_string, longitude);
		else
			return "0.00000";
	}

	public String getLastLocationUpdate()
	{
		// With no recorded update, the row shows the never_button_text string.
		if(lastLocationUpdate != null && !lastLocationUpdate.isEmpty())
			return getString(R.string.ltr_formatted_string, lastLocationUpdate);
		else
			return getString(R.string.never_button_text);
	}

	public boolean getDaoSqlLoggingValue()
	{
		// The value is read straight from greenDAO's static QueryBuilder flag, so it reflects the
		// live state, not the stored preference.
		return QueryBuilder.LOG_SQL;
	}

	public void setDaoSqlLoggingValue(boolean isSqlEnabled)
	{
		sharedPrefs.edit().putBoolean("Debug_Logging_DaoSqlEnabled", isSqlEnabled).apply();
		// The preference keeps the choice, and NektarApplication applies it to the running query
		// builder.
		NektarApplication.setDaoQueryBuilderLogSql(isSqlEnabled);
	}

	public boolean getDaoValuesLoggingValue()
	{
		return QueryBuilder.LOG_VALUES;
	}

	public void setDaoValuesLoggingValue(boolean isValuesEnabled)
	{
		sharedPrefs.edit().putBoolean("Debug_Logging_DaoValuesEnabled", isValuesEnabled).apply();
		NektarApplication.setDaoQueryBuilderLogValues(isValuesEnabled);
	}

	public boolean getAPITestingValue()
	{
		return sharedPrefs.getBoolean("API_TestingEnabled", false);
	}

	public void setAPITestingValue(boolean isApiTestingEnabled)
	{
		sharedPrefs.edit().putBoolean("API_TestingEnabled", isApiTestingEnabled).apply();
		// As with the other flags, the static field in UserConstants is updated together with the
		// preference so the change applies without a restart.
		UserConstants.isApiTestingEnabled = isApiTestingEnabled;
	}

	public boolean getWebStagingValue()
	{
		return sharedPrefs.getBoolean("Web_StagingEnabled", false);
	}

	public void setWebStagingValue(boolean isWebStagingEnabled)
	{
		sharedPrefs.edit().putBoolean("Web_StagingEnabled", isWebStagingEnabled).apply();
		UserConstants.isWebStagingEnabled = isWebStagingEnabled;
	}

	public void resetMessageCenterData()
	{
		// Local data goes first, then the fetch-date markers, then fresh fetches. Running the
		// fetches before the reset would let the clears delete what they had just loaded.
		Log.v(TAG, "Resetting message center data");

		//Delete all messages, folders, and unread count
		Message.Companion.clearAllMessages();
		// Messages, folders and the unread count are each cleared, so no stale count survives.
		MessageFolder.Companion.clearAllMessageFolders();
		MessagesUnreadCount.Companion.clearMessageUnreadCount();

		//Reset saved settings of fetch dates
		NektarApplication.updateMainSharePreferences("Messages_LastFetch_Date", "01/01/1970 12:00 AM");
		// Both fetch dates go back to the earliest stored value, so the next change fetch covers
		// everything.
		NektarApplication.updateMainSharePreferences("Messages_LastChangesFetch_Date", "01/01/1970 12:00 AM");

		//Retrieve all message items immediately (since we reset all the data)
		MessageOperations messageOperations = new MessageOperations();
		// Each fetch is called with true on the fragment's context, so requireContext needs the
		// fragment to still be attached.
		messageOperations.getMessageChangesSinceDate(requireContext(), true);
		messageOperations.getMessageFolders(requireContext(), true);
		messageOperations.getMessageCount(requireContext(), true);
	}
	//endregion

	//region Setting Classes
	class Setting
	{
		/**
		 * settingValue is an untyped Object; what it must hold depends on the row type, such as a
		 * Boolean for switches and a String for text rows.
		 */
		public String settingName;
		public Object settingValue;
		public boolean isEnabled = true;

		public Setting(String name, Object value)
		{
			settingName = name;
			settingValue = value;
		}

		public Setting(String name, Object value, boolean isEnabled)
		{
			settingName = name;
			settingValue = value;
			this.isEnabled = isEnabled;
		}
	}

	class TextViewItem extends Setting
	{
		public TextViewItem(String name, Object value)
		{
			super(name, value);
		}
	}

	class CenteredTextViewItem extends TextViewItem
	{
		/**
		 * Despite the RED default, the adapter passes this to ContextCompat.getColor, so the value
		 * that matters here is the resource id given through the three-argument constructor.
		 */
		public int textColor = Color.RED;

		public CenteredTextViewItem(String name, Object value)
		{
			super(name, value);
		}

		public CenteredTextViewItem(String name, Object value, int color)
		{
			super(name, value);

			this.textColor = color;
		}
	}

	class SwitchViewItem extends Setting
	{
		public SwitchViewItem(String name, Object value)
		{
			super(name, value);
		}

		public SwitchViewItem(String name, Object value, boolean isEnabled)
		{
			super(name, value, isEnabled);
		}
	}

	class DisclosureViewItem extends Setting
	{
		public DisclosureViewItem(String name, Object value)
		{
			super(name, value);
		}
	}

	class TestingItem extends Setting
	{
		/**
		 * Action ids for TestingItem rows, matched in onItemClick.
		 */
		public static final int TYPE_FORCE_CRASH = 0;
		public static final int TYPE_SHARED_PREFS_ITEMS = 1;
		public static final int TYPE_PICASSO_LOGGING = 2;
		public static final int TYPE_PICASSO_INDICATOR = 3;
		public static final int TYPE_DETACH_DAOS = 4;
		public static final int TYPE_LOG_SQL_DAOS = 5;
		public static final int TYPE_LOG_VALUES_DAOS = 6;
		public static final int TYPE_BEACONS_LOGS = 7;

		/**
		 * Row styles for TestingItem, kept apart from the adapter's own view-type ids; 202 maps to
		 * the switch layout.
		 */
		public static final int TYPE_DISCLOSURE = 201;
		public static final int TYPE_SWITCH = 202;

		/**
		 * A type of -1 matches no action, so an item with that type does nothing when tapped.
		 */
		int type = -1;
		int viewType = TYPE_DISCLOSURE;

		public TestingItem(String name, Object value, int type, int viewType)
		{
			super(name, value);

			this.type = type;
			this.viewType = viewType;
		}
	}
	//endregion

	//region Async Classes
	@SuppressLint("StaticFieldLeak")
	private class ClientEmulationAsync extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The row position and item are stored so that onPostExecute can read the current value
		 * and refresh that row after a pick.
		 */
		private int position;
		private Object object;

		public ClientEmulationAsync(int position, Object object)
		{
			this.position = position;
			this.object = object;
		}

		@Override
		protected void onPreExecute()
		{
			// showProgressBarLayout runs on the UI thread before the background work starts.
			super.onPreExecute();

			showProgressBarLayout();
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// The request URL is https, with the host from UserConstants.getApiHostname and one
			// path segment from a string resource.
			Uri uri = new Uri.Builder()
					.scheme("https")
					.authority(UserConstants.getApiHostname())
					.appendPath(getString(R.string.fetch_client_emulation_details_get_beta))
					.build();

			// A null result means no JSON element came back, and the null check below skips
			// parsing for it.
			JsonElement element = CoreDataFunctions.makeGetJsonRequest(uri.toString());

			//Delete all client emulation details
			ClientDetails.deleteAllClientDetails();

			// The stored clients were already deleted above, so a failed or unsuccessful request
			// leaves the list empty in the picker.
			if(element != null)
			{
				Gson gson = new GsonBuilder()
						.serializeNulls()
						.create();

				NektarResult result = gson.fromJson(element, NektarResult.class);
				// result.value is parsed as a collection of ClientDetails only when the response
				// reports success.
				if(result.success)
				{
					Type listType = new TypeToken<Collection<ClientDetails>>(){}.getType();
					List<ClientDetails> clientDetailsListList = gson
							.fromJson(result.value, listType);

					// insertInTx writes the whole list in one transaction.
					ClientDetails.getClientDetailsDao().insertInTx(clientDetailsListList);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void voids)
		{
			super.onPostExecute(voids);

			// The list is reloaded from the database, so the picker shows whatever doInBackground
			// stored, or nothing.
			List<ClientDetails> allClients = ClientDetails.getClientDetailsDao().loadAll();
			List<ListItem> items = new ArrayList<>();
			for (ClientDetails client : allClients)
				items.add(new ListItem(client.getId(), client.getClientShortName()));

			Bundle bundle = new Bundle();
			bundle.putString("title", ((DisclosureViewItem)object).settingName);
			bundle.putString("listType", ListboxDialog.TYPE_CLIENT_EMULATION);
			bundle.putInt("listItemID", -1);
			bundle.putBoolean("isChild", false);
			// A null current value is sent as the text "null".
			bundle.putString("lastValue", String.valueOf(((DisclosureViewItem)object).settingValue));

			// The fetch is done, so the progress layout is hidden before the picker shows.
			hideProgressBarLayout();

			ListboxDialog dialog = ListboxDialog.newInstance(bundle);
			dialog.setListItemsList(items)
					.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener()
					{
						public void onSelectedListener(ListItem result)
						{
							// The id is captured in a final local so the posted Runnable can use
							// it.
							final ListItem listItem = result;

							((DisclosureViewItem)object).settingValue = result.name;
							// The model row is updated at once, while the database update, redraw
							// and restart are posted to the RecyclerView's queue and are skipped
							// if the view is gone.
							if (recyclerView != null)
								recyclerView.post(new Runnable()
								{
									public void run()
									{
										//Update the selected Client details
										ClientDetails.updateClientIsSelected(listItem.id, true);

										//Notify the ListAdapter
										diagnosticsListAdapter.notifyItemChanged(position);

										// The progress layout is already hidden before the dialog
										// shows. Hiding it again here has no further effect.
										hideProgressBarLayout();

										//Restart the login activity with the emulate client action
										Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
										// LoginActivity receives the "ACTION_EMULATE_CLIENT"
										// action after the selected client has been saved.
										loginIntent.setAction("ACTION_EMULATE_CLIENT");
										// NEW_TASK together with CLEAR_TOP starts login as a new
										// task and clears activities above an existing
										// LoginActivity.
										loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(loginIntent);
									}
								});
						}
					})
					.show(getChildFragmentManager(), "ListboxDialog");
		}
	}
	//endregion
}
